// Stand-in for the Alipay app's AIDL service IAlixPay (billing): a bound binder that is not a local IAlixPay is answered as PayTask answers (cancelled unless a test set it paid).
package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.alipay.sdk.app.PayTask;

public interface IAlixPay extends IInterface {
    String Pay(String orderInfo) throws RemoteException;

    void registerCallback(IRemoteServiceCallback callback) throws RemoteException;

    void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IAlixPay {
        private static final String DESCRIPTOR = "com.alipay.android.app.IAlixPay";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAlixPay asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAlixPay) {
                return (IAlixPay) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    final class Proxy implements IAlixPay {
        private final IBinder binder;

        Proxy(IBinder binder) {
            this.binder = binder;
        }

        /**
         * Unlike a generated AIDL proxy, which writes orderInfo into a Parcel and calls transact
         * on the remote binder, this ignores binder and answers locally through PayTask.
         */
        @Override
        public String Pay(String orderInfo) {
            return new PayTask(null).pay(orderInfo);
        }

        @Override
        public void registerCallback(IRemoteServiceCallback callback) {
        }

        @Override
        public void unregisterCallback(IRemoteServiceCallback callback) {
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }
    }
}
