/*
 * Runs ActionTask's own execute() first, then opens LocateAddressActivity without waiting for a
 * result.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;

import com.taldavio.shoppingguide.callback.ActionTask;

class MainLocateCallback extends ActionTask {
	final MainActivity activity;

	MainLocateCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		super.execute();
		Intent intent = new Intent(activity, LocateAddressActivity.class);
		activity.startActivity(intent);
	}
}
