/*
 * Covers the store-address screens. AddAddressActivity saves a pickup contact at a store found
 * near a searched place, or deletes one in edit mode. ShopSelectActivity posts the store chosen,
 * and ShowNearbyShopActivity returns a picked place. Before each test, the device is located, a
 * store is chosen and the seed user is logged in. Screens opened for a result are followed and
 * their results handed back with receiveResult, because Robolectric does not return them by
 * itself. Only the store-picker test subscribes to StoreHolder events.
 */
package com.taldavio.shoppingguide.store;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.AddAddressActivity;
import com.taldavio.shoppingguide.activity.LocationSearchActivity;
import com.taldavio.shoppingguide.activity.ShopSelectActivity;
import com.taldavio.shoppingguide.activity.ShowNearbyShopActivity;
import com.taldavio.shoppingguide.event.StoreHolder;
import com.taldavio.shoppingguide.model.CityEntity;
import com.taldavio.shoppingguide.model.StoreEntity;
import com.taldavio.shoppingguide.server.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store-address screens: a user's pickup contact at a store (AddAddressActivity), the store picker, nearby places. */
public class StoreAddressTest extends StoreTestBase {
    /**
     * This stays null unless theStorePickerPostsTheChosenStore has registered this instance.
     */
    private StoreHolder posted;

    @Subscribe
    public void onStore(StoreHolder holder) {
        posted = holder;
    }

    @Before
    public void setUpUser() {
        locateAt(PEOPLES_SQUARE_LAT, PEOPLES_SQUARE_LON);
        chooseStore(5, 1);
        logInSeedUser(server.state());
    }

    private AddAddressActivity openAdd(Intent intent) throws Exception {
        AddAddressActivity a = start(AddAddressActivity.class, intent);
        // Waits for the requests the screen sends at start, so later assertions see their replies.
        waitForReplies();
        return a;
    }

