/*
 * Helpers for Robolectric tests of the store screens. They read what a store list or a place list
 * shows, type a search and tap rows as a user would, and wait for the shop server's answers to
 * reach the main looper. They also add cart rows straight into the server's state, so that later
 * requests see them. The RecyclerView helpers lay the list out first, because no row view exists
 * before a layout pass.
 */
package com.taldavio.shoppingguide.store;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.ShopTestBase;
import com.taldavio.shoppingguide.model.StoreEntity;
import com.taldavio.shoppingguide.server.State;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Drives the store screens the way a user does. */
abstract class StoreTestBase extends ShopTestBase {
    /** Near 人民广场, Shanghai: 南京东路店 (mid 5) about 0.9 km, 静安寺店 (mid 7) about 2.7 km, 王府井店 in Beijing far away. */
    static final double PEOPLES_SQUARE_LAT = 31.2304;
    static final double PEOPLES_SQUARE_LON = 121.4737;

    /** The stores a list shows, in order (header rows left out). */
    static List<String> storeNames(ListView list) {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // A ListView with header rows wraps its adapter, so positions run over the headers too;
        // only StoreEntity items are kept, and the instanceof check also passes over a null item.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof StoreEntity) {
                names.add(((StoreEntity) item).Fendianname);
            }
        }
        return names;
    }

    /** Types into the title bar's search box and taps its right action. */
    static void search(Activity a, String keyword) {
        ((EditText) a.findViewById(R.id.search_et)).setText(keyword);
        a.findViewById(R.id.title_right_layout).performClick();
    }

    /** Taps the row at position of a list of places (PoiAdapter), laying the list out first. */
    static void pickPlace(RecyclerView list, int position) {
        // Without a measure and layout pass the RecyclerView has bound no rows, and
        // findViewHolderForAdapterPosition would give null here.
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void layOut(RecyclerView list) {
        // The fixed 480 x 1600 px size binds only the rows that fit; a position below that height
        // still has no view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    /** The names of the places a list of places shows. */
    static List<String> placeNames(RecyclerView list) {
        List<String> names = new ArrayList<String>();
        layOut(list);
        // Every row of the adapter must fit in the laid-out 1600 px, or a null holder ends this
        // loop with a NullPointerException.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((android.widget.TextView) list.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** Runs the main looper until every request sent so far is answered and its answer handled. */
    void waitForReplies() throws Exception {
        // The main looper is idled only after no call is left running, so the callbacks those
        // calls posted to it run before this returns.
        waitFor(() -> FoodApplication.getInstance().getBus().getDispatcher().getRunningCallCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    State.CartItem cartRow(int userId, int mid, int productId, int num) {
        State.CartItem item = new State.CartItem();
        // Taking nextId and raising it keeps ids apart across rows made in one test; the row joins
        // the server's state, so later answers include it.
        item.id = server.state().nextId++;
        item.userId = userId;
        item.openid = "device";
        item.mid = mid;
        item.productId = productId;
        item.num = num;
        server.state().cart.add(item);
        return item;
    }
}
