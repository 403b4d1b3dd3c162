package com.taldavio.shoppingguide.camera.media;

/**
 * A set of images or videos in the media store.
 */
public abstract class AbstractImageList implements ImageList {
}
