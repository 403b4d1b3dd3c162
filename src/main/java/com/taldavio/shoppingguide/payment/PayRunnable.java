/*
 * Worker body for MobilePayer.pay: it waits for the service, runs the payment and releases the
 * service. It always reports back through handler with messageWhat, carrying either the service's
 * result string or the exception text.
 */
package com.taldavio.shoppingguide.payment;

import android.os.Handler;
import android.os.Message;

import com.taldavio.shoppingguide.util.LogUtil;

class PayRunnable implements Runnable {
    PayRunnable(MobilePayer mobilePayer, String orderInfo, int messageWhat,
                Handler handler) {
        this.owner = mobilePayer;
        this.orderInfo = orderInfo;
        this.messageWhat = messageWhat;
        this.handler = handler;
    }

    final MobilePayer owner;
    final String orderInfo;
    final int messageWhat;
    final Handler handler;

    @Override
    public void run() {
        try {
            // wait for service got
            synchronized (this.owner.lock) {
                // Waits only while the service is still absent; the notify from
                // PayServiceConnection, made under the same lock, wakes it.
                if (this.owner.service == null)
                    this.owner.lock.wait();
            }
            this.owner.service.registerCallback(this.owner.remoteCallback);
            // Blocks this thread until the payment service returns its result string.
            String strRet = this.owner.service.Pay(this.orderInfo);
            LogUtil.info(MobilePayer.TAG, "After Pay: " + strRet);
            // Cleared before unbinding, so a new pay call is accepted as soon as the result
            // exists.
            this.owner.paying = false;
            this.owner.service
                .unregisterCallback(this.owner.remoteCallback);
            this.owner.activity.getApplicationContext().unbindService(
                this.owner.serviceConnection);

            Message msg = new Message();
            msg.what = this.messageWhat;
            msg.obj = strRet;
            this.handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            // The failure path also clears paying, so a failed payment does not block later ones;
            // it sends the same what value, so receivers can tell errors apart only by the text in
            // obj.
            this.owner.paying = false;
            Message msg = new Message();
            msg.what = this.messageWhat;
            msg.obj = e.toString();
            this.handler.sendMessage(msg);
        }
    }
}
