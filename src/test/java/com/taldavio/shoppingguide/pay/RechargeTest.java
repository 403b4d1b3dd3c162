/*
 * Covers topping up the balance in two screens, and the history of top-ups. enter opens
 * RechargeActivity with a "money" extra of 100.00, types an amount and presses submit; a valid
 * amount opens RechargeSureActivity. That screen records a recharge on the server, then either
 * starts AlixPayActivity with an OrderInfo or tries WeChat. seeded holds how many recharge records
 * the server starts with, so a test finds its new record at that index. The history tests read the
 * same list back through MyChargeListActivity.
 */
package com.taldavio.shoppingguide.pay;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.ShopTestBase;
import com.taldavio.shoppingguide.activity.AlixPayActivity;
import com.taldavio.shoppingguide.activity.MyChargeListActivity;
import com.taldavio.shoppingguide.activity.RechargeActivity;
import com.taldavio.shoppingguide.activity.RechargeSureActivity;
import com.taldavio.shoppingguide.model.OrderInfo;
import com.taldavio.shoppingguide.server.State;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Topping up the balance (RechargeActivity, RechargeSureActivity) and its history (MyChargeListActivity). */
public class RechargeTest extends ShopTestBase {
    private State state;
    /**
     * Index at which the first record added by a test will appear.
     */
    private int seeded;

    @Before
    public void setUp() {
        state = server.state();
        seeded = state.recharges.size();
        logInAtSeedStore(state);
    }

    @After
    public void tearDown() {
        // The WeChat installed flag is static, so it is left false for later tests.
        WXAPIFactory.setWXAppInstalled(false);
    }

    private static Intent withMoney(Class<?> type, String money) {
        Intent intent = new Intent(FoodApplication.getInstance(), type);
        // The history screen shows this extra as the current balance ("100.00" becomes "100.00元"
        // below).
        intent.putExtra("money", money);
        return intent;
    }

    private RechargeActivity enter(String amount) {
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class,
                withMoney(RechargeActivity.class, "100.00")).setup().get();
        ((EditText) activity.findViewById(R.id.et_money)).setText(amount);
        activity.findViewById(R.id.submit_recharge).performClick();
        return activity;
    }

    @Test
    public void anEmptyAmountIsRefusedWithAHint() {
        RechargeActivity activity = enter("");

        assertEquals("请输入正确的充值金额", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aZeroAmountGoesNoFurther() {
        // Only that no next screen starts and the screen stays open is checked here, not which
        // hint is shown.
        RechargeActivity activity = enter("0");

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aLonePointIsRefusedWithAHint() {
        // A lone point is refused like an empty field, with the same hint.
        RechargeActivity activity = enter(".");

        assertEquals("请输入正确的充值金额", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aValidAmountCreatesTheRechargeOrderAndOpensAlipay() throws Exception {
        RechargeActivity activity = enter("50");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RechargeSureActivity.class.getName(), next.getComponent().getClassName());
        RechargeSureActivity sure = Robolectric.buildActivity(RechargeSureActivity.class, next).setup().get();
        // The amount is shown as typed, "50" becoming "￥50" without decimals.
        assertEquals("￥50", ((TextView) sure.findViewById(R.id.tv_rechargeNum)).getText().toString());

        // Alipay must be picked before submitting; with nothing picked the record gets payment_id
        // 4, as the WeChat test shows.
        sure.findViewById(R.id.order_is_AlixPay_image).performClick();
        sure.findViewById(R.id.submit_recharge).performClick();
        waitFor(sure::isFinishing);

        assertEquals(seeded + 1, state.recharges.size());
        State.Recharge recharge = state.recharges.get(seeded);
        assertEquals(50.0, recharge.value, 0.001);
        // payment_id 3 for this Alipay choice, and status 0 while unpaid.
        assertEquals(3, recharge.payment_id);
        assertEquals(0, recharge.status);
        Intent pay = shadowOf(sure).getNextStartedActivity();
        assertEquals(AlixPayActivity.class.getName(), pay.getComponent().getClassName());
        // type 1 is what the recharge screen passes to AlixPayActivity (checkout's order list uses
        // type 2 elsewhere).
        assertEquals(1, pay.getIntExtra("type", 0));
        // The notify URL is built on the test server's own base URL.
        assertEquals(server.baseUrl() + "/notify/alipay", pay.getStringExtra("notify_url"));
        OrderInfo info = pay.getParcelableExtra("order_info");
        assertEquals(recharge.order_no, info.order_sn);
        // The amount is sent with two decimals: "50" becomes "50.00".
        assertEquals("50.00", info.order_amount);
    }

    @Test
    public void aWeChatRechargeWithoutWeChatIsToldSo() throws Exception {
        // Opens the confirmation screen directly with "30", skipping the entry screen.
        RechargeSureActivity sure = Robolectric.buildActivity(RechargeSureActivity.class,
                withMoney(RechargeSureActivity.class, "30")).setup().get();

        sure.findViewById(R.id.submit_recharge).performClick();
        waitFor(sure::isFinishing);

        assertEquals("微信未安装或微信版本太低", ShadowToast.getTextOfLatestToast());
        // The record is created with payment_id 4 even though WeChat is then found missing.
        assertEquals(4, state.recharges.get(seeded).payment_id);
        assertTrue(WXAPIFactory.getSentRequests().isEmpty());
    }

    @Test
    public void theHistoryListsTheServersLogNewestFirst() throws Exception {
        MyChargeListActivity activity = Robolectric.buildActivity(MyChargeListActivity.class,
                withMoney(MyChargeListActivity.class, "100.00")).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.mypoint_listView);
        // Waits until every seeded server record is in the adapter.
        waitFor(() -> list.getAdapter().getCount() == seeded);
        // Also requires the rows to be laid out, not just held by the adapter.
        assertEquals("the rows are on screen", seeded, list.getChildCount());

        assertEquals("100.00元", ((TextView) activity.findViewById(R.id.current_point)).getText().toString());
        // getView with a null convertView builds fresh rows for positions 0 and 1, independent of
        // what is on screen.
        TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_detail);
        TextView second = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_point);
        // The newest record, a failed one, comes first; the second shows its value with one
        // decimal.
        assertEquals("充值失败", first.getText().toString());
        assertEquals("+100.0", second.getText().toString());
    }

    @Test
    public void anEmptyHistoryShowsTheEmptyView() throws Exception {
        // Cleared before the screen opens, so the server's reply carries no records.
        state.recharges.clear();
        MyChargeListActivity activity = Robolectric.buildActivity(MyChargeListActivity.class,
                withMoney(MyChargeListActivity.class, "100.00")).setup().get();
        waitFor(() -> activity.findViewById(R.id.view_nopoint).getVisibility() == android.view.View.VISIBLE);

        assertEquals("您当前没有充值记录！", ((TextView) activity.findViewById(R.id.tv_nopoint)).getText().toString());
    }
}
