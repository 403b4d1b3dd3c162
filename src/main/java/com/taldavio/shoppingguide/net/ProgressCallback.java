/*
 * Turns raw progress reports from network threads into start, progress and finish callbacks on the
 * main thread. ProgressSink and ProgressSource call notifyProgress during body I/O. notifyProgress
 * posts one message per stage to a main-looper ProgressHandler, which passes it back to the
 * methods here. Subclasses must implement onProgress. onStart and onFinish do nothing unless
 * overridden.
 */
package com.taldavio.shoppingguide.net;

import android.os.Handler;
import android.os.Message;

import com.taldavio.shoppingguide.listener.ProgressListener;
import com.taldavio.shoppingguide.model.ProgressModel;

/**
 * Callback with progress in this Request.
 */
public abstract class ProgressCallback implements ProgressListener {

    /**
     * Set on the first report so MSG_START goes out once per instance. A reused instance never
     * sends start again.
     */
    private boolean started = false;

    /**
     * The handler keeps only a weak reference to this callback, so pending messages do not keep it
     * alive.
     */
    private final Handler handler = new ListenerProgressHandler(ProgressCallback.this);

    public void onStart(long currentBytes, long contentLength, boolean done) {
    }

    public abstract void onProgress(long currentBytes, long contentLength, boolean done);

    public void onFinish(long currentBytes, long contentLength, boolean done) {

    }

    @Override
    public void notifyProgress(long currentBytes, long contentLength, boolean done) {
        // One call can queue up to three messages in order: start, progress, finish. Each gets its
        // own ProgressModel because the handler reads it later on another thread.
        if (!started) {
            started = true;
            Message startMsg = Message.obtain();
            ProgressModel progressModel = new ProgressModel();
            progressModel.currentBytes = currentBytes;
            progressModel.contentLength = contentLength;
            progressModel.done = done;
            startMsg.obj = progressModel;
            startMsg.what = ProgressHandler.MSG_START;
            handler.sendMessage(startMsg);
        }
        // A progress message is sent on every call, including the first and the last.
        Message message = Message.obtain();
        ProgressModel progressModel = new ProgressModel();
        progressModel.currentBytes = currentBytes;
        progressModel.contentLength = contentLength;
        progressModel.done = done;
        message.obj = progressModel;
        message.what = ProgressHandler.MSG_PROGRESS;
        handler.sendMessage(message);
        // Finish is queued after the same call's progress message. For example, a 1000-byte read
        // ends with onProgress(1000, 1000, true) followed by onFinish(1000, 1000, true).
        if(done){
            Message finishMsg = Message.obtain();
            ProgressModel progressModelFinish = new ProgressModel();
            progressModelFinish.currentBytes = currentBytes;
            progressModelFinish.contentLength = contentLength;
            progressModelFinish.done = done;
            finishMsg.obj =progressModelFinish;
            finishMsg.what = ProgressHandler.MSG_FINISH;
            handler.sendMessage(finishMsg);
        }
    }

    /**
     * Static, so it holds no hidden reference to the outer instance. It forwards each stage to the
     * callback it is given, skipping a null one.
     */
    private static class ListenerProgressHandler extends ProgressHandler {

        public ListenerProgressHandler(ProgressCallback callback) {
            super(callback);
        }

        @Override
        public void onStart(ProgressCallback callback, long currentBytes, long contentLength, boolean done) {
            if (callback != null) {
                callback.onStart(currentBytes, contentLength, done);
            }
        }

        @Override
        public void onProgress(ProgressCallback callback, long currentBytes, long contentLength, boolean done) {
            if (callback != null) {
                callback.onProgress(currentBytes, contentLength, done);
            }
        }

        @Override
        public void onFinish(ProgressCallback callback, long currentBytes, long contentLength, boolean done) {
            if (callback != null) {
                callback.onFinish(currentBytes, contentLength, done);
            }
        }

    }
}
