package com.taldavio.shoppingguide.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taldavio.shoppingguide.event.IndexHolder;

import de.greenrobot.event.EventBus;

/**
 * 蓝牙开关状态变化时，把新状态（BluetoothAdapter.STATE_*）作为 IndexHolder 发出
 */
public class BluetoothStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            EventBus.getDefault().post(new IndexHolder(state));
        }
    }
}
