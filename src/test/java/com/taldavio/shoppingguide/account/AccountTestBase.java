/*
 * Adds the helpers shared by the account tests: the seed credentials, the intent a login should
 * open afterwards, plain clicks, touch taps, and a wait that returns the code the server issued.
 */
package com.taldavio.shoppingguide.account;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.taldavio.shoppingguide.ShopTestBase;

import org.robolectric.RuntimeEnvironment;

/** Drives the account screens the way a user does. */
abstract class AccountTestBase extends ShopTestBase {
    static final String SEED_PHONE = "13800000000";
    static final String SEED_PASSWORD = "123456";

    /** The screen that asked for the login (a product list) and is opened after it. */
    static Intent jumpIntent() {
        // Built from a class name string; the tests check flag 1 again on the screen opened after
        // login.
        return new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.taldavio.shoppingguide.activity.ProductListActivity").putExtra("flag", 1);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** A finger press and release, as the get-code views listen for touches. */
    static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Sends a down and then an up at the same point, 50 ms apart, so the view reads the pair
        // as a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    String waitForCode(String phone) throws Exception {
        waitFor(() -> server.state().codes.get(phone) != null);
        waitForToast("发送成功"); // the screen has handled the reply too
        return server.state().codes.get(phone);
    }
}
