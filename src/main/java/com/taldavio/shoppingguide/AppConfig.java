/*
 * Supplies the request URL prefix and the Alipay settings from JVM system properties. INDEX_URL is
 * read once when the class loads, so setting its property later does not change it. Each getter
 * reads its property on every call and ignores its Context argument.
 */
package com.taldavio.shoppingguide;

import android.content.Context;

/**
 * 应用配置：服务器地址与支付宝参数都来自设置（系统属性），没有设置时服务器指向本机
 */
public class AppConfig {

    /**
     * 请求地址前缀，请求在其后直接拼接 "方法名&参数=值"
     */
    public static String INDEX_URL = System.getProperty("shop.index.url", "http://127.0.0.1:8080/api?method=");

    public static String getAlipayPartner(Context context) {
        return System.getProperty("alipay.partner", "");
    }

    public static String getSellerEmail(Context context) {
        return System.getProperty("alipay.seller", "");
    }

    public static String getRsaPrivateKey(Context context) {
        return System.getProperty("alipay.rsa.private", "");
    }

    public static String getAlipayPublicKey(Context context) {
        return System.getProperty("alipay.rsa.public", "");
    }

    public static String getAlipayNotifyUrl(Context context) {
        return System.getProperty("alipay.notify.url", "");
    }
}
