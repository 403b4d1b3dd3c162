/*
 * Robolectric tests of the category screens: the Category tab of the main screen and the
 * single-category screen, each a class list beside a pinned-header product list. showing records
 * which activity and view the helpers search, so it must run before the badge, title or row
 * lookups. The short screen qualifier means only rows in view are found. The tests cover class
 * headers and prices, the class highlight on scroll, plus and minus changing the server's cart,
 * and an empty category.
 */
package com.taldavio.shoppingguide.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshPinnedHeaderListView;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.MainActivity;
import com.taldavio.shoppingguide.activity.ProductDetailActivity;
import com.taldavio.shoppingguide.activity.SpecifiedCategoryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@Config(qualifiers = "w360dp-h480dp")
public class CategoryTest extends CatalogTestBase {
    private Activity activity;
    private View screen;
    private ListView classes;
    private ListView products;

    private void openCategoryTab() throws Exception {
        MainActivity main = openMain();
        // The third tab is the category tab; its fragment is then looked up by the tag
        // CategoryFragment.
        main.findViewById(R.id.ll_tab3).performClick();
        showing(main, tab(main, "CategoryFragment"));
        // The tab counts as ready once the apple row is laid out and GetMyCartCount has been asked
        // for at least twice. The sleep then lets the last replies land before waitFor runs once
        // more with a condition already met.
        waitFor(() -> rowOf(products, "苹果") != null && calls("GetMyCartCount") >= 2);
        Thread.sleep(200);
        waitFor(() -> true);
    }

    private void openCategory(int id, String title) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecifiedCategoryActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        SpecifiedCategoryActivity category = start(SpecifiedCategoryActivity.class, intent);
        showing(category, category.getWindow().getDecorView());
    }

    private void showing(Activity shown, View content) {
        activity = shown;
        screen = content;
        classes = (ListView) screen.findViewById(R.id.mLetterListView);
        // The list inside the pull-to-refresh wrapper; its attached rows are the ones rowOf
        // searches.
        products = ((PullToRefreshPinnedHeaderListView) screen.findViewById(R.id.mListView)).getRefreshableView();
    }

    private TextView badge() {
        return (TextView) screen.findViewById(R.id.tv_gwc_num);
    }

    private TextView title(String product) {
        return (TextView) rowOf(products, product).findViewById(R.id.group_title);
    }

    @Test
    public void showsEachClassWithItsProductsUnderAPinnedHeaderAndATapOpensTheProduct() throws Exception {
        openCategoryTab();

        assertEquals(3, classes.getAdapter().getCount());
        assertNotNull(rowOf(classes, "新鲜水果"));
        assertNotNull(rowOf(classes, "粮油"));
        assertEquals("新鲜水果", title("苹果").getText().toString());
        assertEquals("¥9.90", text(rowOf(products, "苹果"), R.id.product_price));
        // Only a class's first product shows the class title, so the second fruit hides it.
        assertEquals(View.GONE, title("香蕉").getVisibility());
        assertEquals("蔬菜", title("西红柿").getText().toString());
        assertNull(rowOf(products, "橙子"));

        // Bringing product position 3 to the top must highlight its class, 蔬菜, in the class list
        // with the title colour.
        products.setSelection(3);
        waitFor(() -> products.getFirstVisiblePosition() == 3);
        int highlight = ContextCompat.getColor(activity, R.color.title_bg_color);
        waitFor(() -> ((TextView) rowOf(classes, "蔬菜").findViewById(R.id.product_leb_lettter_name)).getCurrentTextColor() == highlight);

        // Tapping the row's item view starts the product detail with product id 3 and its name.
        rowOf(products, "西红柿").findViewById(R.id.itemView).performClick();
        Intent detail = nextStarted(activity);
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("ProductId", 0));
        assertEquals("西红柿", detail.getStringExtra("productName"));
    }

    @Test
    public void plusAndMinusInACategoryChangeTheServersCart() throws Exception {
        logInSeedUser(server.state());
        openCategoryTab();

        rowOf(products, "西红柿").findViewById(R.id.img_add).performClick();
        // Plus sets the badge, the server cart and the row count to 1. Minus takes them back to 0
        // by deleting the cart line with exactly one DelCart.
        waitFor(() -> "1".contentEquals(badge().getText()));
        assertEquals(1, cartNum(3));
        assertEquals("1", ((TextView) rowOf(products, "西红柿").findViewById(R.id.tv_num)).getText().toString());

        rowOf(products, "西红柿").findViewById(R.id.img_reduce).performClick();
        waitFor(() -> "0".contentEquals(badge().getText()));
        assertEquals(0, cartNum(3));
        assertEquals(1, calls("DelCart"));
    }

    @Test
    public void aCategoryScreenShowsJustThatClass() throws Exception {
        logInSeedUser(server.state());
        // Product 2 has three in the server cart before the screen opens, so both the badge and
        // the banana row show 3.
        putInCart(2, 3);
        openCategory(1, "新鲜水果");
        waitFor(() -> "3".contentEquals(badge().getText()));

        assertEquals(1, classes.getAdapter().getCount());
        assertNotNull(rowOf(products, "苹果"));
        assertNull(rowOf(products, "西红柿"));
        assertEquals("3", ((TextView) rowOf(products, "香蕉").findViewById(R.id.tv_num)).getText().toString());
        // The regex keeps the categoryId parameter of the last GetProduct query, so
        // "…&categoryId=1&…" becomes "categoryId=1". If the parameter is absent the whole string
        // is kept and the check fails.
        assertEquals("categoryId=1", server.lastParams("GetProduct").replaceAll(".*&(categoryId=\\d+).*", "$1"));
    }

    @Test
    public void anEmptyCategoryHidesThePanel() throws Exception {
        openCategory(4, "零食");

        waitFor(() -> "目前该门店没有商品".equals(ShadowToast.getTextOfLatestToast()));
        // Category 4 has no products, so the screen shows the no-products toast and hides the
        // category panel.
        assertEquals(View.GONE, screen.findViewById(R.id.is_show_category_layout).getVisibility());
    }
}
