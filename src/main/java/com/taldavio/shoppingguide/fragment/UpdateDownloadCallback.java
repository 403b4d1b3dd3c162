/*
 * Action for the upgrade dialog. It starts UpdateService with the download URL in the "down_url"
 * extra unless a service with that class name is already running; either way it shows the same
 * toast.
 */
package com.taldavio.shoppingguide.fragment;

import android.app.Activity;
import android.content.Intent;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.callback.ActionTask;
import com.taldavio.shoppingguide.net.UpdateService;

class UpdateDownloadCallback extends ActionTask {
    final HomeFragment home;
    final String downloadUrl;

    UpdateDownloadCallback(HomeFragment homeFragment, String url) {
        super();
        this.home = homeFragment;
        this.downloadUrl = url;
    }

    @Override
    public void execute() {
        super.execute();
        Activity activity = home.getActivity();
        // The string must equal UpdateService's full class name, or the running check never
        // matches and each run starts the service again.
        if (!HomeFragment.isServiceRunning(activity, "com.taldavio.shoppingguide.net.UpdateService")) {
            Intent intent = new Intent(activity, UpdateService.class);
            intent.putExtra("down_url", downloadUrl);
            FoodApplication.showToast("正在下载中");
            activity.startService(intent);
            return;
        }
        FoodApplication.showToast("正在下载中");
    }
}
