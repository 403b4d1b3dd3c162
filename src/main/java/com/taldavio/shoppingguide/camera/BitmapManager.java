package com.taldavio.shoppingguide.camera;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.FileDescriptor;

/**
 * 图片解码的统一入口（单例）：从文件描述符解码、取媒体库缩略图
 */
public class BitmapManager {

    private static BitmapManager instance;

    public static synchronized BitmapManager instance() {
        if (instance == null) {
            instance = new BitmapManager();
        }
        return instance;
    }

    private BitmapManager() {
    }

    public Bitmap decodeFileDescriptor(FileDescriptor fd, BitmapFactory.Options options) {
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }

    /**
     * 媒体库里 id 对应的缩略图，kind 为 MINI_KIND 或 MICRO_KIND
     */
    public Bitmap getThumbnail(ContentResolver cr, long id, int kind, BitmapFactory.Options options,
            boolean isVideo) {
        if (isVideo) {
            return MediaStore.Video.Thumbnails.getThumbnail(cr, id, kind, options);
        }
        return MediaStore.Images.Thumbnails.getThumbnail(cr, id, kind, options);
    }
}
