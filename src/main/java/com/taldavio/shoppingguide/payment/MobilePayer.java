/*
 * Starts one Alipay payment at a time through the bound IAlixPay service. pay binds the service
 * when it is not yet connected and hands the order to a PayRunnable thread. That thread waits on
 * lock until PayServiceConnection stores the service, runs the payment and clears paying. The
 * fields are package-visible because those helper classes share them.
 */
package com.taldavio.shoppingguide.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

public class MobilePayer {

    static String TAG = "MobileSecurePayer";
    Integer lock = 0;
    IAlixPay service = null;
    boolean paying = false;
    Activity activity = null;

    ServiceConnection serviceConnection = new PayServiceConnection(this);

    IRemoteServiceCallback remoteCallback = new PayServiceCallback(this);

    /**
     * 调用支付接口，获取支付结果
     * 
     * @param orderInfo
     *            订单信息
     * @param handler
     *            接收支付结果的handler
     * @param messageWhat
     *            结果消息的what值
     * @param activity
     *            用于绑定支付服务的activity
     * @return 已有支付正在进行时返回false
     */
    public boolean pay(final String orderInfo, final Handler handler,
                       final int messageWhat, final Activity activity) {
        // A second call while paying is true is refused with false instead of starting another
        // thread.
        if (paying)
            return false;
        paying = true;
        this.activity = activity;

        // An existing service is reused; otherwise the binding is started and the worker waits for
        // its connection.
        if (service == null)
            this.activity.getApplicationContext().bindService(
                new Intent(IAlixPay.class.getName()), this.serviceConnection,
                Context.BIND_AUTO_CREATE);

        // The blocking payment runs on its own thread; the result arrives later through handler
        // with messageWhat.
        Thread payThread = new Thread(new PayRunnable(this, orderInfo,
            messageWhat, handler));

        payThread.start();
        return true;
    }
}
