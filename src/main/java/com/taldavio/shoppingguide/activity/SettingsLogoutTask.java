/*
 * Logs the user out from settings. It builds a fresh UserInfo that carries over only the version,
 * location, pickup-store and delivery fields from the current one, and stores it through
 * resetUserInfo. It then posts the new info on the default EventBus so that subscribers see the
 * logged-out state. Last, it opens the login screen and closes settings.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.callback.ActionTask;
import com.taldavio.shoppingguide.event.UserInfoHolder;
import com.taldavio.shoppingguide.model.UserInfo;

import de.greenrobot.event.EventBus;

class SettingsLogoutTask extends ActionTask {
    SettingsLogoutTask(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(activity, LoginActivity.class);
        UserInfo userinfo = FoodApplication.getInstance().getUserInfo();
        com.umeng.analytics.MobclickAgent.onProfileSignIn(String.valueOf(userinfo.id));
        // keep only location and store settings, drop the logged-in account
        UserInfo reset = new UserInfo();
        reset.versionName = userinfo.versionName;
        reset.lastLocation = userinfo.lastLocation;
        reset.versionCode = userinfo.versionCode;
        reset.pick_up_point = userinfo.pick_up_point;
        reset.latitude = userinfo.latitude;
        reset.longitude = userinfo.longitude;
        reset.mid = userinfo.mid;
        reset.store_id = userinfo.store_id;
        reset.pick_up_address = userinfo.pick_up_address;
        reset.pick_up_distance = userinfo.pick_up_distance;
        reset.pick_up_time = userinfo.pick_up_time;

        reset.Distance = userinfo.Distance;
        reset.IsDistribution = userinfo.IsDistribution;
        reset.DistancePrice = userinfo.DistancePrice;
        reset.xPoint = userinfo.xPoint;
        reset.yPoint = userinfo.yPoint;
        // Saving and posting happen before the login screen starts, so the new screen and any
        // subscribers read the reset info rather than the old account.
        FoodApplication.getInstance().resetUserInfo(reset);
        EventBus.getDefault().post(new UserInfoHolder(reset));
        activity.startActivity(intent);
        activity.finish();
    }

    private final SettingsActivity activity;
}
