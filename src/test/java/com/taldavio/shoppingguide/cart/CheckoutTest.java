/*
 * Exercises the checkout screen against the test server's `State`. `setUp` logs in at the seed
 * store and counts the orders the seed already holds; a test fills the cart and calls `open`,
 * which starts checkout with flag 1 and waits for its background loads. Each screen checkout
 * starts is caught by `opened`, run by `follow`, and given a tap by `pick`. `pick` then feeds the
 * child's result back into checkout, because Robolectric never returns results between activities
 * by itself. After submit, each test reads the single new order from `State` and the intent of
 * whichever screen came next.
 */
package com.taldavio.shoppingguide.cart;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.ShopTestBase;
import com.taldavio.shoppingguide.activity.AddressSettingActivity;
import com.taldavio.shoppingguide.activity.AlixPayActivity;
import com.taldavio.shoppingguide.activity.CouponsAllActivity;
import com.taldavio.shoppingguide.activity.OrderFormActivity;
import com.taldavio.shoppingguide.activity.ShippingAddressActivity;
import com.taldavio.shoppingguide.activity.SubmitProductOrderActivity;
import com.taldavio.shoppingguide.model.CollectionEntity;
import com.taldavio.shoppingguide.model.OrderInfo;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.server.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checkout from the cart (flag 1): 2 x 苹果 (9.9) and 1 x 香蕉 (6.5) = 26.30 of goods. */
public class CheckoutTest extends ShopTestBase {
    /**
     * The server's live state, so tests can seed coupons or cart rows and read orders straight
     * from it.
     */
    private State state;
    private UserInfo user;
    private SubmitProductOrderActivity activity;
    /**
     * The last intent found by `opened(type)`; `follow` and the tests build or inspect the next
     * screen from it.
     */
    private Intent opened;
    /**
     * The number of orders in the seed; the order a test creates is appended at this index.
     */
    private int seededOrders;

    @Before
    public void setUp() {
        state = server.state();
        user = logInAtSeedStore(state);
        // Counted before any checkout runs, so `onlyOrder` can pick out exactly the one new order.
        seededOrders = state.orders.size();
    }

    private void fillCart() {
        // Product 1 with quantity 2 and product 2 with quantity 1: 2 × 9.90 + 6.50 = 26.30.
        cartRow(state, 1, 2);
        cartRow(state, 2, 1);
    }

    /** Opens checkout as the cart does and waits until the cart's lines and the coupons are in. */
    private void open() throws Exception {
        Intent intent = new Intent(FoodApplication.getInstance(), SubmitProductOrderActivity.class);
        intent.putExtra("flag", 1);
        activity = Robolectric.buildActivity(SubmitProductOrderActivity.class, intent).setup().get();
        // Every condition covers a separate asynchronous load: the coupon request, the coupon
        // label leaving its default text, the order host request and the user's name. Waiting for
        // all four keeps a late reply from changing the total after an assertion.
        waitFor(() -> server.lastRequest("GetMyTickList") != null && !"选择优惠券".equals(text(R.id.show_coupons_price))
                && server.lastRequest("GetOrderHost") != null && text(R.id.pick_up_user_name).equals(user.nick_name));
    }

    private String text(int id) {
        return text(activity, id);
    }

    /** True once checkout has started a screen of that type (kept in 'opened'); skips other screens. */
    private boolean opened(Class<?> type) {
        opened = startedOf(activity, type);
        return opened != null;
    }

    /** Runs the screen checkout just opened and returns it once its list holds rows. */
    private <T extends Activity> T follow(Class<T> type, int listId) throws Exception {
        assertTrue(opened(type));
        // Builds the child from the exact intent checkout started, so it sees the extras checkout
        // set.
        T screen = Robolectric.buildActivity(type, opened).setup().get();
        ListView list = list(screen, listId);
        // The count includes the header row, so more than one means at least one data row has
        // arrived.
        waitFor(() -> list.getAdapter().getCount() > 1);
        return screen;
    }

