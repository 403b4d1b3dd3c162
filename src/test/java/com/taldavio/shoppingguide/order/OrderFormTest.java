/*
 * Tests OrderFormActivity against the server's seeded orders plus one unpaid order added before
 * each test, and provides static helpers that OrderDetailTest also uses. Tests open the list with
 * a type extra and read the shown order ids from the OrderGoodsAdapter wrapped in the list's
 * header adapter. Ids are compared regardless of order through sorted. row builds a fresh view for
 * an order's position from that adapter, and order returns the server's own order object so tests
 * can change or inspect it directly.
 */
package com.taldavio.shoppingguide.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.ShopTestBase;
import com.taldavio.shoppingguide.activity.OrderFormActivity;
import com.taldavio.shoppingguide.activity.ShoppingCartActivity;
import com.taldavio.shoppingguide.adapter.OrderGoodsAdapter;
import com.taldavio.shoppingguide.model.OrderItemEntity;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.server.ShopServer;
import com.taldavio.shoppingguide.server.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order list (OrderFormActivity) as the profile opens it: tabs and counts, cancel, buy again. */
public class OrderFormTest extends ShopTestBase {
    /**
     * Differs from the seed ids 501 to 503, so lookups by id find only the added order.
     */
    static final int UNPAID_ID = 900;

    @Before
    public void logIn() {
        logInWithAnUnpaidOrder(server);
    }

    /** Logs in the seed user at store mid 5 and adds an unpaid order to the server. */
    static void logInWithAnUnpaidOrder(ShopServer server) {
        // Store mid 5 and storeId 1 match the unpaid order's sid and storeId.
        chooseStore(5, 1);
        logInSeedUser(server.state());
        // The order is added on top of the seed orders, so every tab and count below includes it.
        server.state().orders.add(unpaidOrder(UNPAID_ID));
    }

    /** An order just placed and not paid, as checkout leaves it. */
    static State.Order unpaidOrder(int id) {
        State.Order o = new State.Order();
        o.id = id;
        o.order_no = "20240305120001";
        o.userId = 1;
        o.sid = 5;
        o.storeId = 1;
        // One line of two at 9.9 gives the 19.8 total that the payment test deducts from the
        // balance.
        o.order_amount = 19.8;
        o.payable_amount = 19.8;
        o.payment_id = 2;
        o.add_time = "2024-03-05 12:00:00";
        o.message = "";
        State.OrderLine l = new State.OrderLine();
        l.goods_id = 1;
        l.goods_title = "苹果";
        l.goods_price = 9.9;
        l.real_price = 9.9;
        l.quantity = 2;
        l.img = "p1.png";
        o.List.add(l);
        return o;
    }

    /**
     * Searches the server's live list and returns the element itself, so changes made to it reach
     * the server. Throws AssertionError if the id is absent.
     */
    static State.Order order(ShopServer server, int id) {
        for (State.Order o : server.state().orders) {
            if (o.id == id) {
                return o;
            }
        }
        throw new AssertionError("no order " + id);
    }

