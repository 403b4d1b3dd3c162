/*
 * Holds the Alipay settings that AppConfig returns at construction time, read through the given
 * context.
 */
package com.taldavio.shoppingguide.payment;

import android.content.Context;

import com.taldavio.shoppingguide.AppConfig;

/**
 * 支付宝支付所需的配置信息
 *
 */
public class DeviceInfo {

    public final static String APK_FILE_NAME = "alipay_msp.apk";

    public String sellerId;

    public String appKey;
    public String publicKey;
    public String partnerId;
    public String privateKey;
    public Context context;

    /**
     * Each value is fetched once here, so later changes in AppConfig do not reach an existing
     * instance.
     */
    public DeviceInfo(Context ctx) {
        // Init pay config.
        this.partnerId = AppConfig.getAlipayPartner(ctx);
        this.sellerId = AppConfig.getSellerEmail(ctx);
        this.appKey = AppConfig.getRsaPrivateKey(ctx);
        this.publicKey = AppConfig.getAlipayPublicKey(ctx);
        this.privateKey = AppConfig.getAlipayNotifyUrl(ctx);
    }

}
