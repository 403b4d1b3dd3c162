package com.taldavio.shoppingguide.camera.media;

import android.net.Uri;

import java.util.HashMap;

/**
 * 一组图片
 */
public interface ImageList {

    HashMap<String, String> getExtras();

    int getCount();

    boolean isEmpty();

    int indexOf(Image image);

    Image getImage(int i);

    boolean removeImage(Image image);

    boolean isValidIndex(int i);

    Image findImage(Uri uri);

    void clear();
}
