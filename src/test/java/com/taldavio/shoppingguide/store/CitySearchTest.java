/*
 * Covers the place search opened from the pickup-store list. Searches run in the current or a
 * chosen city, and a picked place re-centres the store list on it. Before each test, the device is
 * located and the store list is opened and loaded. Then locate_layout is tapped, and its intent is
 * both kept and followed into LocationSearchActivity's address variant, which lists places around
 * the position first. Robolectric does not carry results between activities, so pickFirstPlace
 * passes the search screen's result back to the store list by hand with the kept intent.
 */
package com.taldavio.shoppingguide.store;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.LocateAddressActivity;
import com.taldavio.shoppingguide.activity.LocationSearchAddressActivity;
import com.taldavio.shoppingguide.model.SortModel;
import com.taldavio.shoppingguide.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** From the store list to the place search (LocationSearchAddressActivity): another city, a place, stores near it. */
public class CitySearchTest extends StoreTestBase {
    private LocateAddressActivity stores;
    private Intent searchIntent;
    private LocationSearchAddressActivity search;

    @Before
    public void openSearch() throws Exception {
        locateAt(PEOPLES_SQUARE_LAT, PEOPLES_SQUARE_LON);
        stores = start(LocateAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocateAddressActivity.class));
        waitFor(() -> !storeNames(storeList()).isEmpty());
        stores.findViewById(R.id.locate_layout).performClick();
        // peek leaves the intent queued for follow to start from, and the same intent is later
        // handed to receiveResult as the request.
        searchIntent = shadowOf(stores).peekNextStartedActivity();
        search = follow(stores, LocationSearchAddressActivity.class);
        waitFor(() -> !placeNames(places()).isEmpty());
    }

    private XListView storeList() {
        return (XListView) stores.findViewById(R.id.address_xList);
    }

    private Fragment fragment(String tag) {
        return search.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private RecyclerView places() {
        // The place list lives in the fragment tagged SearchAddressListFragment, not in the
        // activity's own layout.
        return (RecyclerView) fragment("SearchAddressListFragment").getView().findViewById(R.id.recyclerView);
    }

    /** Picks the first place found and hands the result back to the store list. */
    private void pickFirstPlace() {
        pickPlace(places(), 0);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        shadowOf(stores).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
    }

    @Test
    public void searchingAPlaceListsTheStoresNearIt() throws Exception {
        // The title city comes from the located position.
        assertEquals("上海市", ((TextView) search.findViewById(R.id.title_curr_city)).getText().toString());
        search(search, "静安寺");
        waitFor(() -> placeNames(places()).equals(Collections.singletonList("静安寺")));
        pickFirstPlace();
        // After the pick, the stores are re-ordered nearest-first to the chosen place. The
        // GetAround request sends its latitude with six decimals.
        waitFor(() -> storeNames(storeList()).equals(Arrays.asList("静安寺店", "南京东路店")));

        assertEquals("静安寺", ((TextView) stores.findViewById(R.id.shipping_locate_text)).getText().toString());
        assertEquals("31.223500", server.lastRequest("GetAround").param("lat"));
    }

    @Test
    public void anotherCityListsTheStoresThere() throws Exception {
        // Back in the title opens the city list fragment instead of leaving the screen.
        search.findViewById(R.id.title_back_layout).performClick();
        ListView cities = (ListView) fragment("CityListFragment").getView().findViewById(R.id.listView);
        // Scans every row. The index stays -1 if the city is missing, and the click then fails.
        int beijing = -1;
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            if ("北京".equals(((SortModel) cities.getAdapter().getItem(i)).name)) {
                beijing = i;
            }
        }
        cities.performItemClick(null, beijing, beijing);
        assertEquals("北京", ((TextView) search.findViewById(R.id.title_curr_city)).getText().toString());
        search(search, "王府井");
        waitFor(() -> placeNames(places()).equals(Collections.singletonList("王府井百货大楼")));
        pickFirstPlace();
        waitFor(() -> storeNames(storeList()).equals(Collections.singletonList("王府井店")));
    }

    @Test
    public void aPlaceThatIsNotFoundShowsTheEmptyStateAndKeepsTheList() throws Exception {
        // An unknown place shows the not-found toast. The earlier results stay and the screen
        // stays open.
        search(search, "火星基地");
        waitFor(() -> "未找到结果".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(Collections.singletonList("人民广场"), placeNames(places()));
        assertFalse(search.isFinishing());
    }
}
