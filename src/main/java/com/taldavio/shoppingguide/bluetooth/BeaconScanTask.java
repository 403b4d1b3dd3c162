/*
 * Runnable carrying one scan callback's data: run parses it, adds the distance and posts the
 * entity to the singleton BeaconScanner's scan handler as MSG_SCAN_RESULT.
 */
package com.taldavio.shoppingguide.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.taldavio.shoppingguide.model.BeaconEntity;

/**
 * iBeacon scan task
 */
public class BeaconScanTask implements Runnable {
    private Handler resultHandler;
    private BluetoothDevice device;

    private int rssi;
    private byte[] scanRecord;
    private Context context;

    public BeaconScanTask(Context context, BluetoothDevice device, int rssi,
                    byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        // Fetching the handler goes through getInstance, so constructing a task may create the
        // scanner singleton with this context.
        this.resultHandler = BeaconScanner.getInstance(context)
                        .getScanHandler();
    }

    @Override
    public void run() {
        BeaconEntity entity = BeaconParser.parseBeacon(device, rssi, scanRecord);
        // Unrecognised records are dropped silently and nothing is posted.
        if (entity != null) {
            entity.distance = BeaconParser.calculateDistance(entity.txPower,
                            entity.rssi);
            resultHandler.obtainMessage(BeaconScanner.MSG_SCAN_RESULT, entity)
                            .sendToTarget();
        }
    }
}
