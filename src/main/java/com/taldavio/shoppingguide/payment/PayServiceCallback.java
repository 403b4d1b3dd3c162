/*
 * The callback object given to the payment service on behalf of MobilePayer; the constructor keeps
 * no reference to its argument.
 */
package com.taldavio.shoppingguide.payment;

import com.alipay.android.app.IRemoteServiceCallback;

/**
 * MobilePayer 注册给支付宝服务的回调
 */
class PayServiceCallback implements IRemoteServiceCallback {
    PayServiceCallback(MobilePayer mobilePayer) {
    }
}
