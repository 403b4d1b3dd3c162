/*
 * Wraps the WeChat SDK for payment. isWxAppInstalled answers whether WeChat can take a request at
 * all, and sendPayRequest passes a filled PayReq to WeChat through an API object built on the
 * application context.
 */
package com.taldavio.shoppingguide.util;

import com.taldavio.shoppingguide.FoodApplication;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：是否可用，发送支付请求
 */
public class WeChatPayUtil {

    /**
     * 微信已安装时为true
     */
    public static boolean isWxAppInstalled() {
        // No app id is needed just to ask whether WeChat is installed.
        return WXAPIFactory.createWXAPI(FoodApplication.getInstance(), null).isWXAppInstalled();
    }

    /**
     * 以请求的appId注册后把支付请求交给微信
     */
    public static void sendPayRequest(PayReq request) {
        IWXAPI api = WXAPIFactory.createWXAPI(FoodApplication.getInstance(), request.appId);
        // The app must be registered before sendReq, so that WeChat knows which app sent the
        // request.
        api.registerApp(request.appId);
        api.sendReq(request);
    }
}
