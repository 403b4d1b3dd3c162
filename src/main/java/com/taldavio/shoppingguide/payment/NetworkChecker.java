/*
 * A check run before payment: it returns whether the network is available and shows a toast when
 * it isn't.
 */
package com.taldavio.shoppingguide.payment;

import android.content.Context;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.util.NetworkUtil;

/**
 * 支付前检查网络是否可用
 */
public class NetworkChecker {

    /**
     * Used only for the availability lookup.
     */
    private final Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    /**
     * 网络可用时返回true，否则提示并返回false
     */
    public boolean check() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            return true;
        }
        FoodApplication.showToast("网络异常,请检查后重试");
        return false;
    }
}
