/*
 * Decodes an image from a file descriptor in two passes. A bounds-only pass reads the size,
 * computeSampleSize picks a power-of-two step-down, and a second pass decodes at that step,
 * optionally cropped to a square. The descriptor is closed on every path.
 */
package com.taldavio.shoppingguide.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Decodes images scaled down to the size needed.
 */
public class ImageUtils {

    /**
     * Decodes one image from pfd at the smallest scale-down that keeps the short side at least
     * minSideLength and the pixel count at most maxNumOfPixels; with crop true, cut to a centred
     * square. Closes pfd when done; returns null when it can't be opened or decoded.
     */
    public static Bitmap decodeBitmap(int minSideLength, int maxNumOfPixels, ParcelFileDescriptor pfd,
            boolean crop) {
        if (pfd == null) {
            return null;
        }
        try {
            // Both decode passes read this same descriptor.
            FileDescriptor fd = pfd.getFileDescriptor();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapManager.instance().decodeFileDescriptor(fd, options);
            // A zero or negative size means the bounds pass could not read the image.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, minSideLength,
                    maxNumOfPixels);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapManager.instance().decodeFileDescriptor(fd, options);
            if (bitmap == null || !crop) {
                return bitmap;
            }
            // Crop example: 300x200 gives a side of 200 and a left offset of 50.
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                    (bitmap.getHeight() - side) / 2, side, side);
        } finally {
            // Placed in finally, so pfd closes after the early returns and after exceptions as
            // well.
            closeSilently(pfd);
        }
    }

    /**
     * The scale-down factor, a power of 2.
     */
    private static int computeSampleSize(int width, int height, int minSideLength, int maxNumOfPixels) {
        // Example: 4000x3000 with minSideLength 100 and maxNumOfPixels 1000000. The first loop
        // goes 1, 2, 4, 8 and stops when 3000/16=187 falls under 200. The second loop sees 500*375
        // pixels within the limit, so the result is 8.
        int sampleSize = 1;
        // Keeps doubling while the next step would still leave at least maxNumOfPixels pixels or a
        // short side of at least twice minSideLength. The long cast keeps the product from
        // overflowing int.
        while ((long) (width / (sampleSize * 2)) * (height / (sampleSize * 2)) >= maxNumOfPixels
                || Math.min(width, height) / (sampleSize * 2) >= minSideLength * 2) {
            sampleSize *= 2;
        }
        // Doubles further until the pixel count is at most maxNumOfPixels.
        while ((long) (width / sampleSize) * (height / sampleSize) > maxNumOfPixels) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Ignores null and swallows any IOException from close.
     */
    public static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
        }
    }

    /**
     * Same behaviour as above, for a ParcelFileDescriptor.
     */
    public static void closeSilently(ParcelFileDescriptor pfd) {
        if (pfd == null) {
            return;
        }
        try {
            pfd.close();
        } catch (IOException e) {
        }
    }
}
