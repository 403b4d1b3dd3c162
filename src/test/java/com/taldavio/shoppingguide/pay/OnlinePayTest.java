/*
 * Exercises Alipay and WeChat payment started from checkout. setUp seeds the same two-item cart
 * and registers the test on the default EventBus, so PaySuccessEvent posts land in paid. tearDown
 * undoes all process-wide state (the bus registration, WXAPIFactory's installed flag and
 * sent-request log, and the Alipay system properties) so one test cannot affect the next. checkOut
 * submits with a chosen payment row and waits for the server to record a new order; alipay then
 * runs the AlixPayActivity that checkout started until it finishes. The pay screen's result is fed
 * back with receiveResult to see where checkout goes next.
 */
package com.taldavio.shoppingguide.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.ShopTestBase;
import com.taldavio.shoppingguide.activity.AlixPayActivity;
import com.taldavio.shoppingguide.activity.OrderFormActivity;
import com.taldavio.shoppingguide.activity.SubmitProductOrderActivity;
import com.taldavio.shoppingguide.event.PaySuccessEvent;
import com.taldavio.shoppingguide.server.State;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alipay and WeChat payment of a cart order (26.30) started from checkout, against the billing stand-ins. */
public class OnlinePayTest extends ShopTestBase {
    private State state;
    private SubmitProductOrderActivity checkout;
    private Intent opened;
    /**
     * Filled by onPaid during one test; an instance field, so every test starts empty.
     */
    private final List<PaySuccessEvent> paid = new ArrayList<PaySuccessEvent>();

    @Before
    public void setUp() {
        state = server.state();
        logInAtSeedStore(state);
        cartRow(state, 1, 2);
        cartRow(state, 2, 1);
        // Paired with unregister in tearDown, or the bus would keep delivering to earlier test
        // instances.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // WXAPIFactory's flag and request log are static, so both are reset here.
        WXAPIFactory.setWXAppInstalled(false);
        WXAPIFactory.clearSentRequests();
        // configureAlipay sets these; clearing them keeps the test without merchant settings
        // independent of test order.
        for (String key : new String[]{"alipay.partner", "alipay.seller", "alipay.rsa.private"}) {
            System.clearProperty(key);
        }
    }

    @Subscribe
    public void onPaid(PaySuccessEvent event) {
        paid.add(event);
    }

    /** Merchant settings for Alipay with a key pair made for this test. */
    private static void configureAlipay() throws Exception {
        // A fresh 1024-bit RSA pair on each call; only the private key is used, as Base64 of its
        // encoded PKCS#8 form.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        System.setProperty("alipay.partner", "test-partner");
        System.setProperty("alipay.seller", "seller@test.invalid");
        System.setProperty("alipay.rsa.private",
                Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded()));
    }

    private boolean opened(Class<?> type) {
        // Also stores the intent in the field, so tests can build or inspect the activity it
        // names.
        opened = startedOf(checkout, type);
        return opened != null;
    }

    /** Checks out with the payment row given; waits for the order reply to be handled. */
    private void checkOut(int payRow) throws Exception {
        Intent intent = new Intent(FoodApplication.getInstance(), SubmitProductOrderActivity.class);
        intent.putExtra("flag", 1);
        checkout = Robolectric.buildActivity(SubmitProductOrderActivity.class, intent).setup().get();
        waitFor(() -> server.lastRequest("GetMyTickList") != null);
        checkout.findViewById(payRow).performClick();
        // Taken before the click, so the wait below sees exactly the order this checkout creates.
        int before = state.orders.size();
        checkout.findViewById(R.id.submit_product_order).performClick();
        waitFor(() -> state.orders.size() > before);
    }

    /** Runs the Alipay screen checkout opened until it has closed. */
    private AlixPayActivity alipay() throws Exception {
        checkOut(R.id.order_AlixPay_layout);
        // The pay screen is started only after the order reply, so it is polled for.
        waitFor(() -> opened(AlixPayActivity.class));
        AlixPayActivity pay = Robolectric.buildActivity(AlixPayActivity.class, opened).setup().get();
        // AlixPayActivity finishes by itself once the payment call has returned.
        waitFor(pay::isFinishing);
        return pay;
    }

    @Test
    public void alipayWithoutMerchantSettingsSaysSoAndDoesNotPay() throws Exception {
        checkOut(R.id.order_AlixPay_layout);
        waitFor(() -> opened(AlixPayActivity.class));
        // Without the merchant properties the screen shows a dialog instead of calling Alipay.
        Robolectric.buildActivity(AlixPayActivity.class, opened).setup();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("缺少partner或者seller"));
        assertTrue(paid.isEmpty());
    }

    @Test
    public void alipayEndsUnpaidWhenTheStandInAnswersCancelled() throws Exception {
        // Settings are present but no paid result is queued, so the payment comes back unpaid.
        configureAlipay();

        AlixPayActivity pay = alipay();

        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNotEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertTrue(paid.isEmpty());
        // The failed payment leaves the order at status "1".
        assertEquals("1", state.orders.get(state.orders.size() - 1).payment_status);
        shadowOf(checkout).receiveResult(opened, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // Checkout closes after a failed payment too, but does not open the order list.
        assertTrue(checkout.isFinishing());
        assertTrue(!opened(OrderFormActivity.class));
    }

    @Test
    public void alipayTakesThePaidPathOnlyWhenTheTestSetsItPaid() throws Exception {
        configureAlipay();
        // Queues a paid answer for the next Alipay call only.
        PayTask.setNextResultPaid(true);

        AlixPayActivity pay = alipay();

        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(1, paid.size());
        shadowOf(checkout).receiveResult(opened, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertTrue(opened(OrderFormActivity.class));
        // After a paid result checkout opens the order list with type 2.
        assertEquals(2, opened.getIntExtra("type", 0));
    }

    @Test
    public void weChatNotInstalledIsToldAndNothingIsSent() throws Exception {
        checkOut(R.id.order_WeixinPay_layout);
        // The installed flag starts false (tearDown resets it), so checkout refuses WeChat with a
        // toast.
        waitFor(() -> "微信未安装或微信版本太低".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(WXAPIFactory.getSentRequests().isEmpty());
        // The order exists on the server but stays unpaid, and checkout stays open.
        assertTrue(!checkout.isFinishing());
        assertEquals("1", state.orders.get(state.orders.size() - 1).payment_status);
    }

    @Test
    public void weChatGetsThePayRequestOfTheOrderAndCheckoutCloses() throws Exception {
        WXAPIFactory.setWXAppInstalled(true);

        checkOut(R.id.order_WeixinPay_layout);
        // Checkout closes as soon as the request is handed to WeChat, before any payment is
        // confirmed.
        waitFor(checkout::isFinishing);

        State.Order order = state.orders.get(state.orders.size() - 1);
        assertEquals(1, WXAPIFactory.getSentRequests().size());
        PayReq req = (PayReq) WXAPIFactory.getSentRequests().get(0);
        // The request takes the prepay id from the server's order and the app id from the server's
        // WeChat settings, with a fixed package value.
        assertEquals(order.prepayid, req.prepayId);
        assertEquals(state.wechat.appid, req.appId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("1", order.payment_status);
        // Nothing confirms the payment, so the status stays "1" and no event is posted.
        assertTrue(paid.isEmpty());
    }
}
