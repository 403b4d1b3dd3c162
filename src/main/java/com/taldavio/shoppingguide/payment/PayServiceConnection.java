/*
 * Links service binding to MobilePayer: it stores the connected IAlixPay proxy and wakes the
 * PayRunnable waiting on the shared lock.
 */
package com.taldavio.shoppingguide.payment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

class PayServiceConnection implements ServiceConnection {
    PayServiceConnection(MobilePayer mobilePayer) {
        this.owner = mobilePayer;
    }

    final MobilePayer owner;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (this.owner.lock) {
            this.owner.service = IAlixPay.Stub.asInterface(service);
            // notify is called while holding the lock and after the service is set, so the woken
            // thread sees it non-null.
            this.owner.lock.notify();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // A disconnect clears the service, so the next pay call binds again.
        this.owner.service = null;
    }
}
