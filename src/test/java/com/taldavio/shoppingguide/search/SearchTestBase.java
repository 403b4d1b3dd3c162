package com.taldavio.shoppingguide.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.ShopTestBase;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.server.State;
import com.taldavio.shoppingguide.util.ImageLoader;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The seed user at store 1 (mid 5), which also sells eleven "有机" products: one page of ten and one of one. */
abstract class SearchTestBase extends ShopTestBase {
    static final String PAGED_WORD = "有机";

    @Before
    public void logInAndStock() {
        FoodApplication app = FoodApplication.getInstance();
        Fresco.initialize(app, ImageLoader.getOkHttpImagePipelineConfig(app));
        State.User seed = server.state().userById(1);
        UserInfo u = new UserInfo();
        u.id = seed.id;
        u.issuccess = true;
        u.mobile = seed.phone;
        u.nick_name = seed.nick_name;
        u.address = seed.address;
        u.mid = 5;
        u.store_id = 1;
        app.saveUserInfo(u);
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

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the given one started last, checking its class. */
    static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static EditText searchBox(Activity a) {
        return (EditText) a.findViewById(R.id.search_et);
    }

    /** The result grid of ProductSearchDetailActivity. */
    static GridView grid(Activity a) {
        return ((PullToRefreshGridView) a.findViewById(R.id.search_gridview)).getRefreshableView();
    }

    /** The tv_name texts of the rows an adapter view's adapter makes. */
    static List<String> names(AdapterView<?> list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    int requests(String method) {
        int n = 0;
        for (com.taldavio.shoppingguide.server.Request r : server.log()) {
            if (r.method().equals(method)) {
                n++;
            }
        }
        return n;
    }
}
