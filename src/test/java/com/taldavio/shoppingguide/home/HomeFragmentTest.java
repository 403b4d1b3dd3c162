/*
 * Exercises the home tab of MainActivity against the stubbed shop server from CatalogTestBase. It
 * covers the banner pages, the recommended product rows, the title bar and tile navigation, and
 * the plus/minus buttons that change the server's cart and the cart badge. Every test calls
 * openHome first, because it fills the activity, home and list fields that badge and button read.
 * Navigation is checked through the next started Intent's component and extras; the target screen
 * is never launched.
 */
package com.taldavio.shoppingguide.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.LocateAddressActivity;
import com.taldavio.shoppingguide.activity.LoginActivity;
import com.taldavio.shoppingguide.activity.MainActivity;
import com.taldavio.shoppingguide.activity.ProductDetailActivity;
import com.taldavio.shoppingguide.activity.ProductListActivity;
import com.taldavio.shoppingguide.activity.ProductSearchActivity;
import com.taldavio.shoppingguide.activity.ShoppingCartActivity;
import com.taldavio.shoppingguide.activity.SpecifiedCategoryActivity;
import com.taldavio.shoppingguide.activity.WebViewActivity;
import com.taldavio.shoppingguide.view.BannerView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HomeFragmentTest extends CatalogTestBase {
    private MainActivity activity;
    private View home;
    private RecyclerView list;

    /**
     * Opening counts as complete only after the cart count request has been made and the "苹果" row
     * is laid out, so later row and badge assertions never see an empty list.
     */
    private void openHome() throws Exception {
        activity = openMain();
        home = tab(activity, "HomeFragment");
        // The pull-to-refresh wrapper holds the real RecyclerView, and rows are searched inside
        // that inner view.
        list = ((PullToRefreshRecyclerView) home.findViewById(R.id.recyclerView)).getRefreshableView();
        waitFor(() -> calls("GetMyCartCount") > 0 && rowOf(list, "苹果") != null);
    }

    private TextView badge() {
        return (TextView) home.findViewById(R.id.tv_gwc_num);
    }

    /**
     * Reads a child of a product's row, and throws NullPointerException if that row is not
     * currently in the list.
     */
    private View button(String product, int id) {
        return rowOf(list, product).findViewById(id);
    }

    @Test
    public void showsTheStoresBannersAndRecommendedProducts() throws Exception {
        openHome();

        BannerView banner = (BannerView) home.findViewById(R.id.bannerview);
        // The nested child count reached through the banner's second child must be 3, matching the
        // three banner pages clicked in the next test.
        assertEquals(3, ((ViewGroup) ((ViewGroup) banner.getChildAt(1)).getChildAt(0)).getChildCount());
        for (String name : new String[]{"苹果", "香蕉", "黄瓜", "花生油"}) {
            assertNotNull(name, rowOf(list, name));
        }
        // The home list shows only some products: "西红柿" is absent here although ProductListTest
        // finds it in the new list.
        assertNull(rowOf(list, "西红柿"));
        assertNull(rowOf(list, "橙子"));
        // Prices carry a yuan sign and two decimals.
        assertEquals("¥9.90", ((TextView) button("苹果", R.id.adapter_home_grid_item_price)).getText().toString());
        assertEquals("0", badge().getText().toString());
    }

    @Test
    public void aBannerOpensItsProductCategoryOrWebPage() throws Exception {
        openHome();
        // The ViewPager is the banner's first child. Pages are found by tag through pageShown
        // rather than by child index.
        ViewPager pager = (ViewPager) ((BannerView) home.findViewById(R.id.bannerview)).getChildAt(0);

        // Page 0 must open a product detail, page 1 a category with its id and title, and page 2 a
        // web page with its url.
        pageShown(pager, 0).performClick();
        Intent product = nextStarted(activity);
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(1, product.getIntExtra("ProductId", 0));

        // Jumping without smooth scroll makes the pager switch at once, before pageShown searches
        // its children.
        pager.setCurrentItem(1, false);
        pageShown(pager, 1).performClick();
        Intent category = nextStarted(activity);
        assertEquals(SpecifiedCategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(1, category.getIntExtra("id", 0));
        assertEquals("新鲜水果", category.getStringExtra("title"));

        pager.setCurrentItem(2, false);
        pageShown(pager, 2).performClick();
        Intent web = nextStarted(activity);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://shop.example/activity.html", web.getStringExtra("url"));
    }

    /**
     * Returns the child whose tag equals the banner index. Integer.valueOf(...).equals compares by
     * value, so a null or non-Integer tag never matches. Throws AssertionError if no current child
     * has the tag.
     */
    private static View pageShown(ViewPager pager, int banner) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Integer.valueOf(banner).equals(pager.getChildAt(i).getTag())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page of banner " + banner);
    }

    @Test
    public void theTitleShowsThePickupPointAndOpensSearchAndTheStoreChoice() throws Exception {
        openHome();

        assertEquals("南京东路店", ((TextView) home.findViewById(R.id.locTextView)).getText().toString());
        home.findViewById(R.id.searchLayout).performClick();
        assertEquals(ProductSearchActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        home.findViewById(R.id.title_middle_layout).performClick();
        assertEquals(LocateAddressActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void theTilesOpenTheNewAndPromotedLists() throws Exception {
        openHome();

        home.findViewById(R.id.line_newpro).performClick();
        Intent newList = nextStarted(activity);
        assertEquals(ProductListActivity.class.getName(), newList.getComponent().getClassName());
        // Flag 1 opens new products and 2 opens promoted ones, the same values ProductListTest
        // uses.
        assertEquals(1, newList.getIntExtra("flag", 0));
        home.findViewById(R.id.line_discount).performClick();
        assertEquals(2, nextStarted(activity).getIntExtra("flag", 0));
    }

    @Test
    public void showAllOpensTheCategoryTab() throws Exception {
        openHome();

        home.findViewById(R.id.show_all_layout).performClick();
        waitFor(() -> tab(activity, "CategoryFragment").isShown());
        assertFalse(home.isShown());
    }

    @Test
    public void plusAndMinusChangeTheServersCartAndTheBadgeShowsItsCount() throws Exception {
        // Login must come first; the last test shows that plus while logged out opens login and
        // sends no AddCart.
        logInSeedUser(server.state());
        openHome();

        // The first plus on a product that is not in the cart makes the badge, the server quantity
        // for product 1 and the row's counter all read 1.
        button("苹果", R.id.img_add).performClick();
        waitFor(() -> "1".contentEquals(badge().getText()));
        assertEquals(1, cartNum(1));
        assertEquals("1", ((TextView) button("苹果", R.id.tv_num)).getText().toString());

        button("苹果", R.id.img_add).performClick();
        waitFor(() -> "2".contentEquals(badge().getText()));
        assertEquals(2, cartNum(1));
        // The second plus updates the existing line through UpCart. The regex pulls the type=N
        // pair out of the form parameters, and it must be type=0.
        assertEquals("type=0", server.lastParams("UpCart").replaceAll(".*&(type=\\d).*", "$1"));

        button("苹果", R.id.img_reduce).performClick();
        waitFor(() -> "1".contentEquals(badge().getText()));
        assertEquals(1, cartNum(1));
        assertEquals("1", ((TextView) button("苹果", R.id.tv_num)).getText().toString());

        tap(home.findViewById(R.id.frame_gwc));
        assertEquals(ShoppingCartActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void takingTheLastOneAwayRemovesTheItemFromTheCart() throws Exception {
        logInSeedUser(server.state());
        // One "香蕉" (product 2) is put in the cart before opening, so the badge starts at 1.
        putInCart(2, 1);
        openHome();
        waitFor(() -> "1".contentEquals(badge().getText()));
        assertEquals("1", ((TextView) button("香蕉", R.id.tv_num)).getText().toString());

        // Minus at quantity 1 must delete the line through a single DelCart call rather than leave
        // it at 0, and it hides the row's minus button.
        button("香蕉", R.id.img_reduce).performClick();
        waitFor(() -> "0".contentEquals(badge().getText()));
        assertTrue(server.state().cart.isEmpty());
        assertEquals(1, calls("DelCart"));
        assertEquals(View.GONE, button("香蕉", R.id.img_reduce).getVisibility());
    }

    @Test
    public void plusWhileLoggedOutOpensLogin() throws Exception {
        openHome();

        button("苹果", R.id.img_add).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        tap(home.findViewById(R.id.frame_gwc));
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // The fixed pause gives any stray AddCart request time to reach the server before the zero
        // count is checked.
        Thread.sleep(200);
        assertEquals(0, calls("AddCart"));
    }
}
