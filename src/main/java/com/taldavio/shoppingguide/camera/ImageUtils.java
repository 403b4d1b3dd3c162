package com.taldavio.shoppingguide.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.IOException;

/**
 * 按所需大小缩小解码图片
 */
public class ImageUtils {

    /**
     * 从 pfd 解码一张图片：短边不小于 minSideLength、像素总数不超过 maxNumOfPixels 的最小缩放；
     * crop 为 true 时裁成居中的正方形。读完关闭 pfd；打不开或解不出时返回 null
     */
    public static Bitmap decodeBitmap(int minSideLength, int maxNumOfPixels, ParcelFileDescriptor pfd,
            boolean crop) {
        if (pfd == null) {
            return null;
        }
        try {
            FileDescriptor fd = pfd.getFileDescriptor();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapManager.instance().decodeFileDescriptor(fd, options);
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
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                    (bitmap.getHeight() - side) / 2, side, side);
        } finally {
            closeSilently(pfd);
        }
    }

    /**
     * 2 的幂的缩放倍数
     */
    private static int computeSampleSize(int width, int height, int minSideLength, int maxNumOfPixels) {
        int sampleSize = 1;
        while ((long) (width / (sampleSize * 2)) * (height / (sampleSize * 2)) >= maxNumOfPixels
                || Math.min(width, height) / (sampleSize * 2) >= minSideLength * 2) {
            sampleSize *= 2;
        }
        while ((long) (width / sampleSize) * (height / sampleSize) > maxNumOfPixels) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    public static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
        }
    }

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
