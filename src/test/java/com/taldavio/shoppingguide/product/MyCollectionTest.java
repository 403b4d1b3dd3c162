/*
 * Tests the favourites screen against the server's folder records. collect seeds a favourite
 * straight into server state for a given product; the tests then open MyCollectionActivity, wait
 * for its list, and act on the first visible row. The cases cover adding from product detail,
 * swipe-to-delete, ordering, opening and un-collecting from detail, a delisted product and a
 * server error. Deletions and un-collects reach the server as AddFolder requests, whose id and
 * Goods_Id params are checked along with the folder records left.
 */
package com.taldavio.shoppingguide.product;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.MyCollectionActivity;
import com.taldavio.shoppingguide.activity.ProductDetailActivity;
import com.taldavio.shoppingguide.activity.SubmitProductOrderActivity;
import com.taldavio.shoppingguide.model.CollectionEntity;
import com.taldavio.shoppingguide.server.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyCollectionTest extends ProductTestBase {

    @Before
    public void logInTheSeedUser() {
        logInSeedUser(server.state());
    }

    private State.Folder collect(int productId) {
        State.Folder f = new State.Folder();
        // Every seeded favourite gets Tid 77; a caller needing a second, distinct one overrides
        // it, as with 78 below.
        f.Tid = 77;
        f.userId = 1;
        f.productId = productId;
        f.mid = 5;
        f.storeId = 1;
        server.state().folders.add(f);
        // The same object that now sits in server state, so a caller's later changes reach the
        // server.
        return f;
    }

    private MyCollectionActivity openFavourites() {
        return start(MyCollectionActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class));
    }

    private static ListView list(MyCollectionActivity favourites) {
        return (ListView) favourites.findViewById(R.id.list);
    }

    /** The first row as the list shows it. */
    private View firstRow(MyCollectionActivity favourites) throws Exception {
        ListView list = list(favourites);
        // Items in the adapter are not enough: the row must be laid out before it has a position
        // to touch.
        waitFor(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    /** A finger drag from the row's right towards its left, as a user uncovers the delete area. */
    private void swipeLeft(ListView list, View row) throws Exception {
        // The vertical middle of the row, so every event of the drag stays inside it.
        int y = row.getTop() + row.getHeight() / 2;
        // Starts 20 px inside the list's right edge.
        int from = list.getWidth() - 20;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 40 px and 10 ms apart end 400 px left of the start; UP lands there at t +
            // 120.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from - i * 40, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, from - 400, y, 0));
        // Runs queued main-thread work for up to a second, so the row's settle scroll finishes
        // before callers measure it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aProductAddedInItsDetailIsListedInMyFavourites() throws Exception {
        MyCollectionActivity favourites = openFavourites();
        // With no favourites the screen shows a toast and an empty list.
        waitFor(() -> "你还未收藏商品".equals(ShadowToast.getTextOfLatestToast()));
        ProductDetailActivity detail = openProduct(2, "香蕉");
        // Waits for the detail to load, so the collect button acts on a loaded product.
        waitFor(() -> !((TextView) detail.findViewById(R.id.product_name)).getText().toString().isEmpty());
        detail.findViewById(R.id.tv_collect).performClick();
        // The favourites list that is already open picks up the new entry without being reopened.
        waitFor(() -> list(favourites).getAdapter().getCount() == 1);

        View row = firstRow(favourites);
        assertEquals("香蕉", ((TextView) row.findViewById(R.id.my_collection_product_name)).getText().toString());
        assertEquals("¥6.50", ((TextView) row.findViewById(R.id.my_collection_price)).getText().toString());
    }

    @Test
    public void deletingARowRemovesTheFavouriteOnTheServer() throws Exception {
        State.Folder folder = collect(1);
        // A second favourite, product 3, with its own Tid of 78.
        collect(3).Tid = 78;
        MyCollectionActivity favourites = openFavourites();
        waitFor(() -> list(favourites).getAdapter().getCount() == 2);
        View row = firstRow(favourites);
        swipeLeft(list(favourites), row);
        // The swipe leaves the row scrolled by exactly the delete area's width, fully uncovering
        // it.
        assertEquals(row.findViewById(R.id.holder).getWidth(), row.getScrollX());
        row.findViewById(R.id.holder).performClick();
        // The row leaves the adapter at once, before the server has answered.
        assertEquals(1, list(favourites).getAdapter().getCount());
        waitFor(() -> server.state().folders.size() == 1);

        assertEquals(1, ((CollectionEntity) list(favourites).getAdapter().getItem(0)).id);
        assertEquals(folder, server.state().folders.get(0));
        // The delete is sent as AddFolder with the favourite's Tid and product id; the first row
        // was product 3 (Tid 78), so the list shows it ahead of product 1.
        assertEquals("78", server.lastRequest("AddFolder").param("id"));
        assertEquals("3", server.lastRequest("AddFolder").param("Goods_Id"));
    }

    @Test
    public void orderingAFavouriteOpensTheOrderFormWithIt() throws Exception {
        collect(1);
        MyCollectionActivity favourites = openFavourites();
        firstRow(favourites).findViewById(R.id.my_collection_pay).performClick();

        Intent order = next(favourites, SubmitProductOrderActivity.class);
        // Flag 3 marks an order made from a favourite; the parcelled entity carries its product
        // id, Tid and price.
        assertEquals(3, order.getIntExtra("flag", 0));
        CollectionEntity entity = order.getParcelableExtra("CollectionEntity");
        assertEquals(1, entity.id);
        assertEquals(77, entity.Tid);
        assertEquals(9.9f, entity.price, 0.001f);
    }

    @Test
    public void unCollectingInTheDetailOpenedFromFavouritesEmptiesTheList() throws Exception {
        collect(1);
        MyCollectionActivity favourites = openFavourites();
        firstRow(favourites).findViewById(R.id.my_collection_product_image).performClick();
        Intent intent = next(favourites, ProductDetailActivity.class);
        // The detail is opened with flag 3 too.
        assertEquals(3, intent.getIntExtra("flag", 0));
        ProductDetailActivity detail = start(ProductDetailActivity.class, intent);
        TextView collect = (TextView) detail.findViewById(R.id.tv_collect);
        // The detail must first learn from the server that the product is collected before the tap
        // toggles it off.
        waitFor(() -> "已收藏".equals(collect.getText().toString()));
        collect.performClick();
        waitFor(() -> list(favourites).getAdapter().getCount() == 0);

        assertTrue(server.state().folders.isEmpty());
        // Un-collecting uses the same AddFolder request, with the favourite's Tid 77.
        assertEquals("77", server.lastRequest("AddFolder").param("id"));
        assertEquals("收藏", collect.getText().toString());
    }

    @Test
    public void aDelistedFavouriteCanBeNeitherOpenedNorOrdered() throws Exception {
        collect(1);
        // upselling 0 delists product 1 on the server.
        server.state().productById(1).upselling = 0;
        MyCollectionActivity favourites = openFavourites();
        View row = firstRow(favourites);
        // Both the order tap and the image tap are refused; one toast and no started screen cover
        // both.
        row.findViewById(R.id.my_collection_pay).performClick();
        row.findViewById(R.id.my_collection_product_image).performClick();

        assertEquals("你收藏的商品已经下架了！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(favourites).getNextStartedActivity());
    }

    @Test
    public void aServerErrorShowsTheNetworkMessageAndAnEmptyList() throws Exception {
        collect(1);
        // Only the next GetFolderProduct request fails, with status 500.
        server.failNext("GetFolderProduct", 500);
        MyCollectionActivity favourites = openFavourites();
        waitFor(() -> ShadowToast.showedToast("网络数据异常，请稍候再试！"));

        assertEquals(0, list(favourites).getAdapter().getCount());
    }
}
