/*
 * A Handler on the main looper that unpacks ProgressModel messages and sends each one by code to
 * the abstract onStart, onProgress or onFinish hook, together with the callback. The callback is
 * held weakly, so messages still queued after it has been collected are dropped without notice.
 */
package com.taldavio.shoppingguide.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taldavio.shoppingguide.model.ProgressModel;

import java.lang.ref.WeakReference;

public abstract class ProgressHandler extends Handler {
    public static final int MSG_PROGRESS = 0x1;
    public static final int MSG_START = 0x2;
    public static final int MSG_FINISH = 0x3;
    private final WeakReference<ProgressCallback> callbackRef;

    public ProgressHandler(ProgressCallback callback) {
        // Always bound to the main looper, whatever thread builds it, so the hooks run on the UI
        // thread even though reports come from OkHttp threads.
        super(Looper.getMainLooper());
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        ProgressCallback callback;
        // Each case reads the reference again because the callback can be collected between
        // messages. For these three codes, obj must be a ProgressModel.
        switch (msg.what) {
            case MSG_PROGRESS:
                callback = this.callbackRef.get();
                if (callback != null) {
                    ProgressModel progressModel = (ProgressModel) msg.obj;
                    this.onProgress(callback, progressModel.currentBytes, progressModel.contentLength, progressModel.done);
                }
                break;
            case MSG_START:
                callback = this.callbackRef.get();
                if (callback != null) {
                    ProgressModel progressModel = (ProgressModel) msg.obj;
                    this.onStart(callback, progressModel.currentBytes, progressModel.contentLength, progressModel.done);
                }
                break;

            case MSG_FINISH:
                callback = this.callbackRef.get();
                if (callback != null) {
                    ProgressModel progressModel = (ProgressModel) msg.obj;
                    this.onFinish(callback, progressModel.currentBytes, progressModel.contentLength, progressModel.done);
                }
                break;

            // Any other code goes to the base Handler, whose handleMessage does nothing.
            default:
                super.handleMessage(msg);
                break;
        }
    }

    public abstract void onStart(ProgressCallback callback, long currentBytes, long contentLength, boolean done);

    public abstract void onProgress(ProgressCallback callback, long currentBytes, long contentLength, boolean done);

    public abstract void onFinish(ProgressCallback callback, long currentBytes, long contentLength, boolean done);
}
