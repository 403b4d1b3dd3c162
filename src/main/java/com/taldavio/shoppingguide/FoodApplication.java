/*
 * Holds app-wide state created in onCreate: the singleton instance, a main-thread Handler, the
 * screen scale factor, one OkHttpClient, a Baidu LocationClient and the cached current user.
 * Location fixes flow from the listener into the cached user, which is written to preferences as
 * JSON and then announced on EventBus as a LocationHolder. getUserInfo loads the user lazily, and
 * saveUserInfo replaces it both in memory and on disk, so the two stay in step. Static helpers
 * such as showToast need onCreate to have run first.
 */
package com.taldavio.shoppingguide;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.taldavio.shoppingguide.event.LocationHolder;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.util.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

/**
 * 应用：保存当前用户、网络客户端与定位客户端
 */
public class FoodApplication extends Application {
    private static final String PREFS_USER = "userInfo";
    private static final String KEY_USER = "user";

    /**
     * Set in onCreate; before that, getInstance returns null and showToast cannot work.
     */
    private static FoodApplication instance;

    /**
     * 屏幕宽度相对 360dp 设计稿的比例，界面尺寸在 dp 换算之后再乘以它
     */
    public static float screenDensity = 1f;

    public LocationClient locationClient;

    private OkHttpClient httpClient;
    private UserInfo userInfo;
    private Handler mainHandler;

    public static FoodApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Width in dp divided by 360. For example, 1080 px at density 3 is 360 dp and gives 1.0,
        // while 1440 px at density 3.5 is about 411 dp and gives about 1.14.
        screenDensity = metrics.widthPixels / metrics.density / 360f;

        httpClient = new OkHttpClient();
        httpClient.setConnectTimeout(15, TimeUnit.SECONDS);
        httpClient.setReadTimeout(30, TimeUnit.SECONDS);

        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Coordinates come back in the bd09ll system, and address and location description are
        // switched on so the listener can store getLocationDescribe as lastLocation.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The cached user is updated and persisted before the event is posted, so
                // subscribers that call getUserInfo see the new position.
                UserInfo user = getUserInfo();
                user.latitude = location.getLatitude();
                user.longitude = location.getLongitude();
                user.lastLocation = location.getLocationDescribe();
                saveUserInfo(user);
                EventBus.getDefault().post(new LocationHolder(location));
            }
        });
        // 推送等直接打开的页面也要能显示图片
        Fresco.initialize(this, ImageLoader.getOkHttpImagePipelineConfig(this));
    }

    public OkHttpClient getBus() {
        return httpClient;
    }

    /**
     * 当前用户，未登录时为一个空的用户（id 为 0），从不为 null
     */
    public UserInfo getUserInfo() {
        // Loaded from preferences only once; later calls return the same object, so callers that
        // change its fields and pass it to saveUserInfo keep memory and disk in step.
        if (userInfo == null) {
            String json = getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE).getString(KEY_USER, null);
            userInfo = json == null ? new UserInfo() : new Gson().fromJson(json, UserInfo.class);
        }
        return userInfo;
    }

    public void saveUserInfo(UserInfo info) {
        userInfo = info;
        // commit writes synchronously on the calling thread.
        getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE).edit()
                .putString(KEY_USER, new Gson().toJson(info)).commit();
    }

    /**
     * 退出登录：以只保留了门店与定位的用户替换当前用户
     */
    public void resetUserInfo(UserInfo info) {
        saveUserInfo(info);
    }

    public void startLocationIfNeeded() {
        // Checking isStarted keeps repeated calls from starting the client a second time.
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    public static void showToast(final String message) {
        // Toasts are shown on the main thread; calls from any other thread are posted through
        // mainHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(instance, message, Toast.LENGTH_SHORT).show();
        } else {
            instance.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(instance, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
