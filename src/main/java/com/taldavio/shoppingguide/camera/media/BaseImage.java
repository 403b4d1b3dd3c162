/*
 * Holds the fields of one media-store row, fixed at construction, and answers the simple Image
 * getters from them. Subclasses supply decoding, streams and thumbnails. The two-argument
 * decodeBitmap forwards with wantSquare true and wantCrop false.
 */
package com.taldavio.shoppingguide.camera.media;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * One row of the media store (an image or a video).
 */
public abstract class BaseImage implements Image {

    /**
     * The list this row belongs to, returned by getParentList.
     */
    protected final AbstractImageList container;
    protected final ContentResolver contentResolver;
    protected final long id;
    protected final int rotation;
    protected final Uri uri;
    protected final String dataPath;
    protected final String mimeType;
    protected final long dateTaken;
    protected final String title;

    protected BaseImage(AbstractImageList container, ContentResolver cr, long id, int rotation, Uri uri,
            String dataPath, String mimeType, long dateTaken, String title) {
        this.container = container;
        this.contentResolver = cr;
        this.id = id;
        this.rotation = rotation;
        this.uri = uri;
        this.dataPath = dataPath;
        this.mimeType = mimeType;
        this.dateTaken = dateTaken;
        this.title = title;
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    @Override
    public String getPath() {
        return dataPath;
    }

    @Override
    public Bitmap decodeBitmap(int minSideLength, int maxNumOfPixels) {
        return decodeBitmap(minSideLength, maxNumOfPixels, true, false);
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public String getUriString() {
        // Throws NullPointerException when uri is null, whereas getUri would return null.
        return uri.toString();
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public ImageList getParentList() {
        return container;
    }

    @Override
    public long getSize() {
        // Always 0 here, whatever the row refers to.
        return 0L;
    }
}
