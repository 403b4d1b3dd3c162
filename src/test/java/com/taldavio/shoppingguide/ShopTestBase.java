/*
 * Base for screen tests run under Robolectric. Before each test it starts a ShopServer on a port
 * the system picks and points the app's index URL at it. After each test it closes every screen
 * opened through launch or start, stops the server and clears the static default EventBus. Tests
 * drive screens, then call waitFor to pump the main looper until the server's reply has been
 * handled, and check results in both the app's UserInfo and the server's State and request log.
 * The static helpers seed that state directly: a logged-in user, a chosen store, cart rows and a
 * GPS fix.
 */
package com.taldavio.shoppingguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.server.Request;
import com.taldavio.shoppingguide.server.ShopServer;
import com.taldavio.shoppingguide.server.State;
import com.taldavio.shoppingguide.util.OpenIdUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the shop server stand-in on a free port for each test and points the app at it; the screens
 * a test starts with start/launch are closed after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    /**
     * Set anew by startServer before every test; tests read and change its state() and read its
     * log().
     */
    protected ShopServer server;
    /**
     * Every controller made by launch, so stopServer can pause, stop and destroy each one in turn.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take whichever port is free, and indexUrl() then reports the real
        // address.
        server = ShopServer.start(0);
        // A static field, so it is written here before any test body creates a screen.
        AppConfig.INDEX_URL = server.indexUrl();
    }

    @After
    public void stopServer() throws Exception {
        // Screens left open would still get the next test's location and bus events.
        for (ActivityController<?> c : controllers) {
            // Follows lifecycle order, pause then stop then destroy, so each screen's teardown
            // callbacks run as they would on a device.
            c.pause().stop().destroy();
        }
        server.stop();
        // EventBus.getDefault() is static: screens of one test must not receive the next test's events.
        java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper until the condition holds (the server's answer is handled). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Allows ten seconds of wall-clock time. Each round runs all due main-looper tasks, checks
        // the condition, then sleeps 20 ms so work on other threads, such as the server's reply,
        // can arrive.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /** Runs the main looper with its clock moving on by step each round (delayed posts: animations, progress) until the condition holds. */
    protected void waitFor(Callable<Boolean> condition, Duration step) throws Exception {
        // Allows twenty seconds, because each round also moves the looper's clock on by step. With
        // a step of 1 s, a task posted 3 s ahead runs by the third round.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    protected void waitForToast(String text) throws Exception {
        // Compares against the latest toast only, so a matching toast that was followed by another
        // one does not count.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** How many requests of the method the server has had. */
    protected int calls(String method) {
        // Counts over this test's server log. For example, two ZLLogin requests make
        // calls("ZLLogin") return 2.
        int n = 0;
        for (Request r : server.log()) {
            if (r.method().equals(method)) {
                n++;
            }
        }
        return n;
    }


    /** Picks the store (merchant mid, store id, name) as the store list keeps it in the user. */
    protected static void chooseStore(int mid, int storeId, String pickUpPoint) {
        UserInfo user = FoodApplication.getInstance().getUserInfo();
        user.mid = mid;
        user.store_id = storeId;
        user.pick_up_point = pickUpPoint;
        FoodApplication.getInstance().saveUserInfo(user);
    }

    protected static void chooseStore(int mid, int storeId) {
        // Keeps the pickup point name the user already has and changes only mid and store id.
        chooseStore(mid, storeId, FoodApplication.getInstance().getUserInfo().pick_up_point);
    }

    /** Logs in the seed user 13800000000 with the fields the server's login answers; the store picked before stays. */
    protected static UserInfo logInSeedUser(State state) {
        // Copies the fields of the server's user with id 1 into the app's user, so the app looks
        // logged in without a login request.
        State.User u = state.userById(1);
        UserInfo user = FoodApplication.getInstance().getUserInfo();
        user.issuccess = true;
        user.id = u.id;
        user.mobile = u.phone;
        user.nick_name = u.nick_name;
        user.address = u.address;
        FoodApplication.getInstance().saveUserInfo(user);
        return user;
    }

    /** Logs in the seed user at the seed store 南京东路店 (mid 5) with all that the store list keeps of it. */
    protected static UserInfo logInAtSeedStore(State state) {
        // Takes the first store in the server state and copies every field the store list keeps;
        // logInSeedUser then fills in the user fields.
        State.Store s = state.stores.get(0);
        UserInfo user = FoodApplication.getInstance().getUserInfo();
        user.mid = s.mid;
        user.store_id = s.id;
        user.pick_up_point = s.Fendianname;
        user.pick_up_address = s.addr;
        user.pick_up_time = s.picktime;
        user.xPoint = s.xPoint;
        user.yPoint = s.yPoint;
        user.Distance = s.Distance;
        user.DistancePrice = s.DistancePrice;
        user.IsDistribution = s.IsDistribution;
        return logInSeedUser(state);
    }

    /** Puts num of the product into the seed user's cart at the seed store, as this device. */
    protected static State.CartItem cartRow(State state, int productId, int num) {
        State.CartItem c = new State.CartItem();
        // Takes the next id from the state's shared counter and advances it, so rows made here
        // never share an id with other rows numbered from that counter.
        c.id = state.nextId++;
        c.userId = 1;
        // The row is fixed to user 1 and to mid 5 with store 1, the seed store; the openid ties it
        // to this device.
        c.openid = OpenIdUtil.getOpenId();
        c.mid = 5;
        c.storeId = 1;
        c.productId = productId;
        c.num = num;
        state.cart.add(c);
        return c;
    }

    /** Sets the device's last known GPS fix. */
    protected static void locateAt(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // The fix goes onto the shadow of the app's LocationManager, for the GPS provider only.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Creates, starts and resumes a screen (intent may be null); it is closed after the test. */
    protected <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start, post-create, resume and visible, in that
        // order.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        // Recorded so stopServer closes it; screens built directly with Robolectric.buildActivity
        // are not recorded.
        controllers.add(c);
        return c;
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // Works like launch but returns the activity; the controller is still recorded and closed
        // after the test.
        return launch(type, intent).get();
    }

    /** The intent of the screen the given one started last, checked by class. */
    protected static Intent next(Activity from, Class<?> type) {
        // getNextStartedActivity takes the intent off the shadow's list, so two calls for one
        // screen read two different starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        // Compares class names as strings, so a start of any other screen fails here with both
        // names shown.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the screen the given one started last, checking its class. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        return start(type, next(from, type));
    }

    /** The first not yet taken screen of that type the given one started, skipping others; null if none. */
    protected static Intent startedOf(Activity from, Class<?> type) {
        // Each call uses up one intent, so screens skipped on the way are no longer there for
        // later next or startedOf calls.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }

    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A list's own adapter, without its header and footer rows. */
    protected static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // A list with headers or footers wraps its adapter in HeaderViewListAdapter; unwrapping
        // makes position 0 the first data row.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
