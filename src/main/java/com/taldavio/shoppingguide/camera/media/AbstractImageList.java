package com.taldavio.shoppingguide.camera.media;

/**
 * 媒体库里的一组图片或视频
 */
public abstract class AbstractImageList implements ImageList {
}
