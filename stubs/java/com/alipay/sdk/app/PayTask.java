// Stand-in for the Alipay SDK's PayTask (billing): nothing can be paid here, so pay() answers that the user cancelled (6001) unless a test has set the next answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicBoolean;

public class PayTask {
    private static final AtomicBoolean nextResultPaid = new AtomicBoolean(false);

    public PayTask(Activity activity) {
    }

    /** For tests only: the next pay() (by PayTask or the IAlixPay stand-in) answers paid, the ones after it cancelled again. */
    public static void setNextResultPaid(boolean paid) {
        nextResultPaid.set(paid);
    }

    /** resultStatus={9000};memo={};result={orderInfo} when set paid, else resultStatus={6001};memo={...};result={}. */
    public String pay(String orderInfo) {
        // Returns at once and shows no payment page; the SDK shows one and blocks until the user
        // is done.
        if (nextResultPaid.getAndSet(false)) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
