/*
 * Turns platform Wi-Fi and connectivity broadcasts into EventBus TypeHolder events: 0 means
 * connected and 1 means disconnected. DownloadAdvService is one subscriber. Each action reads a
 * different piece of state: the signal level, the Wi-Fi NetworkInfo extra, the Wi-Fi adapter
 * state, or the active network. When connectivity is confirmed, every branch except the
 * zero-signal one also asks the application to start location if needed.
 */
package com.taldavio.shoppingguide.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.event.TypeHolder;
import com.taldavio.shoppingguide.util.NetworkUtil;

import de.greenrobot.event.EventBus;

public class NetStatusListenerReceiver extends BroadcastReceiver {
    private EventBus eventBus = null;
    //监听网络
    private ConnectivityManager connectivityManager;

    private NetworkInfo  activeNetwork;

    @Override
    public void onReceive(Context context, Intent intent) {

        // The fields are reassigned on every broadcast. Nothing carries over between calls.
        eventBus = EventBus.getDefault();

        // 事件类型：0 网络已连接，1 网络已断开
        if (intent.getAction().equals("android.net.wifi.RSSI_CHANGED")) {
            // The level runs from 0 to 4. It is also 0 when no access point is associated, so in
            // that case the general availability check decides which event is sent.
            int level = getWifiSignalLevel(context);
            if (level == 0) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    eventBus.post(new TypeHolder(0));
                } else {
                    eventBus.post(new TypeHolder(1));
                }

            } else if (level > 0) {
                FoodApplication.getInstance().startLocationIfNeeded();
                eventBus.post(new TypeHolder(0));
            }
        } else if (intent.getAction().equals("android.net.wifi.STATE_CHANGE")) {
            NetworkInfo netInfo = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Only a Wi-Fi disconnect is handled. The overall availability check then decides
            // whether connectivity remains through another network.
            if (netInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    FoodApplication.getInstance().startLocationIfNeeded();
                    eventBus.post(new TypeHolder(0));
                } else {
                    eventBus.post(new TypeHolder(1));
                }
            }
        } else if (intent.getAction().equals("android.net.wifi.WIFI_STATE_CHANGED")) {
            // If the extra is missing, the default is DISABLED, so that case is handled like Wi-Fi
            // being switched off.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_DISABLED);
            if (state == WifiManager.WIFI_STATE_DISABLED) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    FoodApplication.getInstance().startLocationIfNeeded();
                    eventBus.post(new TypeHolder(0));
                } else {
                    eventBus.post(new TypeHolder(1));
                }
            }
        }else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // 获取手机的连接服务管理器，这里是连接管理器类
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetwork = connectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no network at all. That case sends
            // the disconnected event.
            if (activeNetwork != null && activeNetwork.isAvailable()) {
                String name = activeNetwork.getTypeName();
                FoodApplication.getInstance().startLocationIfNeeded();
                eventBus.post(new TypeHolder(0));
            } else {
                eventBus.post(new TypeHolder(1));
            }
        }
    }

    /**
     * 返回wifi的强度等级
     * @param context
     * @return
     */
    public int getWifiSignalLevel(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String bssid = info.getBSSID();
        if (bssid != null) {
            int rssi = info.getRssi();
            return WifiManager.calculateSignalLevel(rssi, 5);
        }
        return 0;
    }
}
