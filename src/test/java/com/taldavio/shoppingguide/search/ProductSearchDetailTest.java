/*
 * Robolectric tests of the product search result grid, each started with a searchName extra
 * against a test server. open() waits until both the cart count and product requests have reached
 * the server, then pumps the main looper so their replies land. pullUp() fakes a drag at the
 * grid's end, and row() maps an adapter position to its on-screen view. cartNum() reads the
 * server's cart for user 1, so the assertions check what the server stored, not just what is
 * shown.
 */
package com.taldavio.shoppingguide.search;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.LoginActivity;
import com.taldavio.shoppingguide.activity.ProductSearchDetailActivity;
import com.taldavio.shoppingguide.activity.ShoppingCartActivity;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.server.State;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The result grid that confirming a word on the search screen opens (extra searchName). */
public class ProductSearchDetailTest extends SearchTestBase {

    private ProductSearchDetailActivity open(String word) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductSearchDetailActivity.class);
        ProductSearchDetailActivity a = start(ProductSearchDetailActivity.class, intent.putExtra("searchName", word));
        // Replies come back off the main thread, so ten rounds of a 30ms sleep followed by a
        // looper idle (about 300ms) let them post and run.
        waitFor(() -> server.lastRequest("GetMyCartCount") != null && server.lastRequest("GetProduct") != null);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        return a;
    }

    /** A finger pulling the grid up from its end and letting go. */
    private void pullUp(ProductSearchDetailActivity a) {
        PullToRefreshGridView view = (PullToRefreshGridView) a.findViewById(R.id.search_gridview);
        // Selecting the last item puts the grid at its end, where a pull from below starts.
        grid(a).setSelection(grid(a).getCount() - 1);
        ShadowLooper.idleMainLooper();
        float x = view.getWidth() / 2f;
        // The drag starts 10px above the view's bottom, at the horizontal center.
        float y = view.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // There are twenty moves, each 30px higher and 10ms later, so the finger rises 600px over
        // 200ms before lifting at 300ms.
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y - 600, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The row of the grid at position, as laid out on screen. */
    private View row(ProductSearchDetailActivity a, int position) {
        ShadowLooper.idleMainLooper();
        GridView grid = grid(a);
        // getChildAt counts only visible children. Position 12 with first visible position 10
        // gives child 2, and a position off screen gives null.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    @Test
    public void pullingUpLoadsTheNextPageAndStopsAtTheLast() throws Exception {
        ProductSearchDetailActivity a = open(PAGED_WORD);
        waitFor(() -> grid(a).getCount() == 10);
        assertEquals(PAGED_WORD + "蔬菜1", names(grid(a)).get(0));

        pullUp(a);
        // The second page holds one more item, so the grid grows from 10 to 11 and the request
        // asks for page 2.
        waitFor(() -> calls("GetProduct") == 2 && grid(a).getCount() == 11);
        assertTrue(server.lastParams("GetProduct").contains("pageIndex=2&pagesize=10"));
        assertEquals(PAGED_WORD + "蔬菜1", names(grid(a)).get(0));
        assertEquals(PAGED_WORD + "蔬菜11", names(grid(a)).get(10));

        pullUp(a);
        waitFor(() -> "全部加载完成".equals(ShadowToast.getTextOfLatestToast()));
        // After the final toast, a pause and an idle give any late request time to show up before
        // the count is checked again.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(2, calls("GetProduct"));

        searchBox(a).setText("苹果");
        searchBox(a).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> calls("GetProduct") == 3);
        // A new word restarts paging at page 1.
        assertTrue(server.lastParams("GetProduct").startsWith("ProductName=苹果&pageIndex=1&"));
    }

    @Test
    public void aWordWithNoMatchLeavesTheGridEmptyAndSaysSo() throws Exception {
        ProductSearchDetailActivity a = open("没有这种");
        assertEquals(0, grid(a).getCount());

        searchBox(a).setText("也没有");
        searchBox(a).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The toast is checked after the second search, and the grid stays empty for both words.
        waitFor(() -> "抱歉，未搜索到任何结果".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, grid(a).getCount());
        assertTrue(server.lastParams("GetProduct").startsWith("ProductName=也没有&pageIndex=1"));
    }

    @Test
    public void theCartButtonOfAResultChangesTheServersCart() throws Exception {
        ProductSearchDetailActivity a = open("苹果");
        waitFor(() -> grid(a).getCount() == 1);

        row(a, 0).findViewById(R.id.img_add).performClick();
        // The title bar badge, the row's own count and the server's cart must all agree after each
        // click.
        waitFor(() -> "1".equals(((TextView) a.findViewById(R.id.tv_gwc_num)).getText().toString()));
        assertEquals(1, cartNum(1));
        assertEquals("1", ((TextView) row(a, 0).findViewById(R.id.tv_num)).getText().toString());

        row(a, 0).findViewById(R.id.img_add).performClick();
        waitFor(() -> "2".equals(((TextView) a.findViewById(R.id.tv_gwc_num)).getText().toString()));
        assertEquals(2, cartNum(1));

        a.findViewById(R.id.floating_button).performClick();
        next(a, ShoppingCartActivity.class);
    }

    @Test
    public void addingTwoResultsBeforeTheFirstReplyCountsOneForEach() throws Exception {
        ProductSearchDetailActivity a = open(PAGED_WORD);
        waitFor(() -> grid(a).getCount() == 10);
        View first = row(a, 0);
        View second = row(a, 1);
        // The baseline count excludes the cart-count calls made while the screen opened.
        int counts = calls("GetMyCartCount");

        // Both clicks happen before either reply is handled, and each product must still end up
        // with exactly one in the cart.
        first.findViewById(R.id.img_add).performClick();
        second.findViewById(R.id.img_add).performClick();
        waitFor(() -> calls("GetMyCartCount") == counts + 2 && "2".equals(text(a, R.id.tv_gwc_num)));

        // The first two rows of the paged results hold products 101 and 102.
        assertEquals(1, cartNum(101));
        assertEquals(1, cartNum(102));
        assertEquals("1", text(row(a, 0), R.id.tv_num));
        assertEquals("1", text(row(a, 1), R.id.tv_num));
    }

    @Test
    public void theCartButtonAsksAGuestToLogInAndComesBackToTheSameSearch() throws Exception {
        // A UserInfo that has only mid set replaces the logged-in user, so the screen treats the
        // user as a guest.
        UserInfo guest = new UserInfo();
        guest.mid = 5;
        FoodApplication.getInstance().saveUserInfo(guest);
        ProductSearchDetailActivity a = open("苹果");
        waitFor(() -> grid(a).getCount() == 1);

        row(a, 0).findViewById(R.id.img_add).performClick();

        // The login screen receives the intent to reopen once login succeeds, and that intent
        // keeps the search word.
        Intent back = next(a, LoginActivity.class).getParcelableExtra("jumpIntent");
        assertEquals(ProductSearchDetailActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("苹果", back.getStringExtra("searchName"));
        assertTrue(a.isFinishing());
        // An empty server cart shows the guest's click added nothing.
        assertTrue(server.state().cart.isEmpty());
    }

    /**
     * Sums num over every cart entry for user 1 and this product, so duplicate entries add
     * together and no entry gives 0.
     */
    private int cartNum(int productId) {
        int n = 0;
        for (State.CartItem item : server.state().cart) {
            if (item.userId == 1 && item.productId == productId) {
                n += item.num;
            }
        }
        return n;
    }
}
