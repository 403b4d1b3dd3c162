/*
 * Drives the product detail screen against the test server: loading a product and its reviews,
 * adding to the cart, favourites, the login gate for guests, an unknown product and the share
 * panel. Each test opens the screen through openProduct or by clicking in a product list, then
 * waits until the product name has text, which shows the server's answer has been applied. It then
 * clicks views and checks both the screen and the server's recorded state or requests. Cart rows
 * are read straight from server.state() and filtered to user 1, so the cart tests must log in with
 * logInSeedUser first.
 */
package com.taldavio.shoppingguide.product;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.LoginActivity;
import com.taldavio.shoppingguide.activity.ProductDetailActivity;
import com.taldavio.shoppingguide.activity.ProductListActivity;
import com.taldavio.shoppingguide.activity.ShoppingCartActivity;
import com.taldavio.shoppingguide.model.ProductListItemEntity;
import com.taldavio.shoppingguide.server.State;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductDetailTest extends ProductTestBase {

    /**
     * Returns only once the name view is non-empty, so callers start from a filled-in screen; an
     * unknown product never fills it, which is why that test calls openProduct directly.
     */
    private ProductDetailActivity openLoaded(int id, String name) throws Exception {
        ProductDetailActivity detail = openProduct(id, name);
        waitFor(() -> !text(detail, R.id.product_name).isEmpty());
        return detail;
    }

    /**
     * Scans the server's whole cart for user 1's row of the given product and returns null if
     * there is none; callers read fields off the result directly, so a missing row fails the test
     * with a NullPointerException.
     */
    private State.CartItem cartRow(int productId) {
        for (State.CartItem c : server.state().cart) {
            if (c.userId == 1 && c.productId == productId) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void aProductOpenedFromAListShowsItsServerDataAndReviews() throws Exception {
        // The list started with flag 2 must contain product 5, whose server data the assertions
        // below expect.
        ProductListActivity promotions = start(ProductListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class).putExtra("flag", 2));
        ListView products = (ListView) promotions.findViewById(R.id.product_listView);
        // Waiting for more than one item makes the scan below run over loaded data; the scan has
        // no end check and relies on product 5 being in the list.
        waitFor(() -> products.getAdapter().getCount() > 1);
        int position = 0;
        while (((ProductListItemEntity) products.getAdapter().getItem(position)).id != 5) {
            position++;
        }
        // The list's item click is what starts the detail screen; next() picks up that started
        // intent so start() can launch it, as Robolectric does not start activities on its own.
        products.performItemClick(null, position, position);
        ProductDetailActivity detail = start(ProductDetailActivity.class, next(promotions, ProductDetailActivity.class));
        waitFor(() -> !text(detail, R.id.product_name).isEmpty());
        ListView reviews = (ListView) detail.findViewById(R.id.evaluation_list);
        // Product 5 is expected to have exactly one review on the server.
        waitFor(() -> reviews.getAdapter().getCount() == 1);

        assertEquals(View.VISIBLE, detail.findViewById(R.id.product_detail_content).getVisibility());
        assertEquals("大米", text(detail, R.id.product_name));
        assertEquals("东北大米 5kg", text(detail, R.id.product_introduce));
        // The price is shown with a yen sign and two decimals, e.g. 39.9 as "¥39.90".
        assertEquals("¥39.90", text(detail, R.id.product_price));
        assertEquals(3, ((ListView) detail.findViewById(R.id.attr_list)).getAdapter().getCount());
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.description_layout)).getChildCount());
        // Only the prefix of the rate text is compared.
        assertTrue(text(detail, R.id.evaluation_rate).startsWith("好评率：100%"));
        // The row is built through the adapter's getView, so the check does not depend on the list
        // having laid out its children.
        View row = reviews.getAdapter().getView(0, null, reviews);
        assertEquals("米很香", ((TextView) row.findViewById(R.id.evaluation_context)).getText().toString());
        assertEquals("138**000", ((TextView) row.findViewById(R.id.evaluation_name)).getText().toString());
        // The favourite label reads "收藏" for a product that is not yet collected.
        assertEquals("收藏", text(detail, R.id.tv_collect));
    }

    @Test
    public void addingToTheCartChangesTheServersCart() throws Exception {
        // Logging in before opening matters: a guest's tap goes to the login screen instead, as
        // aGuestIsSentToLoginForCartAndFavourites shows.
        logInSeedUser(server.state());
        ProductDetailActivity detail = openLoaded(1, "苹果");
        detail.findViewById(R.id.btn_add_cart).performClick();
        // The cart badge reaching "1" marks the server's acceptance; only after that is the
        // server's cart read.
        waitFor(() -> "1".equals(text(detail, R.id.tv_cart_num)));

        assertEquals(1, cartRow(1).num);
        // mid 5 is the store chosen before each test by ProductTestBase, so the cart row records
        // the chosen store.
        assertEquals(5, cartRow(1).mid);
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUserWhoseAddressHoldsAHashStillAddsToTheCart() throws Exception {
        // The server's user gets an address containing '#' before logInSeedUser, and the add must
        // still reach the server and create the row.
        server.state().userById(1).address = "南京东路100号#2";
        logInSeedUser(server.state());
        ProductDetailActivity detail = openLoaded(1, "苹果");
        detail.findViewById(R.id.btn_add_cart).performClick();
        waitFor(() -> "1".equals(text(detail, R.id.tv_cart_num)));

        assertEquals(1, cartRow(1).num);
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondAddRaisesTheQuantityInsteadOfAddingAnotherRow() throws Exception {
        logInSeedUser(server.state());
        ProductDetailActivity detail = openLoaded(1, "苹果");
        detail.findViewById(R.id.btn_add_cart).performClick();
        waitFor(() -> "1".equals(text(detail, R.id.tv_cart_num)));
        // The second tap waits for the first to be applied, so it meets an existing cart row.
        detail.findViewById(R.id.btn_add_cart).performClick();
        waitFor(() -> "2".equals(text(detail, R.id.tv_cart_num)));

        assertEquals(2, cartRow(1).num);
        // One row in total proves the second add raised the quantity instead of inserting a
        // duplicate.
        assertEquals(1, server.state().cart.size());
    }

    @Test
    public void aGuestIsSentToLoginForCartAndFavourites() throws Exception {
        // No login here; next() is called after each tap so each started login intent is consumed
        // in order and the next tap is checked on its own.
        ProductDetailActivity detail = openLoaded(1, "苹果");
        detail.findViewById(R.id.btn_add_cart).performClick();
        next(detail, LoginActivity.class);
        detail.findViewById(R.id.tv_collect).performClick();
        next(detail, LoginActivity.class);
        detail.findViewById(R.id.cart_layout).performClick();
        next(detail, LoginActivity.class);

        // A null last request means the server never received an add or a favourite call.
        assertNull(server.lastRequest("AddCart"));
        assertNull(server.lastRequest("AddFolder"));
    }

    @Test
    public void theCartButtonOpensTheCartForAUser() throws Exception {
        logInSeedUser(server.state());
        ProductDetailActivity detail = openLoaded(1, "苹果");
        detail.findViewById(R.id.cart_layout).performClick();
        next(detail, ShoppingCartActivity.class);
    }

    @Test
    public void anUnknownProductShowsTheServersMessageAndNoContent() throws Exception {
        // No product 999 exists on the server, which answers with the message toasted below.
        ProductDetailActivity detail = openProduct(999, "不存在");
        waitForToast("该商品不存在或已下架");

        // The content is left INVISIBLE, and the review list is never requested.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.product_detail_content).getVisibility());
        assertNull(server.lastRequest("GetProductReviewList"));
        // With no product loaded, the add button starts nothing, not even the login screen for
        // this guest.
        detail.findViewById(R.id.btn_add_cart).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aFavouriteTapsOnAndOffOnTheServer() throws Exception {
        logInSeedUser(server.state());
        ProductDetailActivity detail = openLoaded(2, "香蕉");
        detail.findViewById(R.id.tv_collect).performClick();
        waitFor(() -> "已收藏".equals(text(detail, R.id.tv_collect)));
        // folders.get(0) assumes the server's folder list was empty before this test.
        assertEquals(2, server.state().folders.get(0).productId);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // The second tap on the same view removes the favourite, leaving the server's folders
        // empty.
        detail.findViewById(R.id.tv_collect).performClick();
        waitFor(() -> "收藏".equals(text(detail, R.id.tv_collect)));
        assertTrue(server.state().folders.isEmpty());
    }

    @Test
    public void sharingClosesThePanelAndStartsTheShare() throws Exception {
        ProductDetailActivity detail = openLoaded(1, "苹果");
        View panel = detail.findViewById(R.id.share_layout);
        // The title bar's right side opens the share panel; it must be visible before an option is
        // chosen.
        detail.findViewById(R.id.title_right_layout).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        detail.findViewById(R.id.tv_winxin_friend).performClick();

        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("分享开始......", ShadowToast.getTextOfLatestToast());
    }
}