    private static ListView list(Activity screen, int listId) {
        android.view.View v = screen.findViewById(listId);
        // The pull-to-refresh widget wraps the real `ListView`; the inner view is the one whose
        // adapter and clicks matter.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** Taps row 'index' (0 = first data row) of a list with a header row, then hands the result to checkout. */
    private void pick(Activity screen, int listId, int index) {
        ListView list = list(screen, listId);
        // `index + 1` skips the header row, and view, position and id all use the same shifted
        // number.
        list.performItemClick(list.getAdapter().getView(index + 1, null, list), index + 1, index + 1);
        assertTrue(screen.isFinishing());
        // `receiveResult` matches the child's intent to the request checkout started, so
        // checkout's `onActivityResult` runs with its own request code and the child's result.
        shadowOf(activity).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    /** The order checkout created (the seed holds others). */
    private State.Order onlyOrder() {
        // Fails unless exactly one order was added, and then returns it from its appended
        // position.
        assertEquals(seededOrders + 1, state.orders.size());
        return state.orders.get(seededOrders);
    }

    @Test
    public void pickupCheckoutCreatesTheOrderAndOpensAlipay() throws Exception {
        // Clears both saved pickup fields, so the pickup point can only come from the store
        // picker.
        user.pick_up_address = "";
        user.pick_up_point = "";
        FoodApplication.getInstance().saveUserInfo(user);
        fillCart();
        open();
        // With pickup there is no delivery fee, so the total is the goods alone: 26.30.
        assertEquals("¥26.30", text(R.id.order_total));

        activity.findViewById(R.id.location_address_layout).performClick();
        ShippingAddressActivity stores = follow(ShippingAddressActivity.class, R.id.address_xList);
        pick(stores, R.id.address_xList, 0);
        assertEquals("南京东路店", text(R.id.pick_up_point));

        // The payment layout is chosen before submit; the order then records `payment_id` 3 and
        // the Alipay screen opens.
        activity.findViewById(R.id.order_AlixPay_layout).performClick();
        activity.findViewById(R.id.submit_product_order).performClick();
        waitFor(() -> opened(AlixPayActivity.class));

        State.Order order = onlyOrder();
        assertEquals(2, order.List.size());
        assertEquals(2, order.List.get(0).quantity);
        // `express_id` 0 marks pickup, and the server cart must be empty once the order exists.
        assertEquals(0, order.express_id);
        assertEquals(3, order.payment_id);
        assertEquals(26.3, order.payable_amount, 0.001);
        assertEquals("小明", order.accept_name);
        assertTrue(state.cart.isEmpty());
        OrderInfo info = opened.getParcelableExtra("order_info");
        assertEquals(order.order_no, info.order_sn);
        // The amount reaches the payment screen as the formatted string "26.30", not as a number.
        assertEquals("26.30", info.order_amount);
    }

    @Test
    public void deliveryWithACouponChargesTheTotalTheScreenShowed() throws Exception {
        fillCart();
        open();
        assertEquals("您有2张优惠券可用", text(R.id.show_coupons_price));

        activity.findViewById(R.id.get_pick_up_layout).performClick();
        AddressSettingActivity addresses = follow(AddressSettingActivity.class, R.id.address_sendxList);
        addresses.findViewById(R.id.titleTextView2).performClick();
        pick(addresses, R.id.address_sendxList, 0);
        // The delivery address adds a 5.00 fee: 26.30 + 5.00 = 31.30.
        assertEquals("¥31.30", text(R.id.order_total));
        assertEquals("13800000000", text(R.id.person_phone));
        assertEquals("小明   先生", text(R.id.person_name));

        activity.findViewById(R.id.select_use_coupons_layout).performClick();
        assertTrue(opened(CouponsAllActivity.class));
        // Checkout opens the coupon list in choosing mode, with flag 1.
        assertEquals(1, opened.getIntExtra("flag", 0));
        CouponsAllActivity coupons = Robolectric.buildActivity(CouponsAllActivity.class, opened).setup().get();
        pick(coupons, R.id.order_form_goods_xListView, 0);
        String shown = text(R.id.order_total);
        // Coupon 801 takes off 8.00: 31.30 − 8.00 = 23.30.
        assertEquals("¥23.30", shown);

        activity.findViewById(R.id.order_yue_layout).performClick();
        activity.findViewById(R.id.submit_product_order).performClick();
        // Balance payment ends in a password popup after the `IsPayPwd` request, not on a new
        // screen, so the wait is for both.
        waitFor(() -> server.lastRequest("IsPayPwd") != null && latestPopup() != null);

        State.Order order = onlyOrder();
        assertEquals(1, order.express_id);
        assertEquals(5.0, order.express_fee, 0.001);
        assertEquals(801, order.couponId);
        assertEquals(8.0, order.couponPrice, 0.001);
        // The stored payable amount is formatted the same way as the screen, so what was shown and
        // what was charged must match to the cent.
        assertEquals(shown, String.format("¥%.2f", order.payable_amount));
        assertEquals("上海市人民广场3号楼101室", order.address);
        // After the order, coupon 801 has `hasLingQu` set to 1.
        assertEquals(1, couponOf(801).hasLingQu);
        assertNotNull(latestPopup().getContentView().findViewById(R.id.edit_loginpwd));
    }

    @Test
    public void aProductCouponStaysTakenOffWhenADeliveryAddressIsChosenAfterIt() throws Exception {
        // Adds a second coupon for user 1 whose `typeId` is 1 and `typeObjectId` is "1", the same
        // id as the apple row. With only apples in the cart, the screen then offers two coupons.
        State.Coupon apple = new State.Coupon();
        apple.Id = 804;
        apple.TickName = "苹果券";
        apple.Price = "1";
        apple.ExpileDate = "2099-12-31";
        apple.UserId = 1;
        apple.typeId = 1;
        apple.typeObjectId = "1";
        state.coupons.add(apple);
        cartRow(state, 1, 2);
        open();
        assertEquals("您有2张优惠券可用", text(R.id.show_coupons_price));

        activity.findViewById(R.id.select_use_coupons_layout).performClick();
        assertTrue(opened(CouponsAllActivity.class));
        CouponsAllActivity coupons = Robolectric.buildActivity(CouponsAllActivity.class, opened).setup().get();
        // Index 1 is the second data row, 苹果券.
        pick(coupons, R.id.order_form_goods_xListView, 1);
        assertEquals("已选择苹果券", text(R.id.show_coupons_price));
        assertEquals("¥9.90", text(R.id.order_total));

        activity.findViewById(R.id.get_pick_up_layout).performClick();
        AddressSettingActivity addresses = follow(AddressSettingActivity.class, R.id.address_sendxList);
        pick(addresses, R.id.address_sendxList, 0);
        // Only the 5.00 delivery fee is added to 9.90, giving 14.90, so choosing the address
        // afterwards keeps the coupon's reduction.
        assertEquals("¥14.90", text(R.id.order_total));
    }

    @Test
    public void checkoutWithNoPickupPointIsRefusedByTheScreen() throws Exception {
        user.pick_up_address = "";
        // Only `pick_up_address` is cleared here; the screen must still refuse to submit.
        FoodApplication.getInstance().saveUserInfo(user);
        fillCart();
        open();

        activity.findViewById(R.id.submit_product_order).performClick();

        assertEquals("你还没有选择提货地址", ShadowToast.getTextOfLatestToast());
        // Gives any background request time to reach the server before checking that no order
        // number was asked for.
        Thread.sleep(100);
        assertNull(server.lastRequest("NewOrderNumber"));
    }

    @Test
    public void anAddressBeyondTheDeliveryRangeDisablesSubmit() throws Exception {
        // With `Distance` at "500", the seed delivery address is out of range. The pick is refused
        // with a toast, and submit is disabled.
        user.Distance = "500";
        FoodApplication.getInstance().saveUserInfo(user);
        fillCart();
        open();

        activity.findViewById(R.id.get_pick_up_layout).performClick();
        AddressSettingActivity addresses = follow(AddressSettingActivity.class, R.id.address_sendxList);
        pick(addresses, R.id.address_sendxList, 0);

        assertEquals("您选择的收货地址超出配送范围，请重新选择", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.submit_product_order).isEnabled());
    }

    @Test
    public void aCouponAboveTheTotalLeavesNothingToPay() throws Exception {
        // Only one banana, 6.50, is in the cart, and one coupon is offered.
        cartRow(state, 2, 1);
        open();
        assertEquals("您有1张优惠券可用", text(R.id.show_coupons_price));

        activity.findViewById(R.id.select_use_coupons_layout).performClick();
        assertTrue(opened(CouponsAllActivity.class));
        CouponsAllActivity coupons = Robolectric.buildActivity(CouponsAllActivity.class, opened).setup().get();
        pick(coupons, R.id.order_form_goods_xListView, 0);
        // The coupon is worth more than 6.50, and the total stops at 0.00 instead of going
        // negative.
        assertEquals("¥0.00", text(R.id.order_total));

        activity.findViewById(R.id.order_yue_layout).performClick();
        activity.findViewById(R.id.submit_product_order).performClick();
        // With nothing to pay, submit skips the password check and goes straight to
        // `OrderFormActivity` with type 2.
        waitFor(() -> opened(OrderFormActivity.class));

        assertEquals(2, opened.getIntExtra("type", 0));
        assertEquals(0.0, onlyOrder().payable_amount, 0.001);
        assertEquals(802, onlyOrder().couponId);
        assertNull(server.lastRequest("IsPayPwd"));
    }

    @Test
    public void aFavouriteIsOrderedOnItsOwnAndTheCartStays() throws Exception {
        fillCart();
        CollectionEntity favourite = new CollectionEntity();
        favourite.id = 5;
        favourite.productName = "大米";
        favourite.price = 39.9f;
        favourite.Num = 1;
        favourite.mid = 5;
        favourite.StroreId = 1;
        favourite.upselling = 1;
        favourite.fendianname = "南京东路店";
        favourite.addr = "上海市黄浦区南京东路200号";
        Intent intent = new Intent(FoodApplication.getInstance(), SubmitProductOrderActivity.class);
        // Flag 3 with a `CollectionEntity` orders that single item instead of the cart, so the
        // cart seeded above must remain.
        intent.putExtra("flag", 3);
        intent.putExtra("CollectionEntity", favourite);
        activity = Robolectric.buildActivity(SubmitProductOrderActivity.class, intent).setup().get();
        // No `GetOrderHost` wait here, unlike `open`; the wait is only for the coupon request and
        // the user's name.
        waitFor(() -> server.lastRequest("GetMyTickList") != null && text(R.id.pick_up_user_name).equals(user.nick_name));
        assertEquals("¥39.90", text(R.id.order_total));

        activity.findViewById(R.id.order_yue_layout).performClick();
        activity.findViewById(R.id.submit_product_order).performClick();
        // With balance payment, the request for the password check marks that submit has finished
        // creating the order.
        waitFor(() -> server.lastRequest("IsPayPwd") != null);

        State.Order order = onlyOrder();
        assertEquals(1, order.List.size());
        assertEquals(5, order.List.get(0).goods_id);
        assertEquals(1, order.List.get(0).quantity);
        assertEquals(1, order.storeId);
        assertEquals(39.9, order.payable_amount, 0.001);
        // The cart still holds both rows, and no `NewOrderNumber` request was made for this order.
        assertEquals(2, state.cart.size());
        assertNull(server.lastRequest("NewOrderNumber"));
    }

    private State.Coupon couponOf(int id) {
        // A linear search over the server's coupons by id; returns null if there is no match.
        for (State.Coupon c : state.coupons) {
            if (c.Id == id) {
                return c;
            }
        }
        return null;
    }
}