    static OrderFormActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderFormActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(OrderFormActivity.class, intent).setup().get();
    }

    /**
     * The list wraps its adapter in a HeaderViewListAdapter; a list without that wrapper would
     * make this cast throw ClassCastException.
     */
    static OrderGoodsAdapter adapter(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.order_form_goods_xListView);
        return (OrderGoodsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static List<Integer> shownIds(Activity a) {
        List<Integer> ids = new ArrayList<Integer>();
        OrderGoodsAdapter adapter = adapter(a);
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(((OrderItemEntity) adapter.getItem(i)).id);
        }
        return ids;
    }

    /** The row the list shows for the order with this id. */
    static View row(Activity a, int orderId) {
        ListView list = (ListView) a.findViewById(R.id.order_form_goods_xListView);
        // The position from shownIds matches the adapter's because both walk the same adapter from
        // index 0.
        int position = shownIds(a).indexOf(orderId);
        assertTrue("order " + orderId + " is listed", position >= 0);
        return adapter(a).getView(position, null, list);
    }

    /**
     * Returns a descending copy and leaves the argument untouched, so comparisons ignore the order
     * the server lists orders in.
     */
    static List<Integer> sorted(List<Integer> ids) {
        List<Integer> copy = new ArrayList<Integer>(ids);
        java.util.Collections.sort(copy, java.util.Collections.reverseOrder());
        return copy;
    }

    @Test
    public void eachTabListsTheServersOrdersInThatStateWithMatchingCounts() throws Exception {
        // Type 2 shows all four orders, and the counts are checked once the evaluation count has
        // arrived as well.
        final OrderFormActivity a = open(2);
        waitFor(() -> shownIds(a).size() == 4 && text(a, R.id.tv_evalutionorder_num).equals("1"));
        assertEquals(sorted(Arrays.asList(503, 502, 501, UNPAID_ID)), sorted(shownIds(a)));
        assertEquals("4", text(a, R.id.tv_allorder_num));
        assertEquals("1", text(a, R.id.tv_payorder_num));
        assertEquals("1", text(a, R.id.tv_receiveorder_num));
        // Two received orders but only one awaiting evaluation: 502 is received yet already
        // reviewed, as OrderDetailTest shows.
        assertEquals("2", text(a, R.id.tv_isreceiveorder_num));

        // Each row holds a tab's view id followed by the order ids that tab must list.
        int[][] tabs = {
                {R.id.line_payorder, UNPAID_ID},
                {R.id.line_receiveorder, 501},
                {R.id.line_isreceiveorder, 503, 502},
                {R.id.line_evalutionorder, 503},
        };
        for (final int[] tab : tabs) {
            a.findViewById(tab[0]).performClick();
            final List<Integer> expected = new ArrayList<Integer>();
            for (int i = 1; i < tab.length; i++) {
                expected.add(tab[i]);
            }
            waitFor(() -> sorted(shownIds(a)).equals(sorted(expected)));
        }
    }

    @Test
    public void cancellingAfterConfirmationCancelsTheOrderOnTheServer() throws Exception {
        final OrderFormActivity a = open(1);
        waitFor(() -> shownIds(a).equals(Arrays.asList(UNPAID_ID)));
        // For an unpaid order the status button reads "取消" and asks for confirmation before
        // sending any request.
        TextView cancel = (TextView) row(a, UNPAID_ID).findViewById(R.id.tv_zt);
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming must set server status "4", empty the unpaid tab and drop its count to "0".
        // CancelOrder carries exactly the order id and the user id.
        waitFor(() -> "4".equals(order(server, UNPAID_ID).status) && shownIds(a).isEmpty()
                && text(a, R.id.tv_payorder_num).equals("0"));
        assertEquals("OrderId=" + UNPAID_ID + "&user_id=1", server.lastParams("CancelOrder"));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dismissingTheConfirmationLeavesTheOrder() throws Exception {
        final OrderFormActivity a = open(1);
        waitFor(() -> shownIds(a).size() == 1);
        row(a, UNPAID_ID).findViewById(R.id.tv_zt).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // A pause followed by a wait whose condition is already true gives any stray request time
        // to arrive before checking that CancelOrder was never called.
        Thread.sleep(200);
        waitFor(() -> true);
        assertNull(server.lastRequest("CancelOrder"));
        assertEquals("1", order(server, UNPAID_ID).status);
    }

    @Test
    public void aFailedCancelShowsTheServersReason() throws Exception {
        final OrderFormActivity a = open(1);
        waitFor(() -> shownIds(a).size() == 1);
        // The status is changed on the server after the list loaded, so the row still offers
        // cancel but the server refuses. Its reason shows as a toast and the order stays listed.
        order(server, UNPAID_ID).status = "4";
        row(a, UNPAID_ID).findViewById(R.id.tv_zt).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "该订单不能取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList(UNPAID_ID), shownIds(a));
    }

    @Test
    public void buyAgainPutsTheOrdersItemsIntoTheServersCart() throws Exception {
        final OrderFormActivity a = open(4);
        waitFor(() -> shownIds(a).size() == 2);
        // Buy again must be visible on order 503 at the chosen store.
        TextView buyAgain = (TextView) row(a, 503).findViewById(R.id.tv_next_buy);
        assertEquals(View.VISIBLE, buyAgain.getVisibility());
        assertEquals("再次购买", buyAgain.getText().toString());
        buyAgain.performClick();

        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(ShoppingCartActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        List<String> cart = new ArrayList<String>();
        for (State.CartItem c : server.state().cart) {
            cart.add(c.userId + "/" + c.mid + "/" + c.productId + "x" + c.num);
        }
        // The comparison is order-sensitive: the cart must hold user 1, mid 5, product 3 times 2,
        // then product 4 times 1.
        assertEquals(Arrays.asList("1/5/3x2", "1/5/4x1"), cart);
    }

    @Test
    public void buyAgainIsOfferedOnlyAtTheOrdersStore() throws Exception {
        // Moving the saved user to mid 6, away from the chosen store 5, must hide buy again on
        // order 503.
        UserInfo user = FoodApplication.getInstance().getUserInfo();
        user.mid = 6;
        FoodApplication.getInstance().saveUserInfo(user);
        final OrderFormActivity a = open(4);
        waitFor(() -> shownIds(a).size() == 2);
        assertEquals(View.GONE, row(a, 503).findViewById(R.id.tv_next_buy).getVisibility());
    }

    @Test
    public void aServerErrorOnTheListLeavesItEmptyButShowsTheCounts() throws Exception {
        // Only the first GetMyOrderList call fails, so the counts still arrive and show 4 while
        // the list stays empty.
        server.failNext("GetMyOrderList", 500);
        final OrderFormActivity a = open(2);
        waitFor(() -> text(a, R.id.tv_allorder_num).equals("4"));
        // The pause and the already-true wait let any late list response land before the list is
        // checked as empty.
        Thread.sleep(200);
        waitFor(() -> true);
        assertTrue(shownIds(a).isEmpty());
    }
}
