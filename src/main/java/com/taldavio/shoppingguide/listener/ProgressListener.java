/*
 * done tells the final report apart from the ones before it.
 */
package com.taldavio.shoppingguide.listener;

/**
 * 上传/下载进度回调
 */
public interface ProgressListener {
    void notifyProgress(long currentBytes, long contentLength, boolean done);
}
