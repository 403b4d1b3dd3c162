/*
 * Shared setup and view helpers for the two search test classes. Before each test it picks store 1
 * at mid 5, logs in the seed user, and adds eleven products whose names start with PAGED_WORD,
 * giving paging and live search a known set. The helpers find the search box, unwrap the result
 * grid and read row names.
 */
package com.taldavio.shoppingguide.search;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.ShopTestBase;
import com.taldavio.shoppingguide.server.State;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

/** The seed user at store 1 (mid 5), which also sells eleven "有机" products: one page of ten and one of one. */
abstract class SearchTestBase extends ShopTestBase {
    static final String PAGED_WORD = "有机";

    @Before
    public void logInAndStock() {
        chooseStore(5, 1);
        logInSeedUser(server.state());
        // Ids run from 101 to 111 and prices follow i: product 11 has id 111, sale price 11 and
        // market price 12.
        for (int i = 1; i <= 11; i++) {
            State.Product p = new State.Product();
            p.id = 100 + i;
            p.mid = 5;
            p.productName = PAGED_WORD + "蔬菜" + i;
            p.categoryId = 2;
            p.img = "p3.png";
            p.stock = 10;
            p.salePrice = i;
            p.marketPrice = i + 1;
            server.state().products.add(p);
        }
    }

    static EditText searchBox(Activity a) {
        return (EditText) a.findViewById(R.id.search_et);
    }

    /** The result grid of ProductSearchDetailActivity. */
    static GridView grid(Activity a) {
        // The pull-to-refresh widget wraps the GridView that holds the adapter.
        return ((PullToRefreshGridView) a.findViewById(R.id.search_gridview)).getRefreshableView();
    }

    /** The tv_name texts of the rows an adapter view's adapter makes. */
    static List<String> names(AdapterView<?> list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built fresh with no recycled view, so off-screen positions count too and
            // the list's own children are left alone.
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }
}
