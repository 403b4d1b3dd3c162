/*
 * Singleton that moves parsed beacons from a worker thread to the UI. Tasks given to post run on
 * the WorkerThread's looper, where ScanHandler forwards each MSG_SCAN_RESULT to UiHandler as
 * MSG_DELIVER_BEACON. UiHandler then calls the listener, but only while the weakly held
 * ShakeActivity is still alive. The first context passed to getInstance and any listener must both
 * be ShakeActivity instances, because each is cast to it.
 */
package com.taldavio.shoppingguide.bluetooth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taldavio.shoppingguide.activity.ShakeActivity;
import com.taldavio.shoppingguide.model.BeaconEntity;
import com.taldavio.shoppingguide.net.WorkerThread;

import java.lang.ref.WeakReference;

/**
 * Beacon scanning and processing
 */
public class BeaconScanner {

    public static final int MSG_SCAN_RESULT = 10;

    public static final int MSG_DELIVER_BEACON = 11;

    private ScanHandler scanHandler;
    private UiHandler uiHandler;

    private BeaconListener listener = null;
    private Context context;
    private WorkerThread workThread;

    private static BeaconScanner instance = null;

    /**
     * Later calls return the same instance and ignore their context argument.
     */
    public static BeaconScanner getInstance(Context context) {
        if (instance == null) {
            instance = new BeaconScanner(context);
        }
        return instance;
    }

    public void setListener(BeaconListener listener) {
        this.listener = listener;
        // The activity reference is replaced too, so delivery depends on the new listener being
        // alive; a listener that is not a ShakeActivity throws ClassCastException.
        uiHandler.activityRef = new WeakReference<ShakeActivity>((ShakeActivity) listener);
    }

    /**
     * initialize
     * 
     * @param context
     */
    private BeaconScanner(Context context) {
        this.context = context;
        workThread = new WorkerThread("work task");
        scanHandler = new ScanHandler(workThread.getLooper());
        // UiHandler uses the no-looper Handler constructor, so it binds to the looper of the
        // thread that first calls getInstance.
        uiHandler = new UiHandler((ShakeActivity) context);
    }

    /**
     * Handle scan result
     */
    class ScanHandler extends Handler {
        ScanHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SCAN_RESULT:
                    // Hands the same BeaconEntity across to the UI-side handler; the worker thread
                    // does no further work on it.
                    uiHandler.obtainMessage(MSG_DELIVER_BEACON, msg.obj)
                                    .sendToTarget();
                    break;
            }
        }
    }

    private class UiHandler extends Handler {

        WeakReference<ShakeActivity> activityRef = null;

        public UiHandler(ShakeActivity activity) {
            activityRef = new WeakReference<ShakeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Read before the switch so that a collected activity suppresses delivery.
            ShakeActivity activity = activityRef.get();
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DELIVER_BEACON:
                    BeaconEntity beacon = (BeaconEntity) msg.obj;
                    if (listener != null && activity != null) {
                        listener.onBeaconFound(beacon);
                    }
                    break;
            }
        }
    }

    /**
     * Execute the task
     * 
     * @param runnable
     */
    public void post(Runnable runnable) {
        // Runs at the front of the worker queue, so the most recently posted task runs before
        // tasks already waiting.
        runAtFront(runnable);
    }

    /**
     * Execute the task
     * 
     * @param runnable
     */
    private void runAtFront(Runnable runnable) {
        scanHandler.postAtFrontOfQueue(runnable);
    }

    /**
     * @return the scan handler
     */
    public ScanHandler getScanHandler() {
        return scanHandler;
    }

    /**
     * iBeacon scan listener
     */
    public interface BeaconListener {
        /**
         * reporting discover iBeacon
         * 
         * @param beacon
         */
        public abstract void onBeaconFound(BeaconEntity beacon);
    }
}
