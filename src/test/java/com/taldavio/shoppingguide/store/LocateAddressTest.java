/*
 * Covers the pickup-store list. It loads stores near the located position, and picking one saves
 * it to the user, posts a StoreEntityHolder and clears the cart for the old store, asking first
 * when the cart has items. The test instance subscribes to the EventBus before each test and
 * unsubscribes after it, so posted records the last holder sent, or stays null. openLocated places
 * the device, opens the screen and waits for rows. pick offsets the tapped position past the
 * list's header row.
 */
package com.taldavio.shoppingguide.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.LocateAddressActivity;
import com.taldavio.shoppingguide.event.StoreEntityHolder;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.util.OpenIdUtil;
import com.taldavio.shoppingguide.view.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pickup-store list (自提点): nearest stores, picking one, the cart question. */
public class LocateAddressTest extends StoreTestBase {
    /**
     * JUnit makes a new instance per test, so this starts null in each one.
     */
    private StoreEntityHolder posted;

    @Subscribe
    public void onStore(StoreEntityHolder holder) {
        posted = holder;
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        // Without unregistering, a stale instance would keep receiving events from later tests.
        EventBus.getDefault().unregister(this);
    }

    private LocateAddressActivity open() {
        return start(LocateAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocateAddressActivity.class));
    }

    private static XListView list(LocateAddressActivity a) {
        return (XListView) a.findViewById(R.id.address_xList);
    }

    private LocateAddressActivity openLocated() throws Exception {
        locateAt(PEOPLES_SQUARE_LAT, PEOPLES_SQUARE_LON);
        LocateAddressActivity a = open();
        waitFor(() -> !storeNames(list(a)).isEmpty());
        return a;
    }

    /** Taps the store at index i of the list (the list's header row comes first). */
    private static void pick(LocateAddressActivity a, int i) {
        XListView list = list(a);
        // The position counts the header rows, while the id is the data index.
        list.performItemClick(null, i + list.getHeaderViewsCount(), i);
    }

    @Test
    public void theNearestStoresComeFirst() throws Exception {
        // The requested latitude is sent with six decimals. The position and the place label are
        // both saved to the user.
        locateAt(31.2235, 121.4453);
        LocateAddressActivity a = open();
        waitFor(() -> !storeNames(list(a)).isEmpty());

        assertEquals(Arrays.asList("静安寺店", "南京东路店"), storeNames(list(a)));
        assertEquals("在静安寺附近", ((TextView) a.findViewById(R.id.shipping_locate_text)).getText().toString());
        assertEquals("31.223500", server.lastRequest("GetAround").param("lat"));
        assertEquals(31.2235, FoodApplication.getInstance().getUserInfo().latitude, 1e-9);
        assertEquals("在静安寺附近", FoodApplication.getInstance().getUserInfo().lastLocation);
    }

    @Test
    public void aPickForAnotherScreenReturnsToIt() throws Exception {
        locateAt(PEOPLES_SQUARE_LAT, PEOPLES_SQUARE_LON);
        // With type 1 the screen returns RESULT_OK to its caller. Picking index 0 there saves mid
        // 5.
        LocateAddressActivity a = start(LocateAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocateAddressActivity.class).putExtra("type", 1));
        waitFor(() -> !storeNames(list(a)).isEmpty());
        pick(a, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(5, FoodApplication.getInstance().getUserInfo().mid);
    }

    @Test
    public void pickingAStoreSavesItAndPostsIt() throws Exception {
        LocateAddressActivity a = openLocated();
        // Index 1 is the second store. Its fields are saved, it is posted and the screen finishes.
        // DelCart then goes to the new mid 7 with userId 0, since no one is logged in.
        pick(a, 1);

        UserInfo user = FoodApplication.getInstance().getUserInfo();
        assertEquals(7, user.mid);
        assertEquals(3, user.store_id);
        assertEquals("静安寺店", user.pick_up_point);
        assertEquals("上海市静安区南京西路1618号", user.pick_up_address);
        assertEquals("10:00-22:00", user.pick_up_time);
        assertEquals("2.7km", user.pick_up_distance);
        assertNotNull(posted);
        assertEquals(3, posted.getStoreEntity().id);
        assertTrue(a.isFinishing());
        waitFor(() -> server.lastRequest("DelCart") != null);
        assertEquals("7", server.lastRequest("DelCart").param("mid"));
        assertEquals("0", server.lastRequest("DelCart").param("userId"));
    }

    @Test
    public void changingStoreWithItemsInTheCartAsksAndThenEmptiesIt() throws Exception {
        // The user is logged in at mid 5 with one cart row, so picking store mid 7 asks first. The
        // mid stays 5 until the answer.
        chooseStore(5, 1);
        logInSeedUser(server.state());
        cartRow(1, 5, 1, 2);
        LocateAddressActivity a = openLocated();
        pick(a, 1);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(5, FoodApplication.getInstance().getUserInfo().mid);
        // Confirming empties the server cart, then saves mid 7, posts store 3 and finishes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.state().cart.isEmpty());

        assertEquals(7, FoodApplication.getInstance().getUserInfo().mid);
        assertEquals(3, posted.getStoreEntity().id);
        assertTrue(a.isFinishing());
    }

    @Test
    public void sayingNoKeepsTheStoreAndTheCart() throws Exception {
        chooseStore(5, 1);
        logInSeedUser(server.state());
        cartRow(1, 5, 1, 2);
        LocateAddressActivity a = openLocated();
        pick(a, 1);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Declining changes nothing. No event is posted and the list stays open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        assertEquals(5, FoodApplication.getInstance().getUserInfo().mid);
        assertEquals(1, server.state().cart.size());
        assertNull(posted);
        assertFalse(a.isFinishing());
    }

    @Test
    public void anEmptyCartNeedsNoQuestion() throws Exception {
        chooseStore(5, 1);
        logInSeedUser(server.state());
        LocateAddressActivity a = openLocated();
        pick(a, 1);
        waitFor(a::isFinishing);

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The cart count is asked for the old store (mid 5) as user 1. With zero items, no
        // question is asked and the pick proceeds.
        assertEquals("openid=" + OpenIdUtil.getOpenId() + "&userId=1&mid=5", server.lastParams("GetMyCartCount"));
        assertEquals(7, FoodApplication.getInstance().getUserInfo().mid);
        assertNotNull(posted);
        waitFor(() -> server.lastRequest("DelCart") != null);
        assertEquals("1", server.lastRequest("DelCart").param("userId"));
    }

    @Test
    public void noLocationYetSendsNothingAndTheSearchStaysShut() throws Exception {
        LocateAddressActivity a = open();
        // With no location set, idling lets startup finish without any position.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        a.findViewById(R.id.locate_layout).performClick();

        // Without a location, no store request is sent and tapping locate_layout opens nothing.
        assertNull(server.lastRequest("GetAround"));
        assertEquals(Collections.emptyList(), storeNames(list(a)));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void noStoreInTheAreaShowsTheEmptyState() throws Exception {
        // A position with no stores around it gets the empty-area toast and an empty list.
        locateAt(23.1291, 113.2644);
        LocateAddressActivity a = open();
        waitFor(() -> "目前这区域暂时没有自提点".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(Collections.emptyList(), storeNames(list(a)));
    }

    @Test
    public void aServerErrorLeavesTheListEmpty() throws Exception {
        // A 500 on GetAround ends in the server-error toast with no rows.
        server.failNext("GetAround", 500);
        locateAt(PEOPLES_SQUARE_LAT, PEOPLES_SQUARE_LON);
        LocateAddressActivity a = open();
        waitFor(() -> "服务器数据异常,请检查后重试".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(Collections.emptyList(), storeNames(list(a)));
    }
}
