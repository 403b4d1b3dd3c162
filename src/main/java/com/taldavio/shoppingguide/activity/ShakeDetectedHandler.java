/*
 * Reacts to a detected shake on the shake screen. With Bluetooth enabled, it starts a scan and
 * checks whether any nearby beacons are already known. If there are, it plays the GIF, a sound and
 * a vibration, then sends those beacons as JSON in a GetRandPrize request with code 10. If there
 * are none, it shows a toast and resumes the shake detector so that the next shake is picked up.
 */
package com.taldavio.shoppingguide.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.sensor.ShakeDetector;
import com.taldavio.shoppingguide.util.OpenIdUtil;

class ShakeDetectedHandler implements ShakeDetector.ShakeListener {

	ShakeDetectedHandler(ShakeActivity shakeActivity) {
		this.shakeActivity = shakeActivity;
	}
	
	final ShakeActivity shakeActivity;
	@Override
	public void onShake() {
		// With Bluetooth off, nothing is scanned and the user is asked to enable it, with request
		// code REQUEST_ENABLE_BT.
		if (shakeActivity.bluetoothEnabled) {
			shakeActivity.startScan();
			if (shakeActivity.nearbyBeacons != null && shakeActivity.nearbyBeacons.size() > 0) {
				// Records when the prize request goes out, in milliseconds.
				shakeActivity.requestTime = System.currentTimeMillis();
				if (shakeActivity.soundEnabled) {
					shakeActivity.soundEnabled = false;
				} else if (!OpenIdUtil.isEmpty(shakeActivity.couponUrl)) {
				}
				shakeActivity.gifDrawable.start();
				// Plays the first loaded sound once, at 0.2 volume on each channel, priority 0,
				// with no loop, at 0.6 playback rate.
				shakeActivity.soundPool.play(shakeActivity.soundIds.get(0), 0.2f, 0.2f, 0, 0, 0.6f);
				// The first vibration lasts three GIF durations, so a 1000 ms GIF gives 3000 ms.
				// The pattern call right after it replaces that vibration: wait 100 ms, buzz 10
				// ms, pause 100 ms, buzz 1000 ms, and do not repeat (-1).
				int gifDuration = shakeActivity.gifDrawable.getDuration() * 3;
				shakeActivity.vibrator.vibrate(gifDuration);
				shakeActivity.vibrator.vibrate(new long[] { 100, 10, 100, 1000 }, -1);
				String beaconParams = shakeActivity.buildBeaconJson(shakeActivity.nearbyBeacons).toString();
				shakeActivity.sendRequestWithParam("GetRandPrize", "List", beaconParams, 10);
			} else {
				FoodApplication.showToast("抱歉，未搜索到商家优惠");
				shakeActivity.shakeDetector.resume();
			}

		} else {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			shakeActivity.startActivityForResult(enableBtIntent, ShakeActivity.REQUEST_ENABLE_BT);
		}
	
	}
}
