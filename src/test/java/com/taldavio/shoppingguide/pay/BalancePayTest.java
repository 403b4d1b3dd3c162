/*
 * Checks paying a cart order from the account balance, reading every outcome straight from the
 * server state. setUp logs in and fills the cart with two rows. checkOutWithBalance opens
 * checkout, picks the balance row, submits, and returns whichever popup the server's answer
 * opened. If the user has a pay password, that popup is the password entry; if not, it is the
 * set-password form. pay types a password into the entry popup and waits only until an AmountPay
 * request has been sent.
 */
package com.taldavio.shoppingguide.pay;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.ShopTestBase;
import com.taldavio.shoppingguide.activity.OrderFormActivity;
import com.taldavio.shoppingguide.activity.SubmitProductOrderActivity;
import com.taldavio.shoppingguide.server.State;
import com.taldavio.shoppingguide.util.OpenIdUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying a cart order (2 x 苹果 + 1 x 香蕉 = 26.30) from the balance (100.00) at checkout. */
public class BalancePayTest extends ShopTestBase {
    /**
     * Shared with the server, so changes made here, such as the pay password, are seen by its
     * handlers.
     */
    private State state;
    private State.User user;
    private SubmitProductOrderActivity activity;

    @Before
    public void setUp() {
        state = server.state();
        user = state.userById(1);
        logInAtSeedStore(state);
        // These two rows make up the 2 + 1 items of the class comment; their 26.30 is the amount
        // the balance assertions expect to be deducted.
        cartRow(state, 1, 2);
        cartRow(state, 2, 1);
    }

    /** Checks out with the balance and returns the popup the server's IsPayPwd answer opened. */
    private PopupWindow checkOutWithBalance() throws Exception {
        Intent intent = new Intent(FoodApplication.getInstance(), SubmitProductOrderActivity.class);
        intent.putExtra("flag", 1);
        activity = Robolectric.buildActivity(SubmitProductOrderActivity.class, intent).setup().get();
        // Clicks wait until checkout has sent its first GetMyTickList request, so they hit a
        // screen that has started loading.
        waitFor(() -> server.lastRequest("GetMyTickList") != null);
        activity.findViewById(R.id.order_yue_layout).performClick();
        activity.findViewById(R.id.submit_product_order).performClick();
        // The popup appears only after the server's reply, so it is polled for.
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        return latestPopup();
    }

    private static void type(PopupWindow popup, int id, String text) {
        ((EditText) popup.getContentView().findViewById(id)).setText(text);
    }

    private State.Order order() {
        // The order just submitted is the last one in the server's list.
        return state.orders.get(state.orders.size() - 1);
    }

    private void pay(String password) throws Exception {
        PopupWindow popup = checkOutWithBalance();
        type(popup, R.id.edit_pwd, password);
        popup.getContentView().findViewById(R.id.tv_sure_pay).performClick();
        // Waits for the request only, not its reply; each caller then waits for its own outcome.
        waitFor(() -> server.lastRequest("AmountPay") != null);
    }

    @Test
    public void theRightPayPasswordPaysTheOrderFromTheBalance() throws Exception {
        // The server keeps pay passwords in OpenIdUtil.encrypt form, so the seed is stored the
        // same way.
        user.payPwd = OpenIdUtil.encrypt("246810");

        pay("246810");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // Status moves from "1" (kept in the wrong-password test) to "2", and payment_id becomes
        // 2.
        assertEquals("2", order().payment_status);
        assertEquals(2, order().payment_id);
        // 100.00 - 26.30 = 73.70 left on the balance.
        assertEquals(73.7, user.balance, 0.001);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderFormActivity.class.getName(), next.getComponent().getClassName());
        // On success checkout opens the order list and closes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongPayPasswordShowsTheServersWordsAndPaysNothing() throws Exception {
        user.payPwd = OpenIdUtil.encrypt("246810");

        pay("135790");
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // The refused payment leaves the status at "1" and the balance at 100.00.
        assertEquals("1", order().payment_status);
        assertEquals(100.0, user.balance, 0.001);
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void aShortPasswordIsRefusedByThePopup() throws Exception {
        user.payPwd = OpenIdUtil.encrypt("246810");
        PopupWindow popup = checkOutWithBalance();

        // Four digits are rejected by the popup itself: the hint appears at once and no request is
        // made.
        type(popup, R.id.edit_pwd, "2468");
        popup.getContentView().findViewById(R.id.tv_sure_pay).performClick();

        assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
        // Gives any background request time to show up before asserting that none was sent.
        Thread.sleep(100);
        assertNull(server.lastRequest("AmountPay"));
    }

    @Test
    public void aUserWithoutPayPasswordSetsOneFirst() throws Exception {
        PopupWindow setPopup = checkOutWithBalance();
        // The login-password field is what tells the set-password popup apart from the entry
        // popup.
        assertNotNull(setPopup.getContentView().findViewById(R.id.edit_loginpwd));

        type(setPopup, R.id.edit_loginpwd, "123456");
        type(setPopup, R.id.edit_pwd, "246810");
        type(setPopup, R.id.editText_surepwd, "246810");
        setPopup.getContentView().findViewById(R.id.tv_sure).performClick();
        // Once the password is set, a new popup (the entry one) replaces this one.
        waitFor(() -> latestPopup() != setPopup);

        // The server stored the new pay password in encrypted form.
        assertEquals(OpenIdUtil.encrypt("246810"), user.payPwd);
        View payView = latestPopup().getContentView();
        assertNotNull(payView.findViewById(R.id.tv_sure_pay));
        type(latestPopup(), R.id.edit_pwd, "246810");
        payView.findViewById(R.id.tv_sure_pay).performClick();
        waitFor(() -> "2".equals(order().payment_status));
        assertEquals(73.7, user.balance, 0.001);
    }

    @Test
    public void aWrongLoginPasswordKeepsThePayPasswordUnset() throws Exception {
        PopupWindow setPopup = checkOutWithBalance();

        type(setPopup, R.id.edit_loginpwd, "999999");
        type(setPopup, R.id.edit_pwd, "246810");
        type(setPopup, R.id.editText_surepwd, "246810");
        setPopup.getContentView().findViewById(R.id.tv_sure).performClick();
        waitFor(() -> "登录密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // The pay password stays empty and the popup stays open for another try.
        assertEquals("", user.payPwd);
        assertTrue(setPopup.isShowing());
    }
}
