/*
 * Contract for an indexed set of Image items, with lookup by uri, removal, and extra key-value
 * data.
 */
package com.taldavio.shoppingguide.camera.media;

import android.net.Uri;

import java.util.HashMap;

/**
 * A set of images.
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
