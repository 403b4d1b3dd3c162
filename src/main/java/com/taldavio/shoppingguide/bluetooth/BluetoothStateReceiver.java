/*
 * Turns Bluetooth on/off broadcasts into EventBus posts, so IndexHolder subscribers receive the
 * new adapter state.
 */
package com.taldavio.shoppingguide.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taldavio.shoppingguide.event.IndexHolder;

import de.greenrobot.event.EventBus;

/**
 * When Bluetooth is switched on or off, posts the new state (BluetoothAdapter.STATE_*) as an IndexHolder.
 */
public class BluetoothStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions delivered to this receiver are ignored.
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            // A missing extra gives BluetoothAdapter.ERROR, which is posted like any other state.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            EventBus.getDefault().post(new IndexHolder(state));
        }
    }
}