    private static Intent addIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class);
    }

    /** Opens the city wheels and confirms the first province and city (北京市 北京市). */
    private void pickCity(AddAddressActivity a) throws Exception {
        a.findViewById(R.id.get_city_address).performClick();
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        // Confirming without turning the wheels keeps their first entries.
        popup.getContentView().findViewById(R.id.done_tv).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void aUserSavesAPickupContactAtAStoreNearAPlace() throws Exception {
        AddAddressActivity a = openAdd(addIntent());
        pickCity(a);
        assertEquals("北京市 北京市", ((TextView) a.findViewById(R.id.get_city_address)).getText().toString());

        LocationSearchActivity places = pickPlaceNear(a, "王府井");
        // The place comes back in the "poiInfo" extra of the search screen's result.
        PoiInfo place = shadowOf(places).getResultIntent().getParcelableExtra("poiInfo");
        assertEquals("王府井百货大楼", place.name);

        ListView stores = (ListView) a.findViewById(R.id.listView);
        waitFor(() -> storeNames(stores).equals(Collections.singletonList("王府井店")));
        // This ListView has no header, so position 0 is the first store.
        stores.performItemClick(null, 0, 0);
        type(a, R.id.user_name, "小明");
        type(a, R.id.user_phone_number, "13800000000");
        a.findViewById(R.id.address_submit_btn).performClick();
        waitFor(a::isFinishing);

        // The saved record ties user 1 to store 2, the store found near the place. It carries the
        // contact's name, the place name as the address, and the province and city codes from the
        // wheels.
        State.UserStore saved = server.state().userStores.get(0);
        assertEquals(1, saved.userId);
        assertEquals(2, saved.storeId);
        assertEquals("小明", saved.contacts);
        assertEquals("王府井百货大楼", saved.address);
        assertEquals("110000", saved.province);
        assertEquals("110100", saved.city);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void theFirstStoreShownSelectedIsSavedWithoutATap() throws Exception {
        AddAddressActivity a = openAdd(addIntent());
        pickCity(a);
        pickPlaceNear(a, "王府井");

        ListView stores = (ListView) a.findViewById(R.id.listView);
        waitFor(() -> storeNames(stores).equals(Collections.singletonList("王府井店")));
        // The first row arrives with isSelected 1, so submitting without a tap saves that store.
        assertEquals(1, ((StoreEntity) rows(stores).getItem(0)).isSelected);
        type(a, R.id.user_name, "小明");
        type(a, R.id.user_phone_number, "13800000000");
        a.findViewById(R.id.address_submit_btn).performClick();
        waitFor(a::isFinishing);

        assertEquals(2, server.state().userStores.get(0).storeId);
    }

    @Test
    public void aPlaceIsAskedOnlyAfterACityAndAContactOnlyWithAStore() throws Exception {
        AddAddressActivity a = openAdd(addIntent());
        // The place search is refused until a city is picked, with a toast and nothing started.
        a.findViewById(R.id.tv_my_loc).performClick();
        assertEquals("请选择所在城市", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        type(a, R.id.user_name, "小明");
        type(a, R.id.user_phone_number, "13800000000");
        a.findViewById(R.id.address_submit_btn).performClick();
        // Submitting without a store stops at a toast, and no AddUserStore request is sent.
        assertEquals("你还没有填写取货地址", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(server.lastRequest("AddUserStore"));
    }

    @Test
    public void editingAContactCanDeleteIt() throws Exception {
        // The record on the server and the entity passed in share id 77. With flag 1 the screen is
        // in edit mode, and its button deletes that record.
        State.UserStore contact = new State.UserStore();
        contact.id = 77;
        contact.userId = 1;
        contact.storeId = 1;
        server.state().userStores.add(contact);
        StoreEntity shown = new StoreEntity();
        shown.id = 77;
        shown.addr = "人民广场";
        shown.user_name = "小明";
        shown.telephone = "13800000000";
        AddAddressActivity a = openAdd(addIntent().putExtra("flag", 1).putExtra("storeEntity", shown));
        assertEquals("删除地址", ((TextView) a.findViewById(R.id.address_submit_btn)).getText().toString());

        a.findViewById(R.id.address_submit_btn).performClick();
        waitFor(a::isFinishing);

        assertTrue(server.state().userStores.isEmpty());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStorePickerPostsTheChosenStore() throws Exception {
        // Registered only for this test and unregistered right after the click, so no later test
        // is left subscribed.
        EventBus.getDefault().register(this);
        BDLocation here = new BDLocation();
        here.setLatitude(PEOPLES_SQUARE_LAT);
        here.setLongitude(PEOPLES_SQUARE_LON);
        ShopSelectActivity a = start(ShopSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopSelectActivity.class).putExtra("location", here));
        ListView list = (ListView) a.findViewById(R.id.listView);
        waitFor(() -> !storeNames(list).isEmpty());
        assertEquals(Arrays.asList("南京东路店", "静安寺店"), storeNames(list));

        // Position 1 is the second row, the store with id 3.
        list.performItemClick(null, 1, 1);
        EventBus.getDefault().unregister(this);

        assertEquals(3, posted.getStore().id);
        assertTrue(a.isFinishing());
    }

    @Test
    public void theNearbyPlacesScreenReturnsThePlacePicked() throws Exception {
        CityEntity shanghai = new CityEntity();
        shanghai.id = 310100;
        shanghai.name = "上海市";
        ShowNearbyShopActivity a = start(ShowNearbyShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowNearbyShopActivity.class).putExtra("curCity", shanghai));
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerView);
        // Its title bar has no search box and the screen never registers for one: the search is called as the title would.
        a.onSearch("豫园");
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        pickPlace(list, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("豫园", ((PoiInfo) shadowOf(a).getResultIntent().getParcelableExtra("poiInfo")).name);
    }

    /** Picks the first place the search finds for keyword and hands it back to the add screen. */
    private LocationSearchActivity pickPlaceNear(AddAddressActivity a, String keyword) throws Exception {
        a.findViewById(R.id.tv_my_loc).performClick();
        // The intent is only peeked, so follow can still start from it and the same intent can
        // pair with the result.
        Intent placeIntent = shadowOf(a).peekNextStartedActivity();
        LocationSearchActivity places = follow(a, LocationSearchActivity.class);
        RecyclerView list = (RecyclerView) places.findViewById(R.id.recyclerView);
        search(places, keyword);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        pickPlace(list, 0);
        shadowOf(a).receiveResult(placeIntent, Activity.RESULT_OK, shadowOf(places).getResultIntent());
        return places;
    }
}
