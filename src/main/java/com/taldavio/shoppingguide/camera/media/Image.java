package com.taldavio.shoppingguide.camera.media;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.InputStream;

/**
 * 一张图片（或视频）：它的来源、大小和解码方法
 */
public interface Image {

    int getRotation();

    String getPath();

    Bitmap decodeBitmap(int minSideLength, int maxNumOfPixels);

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
