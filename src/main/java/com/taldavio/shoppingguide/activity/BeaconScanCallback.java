/*
 * Receives each Bluetooth LE scan result, wraps the device, signal strength and raw advertisement
 * bytes in a BeaconScanTask, and posts it to the activity's bluetoothManager to be processed
 * there.
 */
package com.taldavio.shoppingguide.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.taldavio.shoppingguide.bluetooth.BeaconScanTask;

class BeaconScanCallback implements BluetoothAdapter.LeScanCallback {

	BeaconScanCallback(ShakeActivity shakeActivity) {
		this.shakeActivity = shakeActivity;
	}
	
	final ShakeActivity shakeActivity;
	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		BeaconScanTask scanTask = new BeaconScanTask(shakeActivity, device, rssi, scanRecord);
		shakeActivity.bluetoothManager.post(scanTask);
	}

}
