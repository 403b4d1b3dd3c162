/*
 * A lazily created single instance through which image decoding and media-store thumbnail lookups
 * go. ImageUtils calls decodeFileDescriptor on it for both passes of a decode.
 */
package com.taldavio.shoppingguide.camera;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.FileDescriptor;

/**
 * The one entry point for decoding images (a singleton): decodes from a file descriptor and gets
 * media-store thumbnails.
 */
public class BitmapManager {

    private static BitmapManager instance;

    /**
     * synchronized so that two threads making the first call can't create two instances.
     */
    public static synchronized BitmapManager instance() {
        if (instance == null) {
            instance = new BitmapManager();
        }
        return instance;
    }

    private BitmapManager() {
    }

    public Bitmap decodeFileDescriptor(FileDescriptor fd, BitmapFactory.Options options) {
        // No padding rect is passed. With inJustDecodeBounds set, only the out fields of options
        // are filled and the result is null.
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }

    /**
     * The media store's thumbnail of id; kind is MINI_KIND or MICRO_KIND.
     */
    public Bitmap getThumbnail(ContentResolver cr, long id, int kind, BitmapFactory.Options options,
            boolean isVideo) {
        // isVideo picks the video or the image thumbnail table for the same id.
        if (isVideo) {
            return MediaStore.Video.Thumbnails.getThumbnail(cr, id, kind, options);
        }
        return MediaStore.Images.Thumbnails.getThumbnail(cr, id, kind, options);
    }
}
