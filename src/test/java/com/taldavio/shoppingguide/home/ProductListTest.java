/*
 * Tests ProductListActivity, the list the home tiles open, for the new and promoted product sets
 * served by the stubbed shop server. openList starts the activity from an Intent carrying the flag
 * and stores activity and list for the helpers. Adapter counts are always one above the number of
 * products. Cart tests log in first; when logged out, plus must hand off to login with a way back
 * to the same list.
 */
package com.taldavio.shoppingguide.home;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.LoginActivity;
import com.taldavio.shoppingguide.activity.ProductDetailActivity;
import com.taldavio.shoppingguide.activity.ProductListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ProductListTest extends CatalogTestBase {
    private ProductListActivity activity;
    private ListView list;

    /** Opens the list as the home tiles do (flag 1 new, 2 promoted). */
    private void openList(int flag) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class);
        intent.putExtra("flag", flag);
        activity = start(ProductListActivity.class, intent);
        list = (ListView) activity.findViewById(R.id.product_listView);
        // One adapter entry is the extra one, so needing more than one entry and more than one
        // child view ensures a product row is both loaded and laid out.
        waitFor(() -> list.getAdapter().getCount() > 1 && list.getChildCount() > 1);
    }

    private TextView badge() {
        return (TextView) activity.findViewById(R.id.tv_gwc_num);
    }

    @Test
    public void theNewListShowsJustTheNewProducts() throws Exception {
        openList(1);

        // Three new products plus the extra entry; "香蕉" is not new and must be missing.
        assertEquals(3 + 1, list.getAdapter().getCount());
        assertNotNull(rowOf(list, "苹果"));
        assertNotNull(rowOf(list, "西红柿"));
        assertNotNull(rowOf(list, "花生油"));
        assertNull(rowOf(list, "香蕉"));

        // Clicking the "西红柿" row must open its detail with ProductId 3.
        list.performItemClick(rowOf(list, "西红柿"), 1, 1);
        Intent detail = nextStarted(activity);
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("ProductId", 0));
    }

    @Test
    public void thePromotedListShowsJustThePromotedProductsWithTheirOffer() throws Exception {
        openList(2);

        assertEquals(2 + 1, list.getAdapter().getCount());
        assertNotNull(rowOf(list, "香蕉"));
        assertNotNull(rowOf(list, "大米"));
        assertNull(rowOf(list, "苹果"));
        // A promoted row shows "特价" in its offer field.
        assertEquals("特价", ((TextView) rowOf(list, "大米").findViewById(R.id.product_price_order)).getText().toString());
    }

    @Test
    public void plusAddsToTheServersCartAndTheBadgeShowsItsCount() throws Exception {
        logInSeedUser(server.state());
        // Product 6 already has 2 in the cart, so the badge starts at 2.
        putInCart(6, 2);
        openList(1);
        waitFor(() -> "2".contentEquals(badge().getText()));

        // "苹果" is not in the cart yet, so plus adds a new line of 1 and the badge goes from 2 to
        // 3.
        rowOf(list, "苹果").findViewById(R.id.img_addcart).performClick();
        waitFor(() -> "3".contentEquals(badge().getText()));
        assertEquals(1, cartNum(1));

        // "花生油" is product 6, so its existing line rises from 2 to 3 and the badge reaches 4; this
        // is the only UpCart call.
        rowOf(list, "花生油").findViewById(R.id.img_addcart).performClick();
        waitFor(() -> "4".contentEquals(badge().getText()));
        assertEquals(3, cartNum(6));
        assertEquals(1, calls("UpCart"));
    }

    @Test
    public void plusWhileLoggedOutOpensLoginAndComesBackToTheList() throws Exception {
        openList(2);

        rowOf(list, "香蕉").findViewById(R.id.img_addcart).performClick();
        Intent login = nextStarted(activity);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // LoginActivity receives this list's Intent under "jumpIntent" with flag 2 intact, so
        // after login the user returns to the promoted list. The list itself finishes and no
        // AddCart is sent.
        Intent back = login.getParcelableExtra("jumpIntent");
        assertEquals(2, back.getIntExtra("flag", 0));
        assertTrue(activity.isFinishing());
        assertEquals(0, calls("AddCart"));
    }
}
