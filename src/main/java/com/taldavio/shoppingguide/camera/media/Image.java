/*
 * Contract for one media item: where it comes from (uri, path, mime type), its geometry (width,
 * height, rotation), decoding at a bounded size, and whether it is local, a video or playable.
 */
package com.taldavio.shoppingguide.camera.media;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.InputStream;

/**
 * One image (or video): where it comes from, its size and how it is decoded.
 */
public interface Image {

    int getRotation();

    String getPath();

    Bitmap decodeBitmap(int minSideLength, int maxNumOfPixels);

    /**
     * wantSquare and wantCrop control the shape of the result; BaseImage's short form passes true
     * and false.
     */
    Bitmap decodeBitmap(int minSideLength, int maxNumOfPixels, boolean wantSquare, boolean wantCrop);

    Uri getUri();

    InputStream getStream();

    Bitmap getMiniThumb();

    String getUriString();

    Bitmap getThumbnail(boolean wantSquare);

    String getMimeType();

    int getHeight();

    int getWidth();

    ImageList getParentList();

    long getSize();

    boolean isLocal();

    boolean isVideo();

    boolean isPlayable(int supportedVideoMask);
}
