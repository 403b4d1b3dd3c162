/*
 * Checks the cart screen against the server's cart rows. `setUp` logs in and seeds two rows.
 * `open` starts the screen and waits until rows appear or the empty view shows, so the same helper
 * serves the empty-cart test. Plus, minus, delete and submit are tapped on the real views. Each
 * test then checks both the row text and the server's `CartItem`, so the screen and `State` have
 * to agree. `total` reads the figure in the bottom bar.
 */
package com.taldavio.shoppingguide.cart;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.ShopTestBase;
import com.taldavio.shoppingguide.activity.ShoppingCartActivity;
import com.taldavio.shoppingguide.activity.SubmitProductOrderActivity;
import com.taldavio.shoppingguide.server.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The cart screen against the server's cart: 2 x 苹果 (9.9) and 1 x 香蕉 (6.5) = 26.30. */
public class ShoppingCartTest extends ShopTestBase {
    private State state;
    /**
     * These hold the server's own rows, so a change to `num` made by a request is visible here
     * without another fetch.
     */
    private State.CartItem apples;
    private State.CartItem bananas;
    private ShoppingCartActivity activity;
    private ViewGroup rows;

    @Before
    public void setUp() {
        state = server.state();
        logInAtSeedStore(state);
        apples = cartRow(state, 1, 2);
        bananas = cartRow(state, 2, 1);
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        rows = (ViewGroup) activity.findViewById(R.id.add_product_view_layout);
        // Either condition ends the wait: rows for a filled cart, or the visible empty view for an
        // empty one.
        waitFor(() -> rows.getChildCount() > 0 || activity.findViewById(R.id.is_none_cart).getVisibility() == View.VISIBLE);
    }

    private String total() {
        // The total is looked up inside `bottom_layout`, so another view with the same id
        // elsewhere cannot answer.
        return text(activity.findViewById(R.id.bottom_layout), R.id.product_total);
    }

    @Test
    public void listsTheServersItemsWithTheirTotal() throws Exception {
        open();

        assertEquals(2, rows.getChildCount());
        assertEquals("苹果  500g", text(rows.getChildAt(0), R.id.shopping_product_name));
        assertEquals("2", text(rows.getChildAt(0), R.id.pay_product_num));
        assertEquals("¥9.90", text(rows.getChildAt(0), R.id.shopping_product_price));
        assertEquals("1", text(rows.getChildAt(1), R.id.pay_product_num));
        assertEquals("¥26.30", total());
        assertEquals("积分50,可抵用0元", text(activity.findViewById(R.id.is_show_layout), R.id.integral_tv));
    }

    @Test
    public void plusAndMinusChangeTheServersCartAndTheTotal() throws Exception {
        open();
        View row = rows.getChildAt(0);

        row.findViewById(R.id.add_product_num).performClick();
        waitFor(() -> "3".equals(text(row, R.id.pay_product_num)));
        // The server row changes along with the screen: 3 × 9.90 + 6.50 = 36.20.
        assertEquals(3, apples.num);
        assertEquals("¥36.20", total());

        row.findViewById(R.id.less_product_num).performClick();
        // Minus goes back to 2, so the total returns to 26.30.
        waitFor(() -> "¥26.30".equals(total()));
        assertEquals(2, apples.num);
        assertEquals("2", text(row, R.id.pay_product_num));
    }

    @Test
    public void removingTheLastUnitAsksFirstThenDeletesTheRow() throws Exception {
        open();
        View row = rows.getChildAt(1);

        // The banana row is at 1, so minus asks first. The negative button keeps the row and both
        // rows stay.
        row.findViewById(R.id.less_product_num).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, rows.getChildCount());

        row.findViewById(R.id.less_product_num).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button sends `DelCart` with the row's id. The row leaves the server's cart
        // and the screen: 2 × 9.90 = 19.80.
        waitFor(() -> !state.cart.contains(bananas));
        assertEquals(1, rows.getChildCount());
        assertEquals("¥19.80", total());
        assertEquals(String.valueOf(bananas.id), server.lastRequest("DelCart").param("id"));
    }

    @Test
    public void plusStopsAtTheStockTheCartShowed() throws Exception {
        // Stock is set before opening, so the screen already knows the apple row is at 2. It
        // refuses plus itself and sends no `UpCart`.
        state.productById(1).stock = 2;
        open();

        rows.getChildAt(0).findViewById(R.id.add_product_num).performClick();

        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("UpCart"));
    }

    @Test
    public void aRefusedPlusLeavesCountAndTotalAndShowsTheServersWords() throws Exception {
        open();
        // Stock is lowered after opening, so the screen sends the plus. The server refuses it, and
        // the test checks that its message is toasted while count, total and server row stay at
        // their old values.
        state.productById(1).stock = 2;
        View row = rows.getChildAt(0);

        row.findViewById(R.id.add_product_num).performClick();
        waitFor(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("2", text(row, R.id.pay_product_num));
        assertEquals("¥26.30", total());
        assertEquals(2, apples.num);
    }

    @Test
    public void anEmptyCartShowsTheEmptyView() throws Exception {
        // An empty server cart must show `is_none_cart` and hide `is_show_layout`.
        state.cart.clear();
        open();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.is_none_cart).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.is_show_layout).getVisibility());
    }

    @Test
    public void submitSendsTheQuantitiesAndOpensCheckoutFromTheCart() throws Exception {
        open();
        rows.getChildAt(0).findViewById(R.id.add_product_num).performClick();
        waitFor(() -> "3".equals(text(rows.getChildAt(0), R.id.pay_product_num)));

        activity.findViewById(R.id.submit_product_order).performClick();
        // Submit first sends the quantities to the server, so the test waits until checkout has
        // actually been started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubmitProductOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("flag", 0));
        // `strjson` lists each row's id with its current `num`, in row order, and includes the 3
        // from the earlier plus.
        assertEquals("{\"List\":[{\"Id\":" + apples.id + ",\"num\":3},{\"Id\":" + bananas.id + ",\"num\":1}]}",
                server.lastRequest("UpdateCart").param("strjson"));
        assertEquals(3, apples.num);
    }
}
