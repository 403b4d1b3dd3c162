/*
 * Runs when the user accepts an app update. After the base action runs, it starts UpdateService
 * with the download URL under down_url, unless that service is already running. Both cases show
 * the same "downloading" toast.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.callback.ActionTask;
import com.taldavio.shoppingguide.net.UpdateService;

/**
 * 下载更新
 */
class UpdateDownloadAction extends ActionTask {

	UpdateDownloadAction(SettingsActivity activity, String downUrl) {
		this.activity = activity;
		this.downUrl = downUrl;
	}

	@Override
	public void execute() {
		super.execute();
		// Skipping the start while the service runs means a repeated tap sends no further start
		// request or URL to it.
		if (!SettingsActivity.isServiceRunning(activity, "com.taldavio.shoppingguide.net.UpdateService")) {
			Intent intent = new Intent(activity, UpdateService.class);
			intent.putExtra("down_url", downUrl);
			FoodApplication.showToast("正在下载中");
			activity.startService(intent);
		} else {
			FoodApplication.showToast("正在下载中");
		}
	}
	final String downUrl;
	final SettingsActivity activity;
}
