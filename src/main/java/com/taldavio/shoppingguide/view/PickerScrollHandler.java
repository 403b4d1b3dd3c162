/*
 * Runs on the main looper, so every tick changes PickerView's offsetY and redraws it on the UI
 * thread. Reads and writes the view's offsetY and scrollTask fields directly.
 */
package com.taldavio.shoppingguide.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Each tick from PickerView's scroll task moves offsetY SPEED pixels back towards 0; once it is
 * there the task stops and the selection is reported.
 */
class PickerScrollHandler extends Handler {

    private static final float SPEED = 2;

    final PickerView view;

    PickerScrollHandler(PickerView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // Snaps to 0 within one step so the offset lands exactly on zero. Nulling scrollTask means
        // notifySelected runs once.
        if (Math.abs(view.offsetY) < SPEED) {
            view.offsetY = 0;
            if (view.scrollTask != null) {
                view.scrollTask.cancel();
                view.scrollTask = null;
                view.notifySelected();
            }
        } else {
            // offsetY / |offsetY| is the sign, so 7 becomes 5 and -7 becomes -5.
            view.offsetY = view.offsetY - view.offsetY / Math.abs(view.offsetY) * SPEED;
        }
        view.invalidate();
    }
}
