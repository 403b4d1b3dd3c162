/*
 * Walks the app's launch path under Robolectric: the splash pager, the guide screen that shows a
 * cached ad with a countdown, and the main screen's tab fragments. It also covers
 * push-notification routing, the connectivity receiver and the double-back exit. Each test first
 * seeds state: shared preferences and a cached image via cacheAd, a saved UserInfo, or a logged-in
 * user at a chosen store. It then starts the activities in order, handing each one the intent the
 * previous one fired. Timed behaviour such as the ad countdown is driven by idling the main looper
 * for set durations rather than waiting in real time.
 */
package com.taldavio.shoppingguide.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.ShopTestBase;
import com.taldavio.shoppingguide.activity.GuidepageActivity;
import com.taldavio.shoppingguide.activity.LocateAddressActivity;
import com.taldavio.shoppingguide.activity.LoginActivity;
import com.taldavio.shoppingguide.activity.MainActivity;
import com.taldavio.shoppingguide.activity.OrderFormDetailActivity;
import com.taldavio.shoppingguide.activity.SplashActivity;
import com.taldavio.shoppingguide.activity.WebViewActivity;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.net.DownloadAdvService;
import com.taldavio.shoppingguide.server.State;
import com.taldavio.shoppingguide.view.CircularProgressDrawable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: splash pages, the launch ad, the main screen's tabs, pushes and the network receiver. */
public class StartFlowTest extends ShopTestBase {
    /**
     * The application context is used for the cache dir, preferences, broadcasts and system
     * services in every test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Tests that need a session call this first. It leaves the server with the seed account and
     * the app with store mid 5 and store_id 1.
     */
    private void logInSeedUserAtStore() {
        chooseStore(5, 1, "南京东路店");
        logInSeedUser(server.state());
    }

    /**
     * Prepares a later start. It writes an image where the guide screen reads its ad and records
     * the ad's update time and link. It also marks the guide as shown, so SplashActivity finishes
     * at once instead of showing its pager. The updateTime decides freshness: the current time
     * counts as fresh (no download, below), while seven hours back is refreshed.
     */
    private void cacheAd(long updateTime) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "advImg"))) {
            out.write(android.util.Base64.decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0));
        }
        // commit is synchronous, so the values are stored before the activity under test reads
        // them.
        app.getSharedPreferences("settings", 0).edit()
                .putLong("update_time", updateTime).putString("link_url", "http://shop.example/adv.html").commit();
        // This is the same flag the pager writes when its last page is tapped.
        app.getSharedPreferences("userInfo", 0).edit().putInt("is_show_guide", 1).commit();
    }

    @Test
    public void firstStartShowsThreePagesThenTheAdPageThenTheHomeTab() throws Exception {
        // No prior state is seeded here, so the pager is shown.
        SplashActivity splash = start(SplashActivity.class, new Intent(app, SplashActivity.class));
        ViewPager pager = (ViewPager) splash.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // The test jumps to the last page without animation, then idles so the pager lays out its
        // children before they are searched.
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        View last = null;
        // The pager keeps more than one page attached as children, so the loop scans them all and
        // keeps the last child that has a click listener.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                last = pager.getChildAt(i);
            }
        }
        last.performClick();
        // The flag persisted by the tap is what lets later starts skip the pager.
        assertEquals(1, splash.getSharedPreferences("userInfo", 0).getInt("is_show_guide", 0));
        assertTrue(splash.isFinishing());

        GuidepageActivity guide = start(GuidepageActivity.class, next(splash, GuidepageActivity.class));
        // With no cached ad, the guide screen starts the ad download service.
        assertEquals(DownloadAdvService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // Nothing is started yet. The main screen is expected only after the 2-second idle that
        // follows.
        assertNull(shadowOf(guide).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        MainActivity main = start(MainActivity.class, next(guide, MainActivity.class));
        // The main screen opens on the home tab, with the category tab hidden.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("HomeFragment").isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("CategoryFragment").isVisible());
    }

    @Test
    public void laterStartsShowTheCachedAdAndLeaveAfterItsCountdown() throws Exception {
        // A timestamp of now counts as fresh, so the splash forwards straight to the guide and no
        // download starts.
        cacheAd(System.currentTimeMillis());
        SplashActivity splash = start(SplashActivity.class, new Intent(app, SplashActivity.class));
        assertTrue(splash.isFinishing());
        GuidepageActivity guide = start(GuidepageActivity.class, next(splash, GuidepageActivity.class));
        assertNull("a fresh ad is not downloaded again", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // The countdown ring is shown and the cached image is loaded into the ad view.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.iv_progress).getVisibility());
        assertNotNull(((ImageView) guide.findViewById(R.id.iv_adv)).getDrawable());

        // Two seconds in, the ring's value has dropped below its starting 3.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue("the number counts down",
                ((CircularProgressDrawable) ((ImageView) guide.findViewById(R.id.iv_progress)).getDrawable()).getValue() < 3);
        // Still no navigation at 2 s. Another 1.5 s, 3.5 s in total, passes the end of the
        // countdown, and the guide must then start main and finish.
        assertNull(shadowOf(guide).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        next(guide, MainActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aTapOnTheAdOpensItsPageAndComesBackToMain() throws Exception {
        // Seven hours old is past the six-hour window, so a refresh download is expected even
        // though the cached ad still shows.
        cacheAd(System.currentTimeMillis() - 7 * 3600 * 1000L);
        GuidepageActivity guide = start(GuidepageActivity.class, new Intent(app, GuidepageActivity.class));
        assertNotNull("an ad older than six hours is refreshed", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        guide.findViewById(R.id.iv_adv).performClick();
        // The tap is expected to open the ad page for a result. If a plain start of
        // WebViewActivity was also queued, that intent is checked instead, so either route passes.
        Intent web = shadowOf(guide).getNextStartedActivityForResult().intent;
        Intent afterCancel = shadowOf(guide).getNextStartedActivity();
        if (afterCancel != null && WebViewActivity.class.getName().equals(afterCancel.getComponent().getClassName())) {
            web = afterCancel;
        }
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://shop.example/adv.html", web.getStringExtra("url"));

        // Returning cancelled from the ad page moves on. Other queued starts are skipped until the
        // one for MainActivity turns up.
        shadowOf(guide).receiveResult(web, Activity.RESULT_CANCELED, null);
        Intent main = shadowOf(guide).getNextStartedActivity();
        while (main != null && !MainActivity.class.getName().equals(main.getComponent().getClassName())) {
            main = shadowOf(guide).getNextStartedActivity();
        }
        assertNotNull(main);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aTapOnTheAdDuringTheCountdownKeepsTheGuideUntilTheAdPageReturns() throws Exception {
        cacheAd(System.currentTimeMillis());
        GuidepageActivity guide = start(GuidepageActivity.class, new Intent(app, GuidepageActivity.class));
        // The tap lands 1 s into the countdown. The following 3 s would pass its end, yet only the
        // ad page may open and the guide must stay, so the countdown must not navigate while the
        // ad page is open.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        guide.findViewById(R.id.iv_adv).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        Intent web = shadowOf(guide).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertNull("nothing but the ad page opens", shadowOf(guide).getNextStartedActivity());
        assertFalse(guide.isFinishing());

        // Only the ad page's return leads on to main.
        shadowOf(guide).receiveResult(web, Activity.RESULT_OK, null);
        next(guide, MainActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aRecreatedMainScreenKeepsFourTabsAndShowsOneAtATime() {
        // The main screen gets a saved user with mid 5 before it starts. The network test below,
        // which saves none, sees it ask for a pickup store.
        UserInfo guest = new UserInfo();
        guest.mid = 5;
        FoodApplication.getInstance().saveUserInfo(guest);
        ActivityController<MainActivity> controller = launch(MainActivity.class, new Intent(app, MainActivity.class));
        // Fragments are restored on recreate. The count of 4 fails if a second set is added on top
        // of the restored ones.
        controller.recreate();
        MainActivity main = controller.get();
        ShadowLooper.idleMainLooper();
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());

        // ll_tab3 switches to the category tab. Exactly one fragment may be visible afterwards.
        main.findViewById(R.id.ll_tab3).performClick();
        ShadowLooper.idleMainLooper();
        int visible = 0;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                visible++;
            }
        }
        assertEquals(1, visible);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("CategoryFragment").isVisible());
    }

    @Test
    public void theProfileTabAsksForLoginAndOpensAfterIt() throws Exception {
        // After the seed login, the saved user is replaced with one that has a store but no
        // session, so the profile tab must ask for login. The seeded account remains on the server
        // to log in with.
        logInSeedUserAtStore();
        UserInfo guest = new UserInfo();
        guest.mid = 5;
        guest.store_id = 1;
        FoodApplication.getInstance().saveUserInfo(guest);
        ActivityController<MainActivity> mainController = launch(MainActivity.class, null);
        MainActivity main = mainController.get();
        main.findViewById(R.id.ll_tab5).performClick();
        LoginActivity login = start(LoginActivity.class, next(main, LoginActivity.class));
        ((TextView) login.findViewById(R.id.login_user_name)).setText("13800000000");
        ((TextView) login.findViewById(R.id.login_user_password)).setText("123456");
        // The main screen is stopped while login is in front and resumed afterwards, so it sees
        // the return as a real resume.
        mainController.pause().stop();
        login.findViewById(R.id.submit_login).performClick();
        // Login finishes only after the server's reply arrives.
        waitFor(() -> login.isFinishing());
        mainController.restart().start().resume();
        ShadowLooper.idleMainLooper();

        // After the return, the tab that asked for login is the one shown.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("PersonalCenterFragment").isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("HomeFragment").isVisible());
    }

    @Test
    public void aPushOpenedForAnOrderShowsThatOrder() throws Exception {
        logInSeedUserAtStore();
        // The received broadcast carries the payload, a JSON string nested inside the json field
        // with type 1 and orders_id 501. The opened broadcast carries only a notification id, so
        // the order must come from the earlier payload.
        Intent received = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        received.putExtra(JPushInterface.EXTRA_EXTRA, "{\"json\":\"{\\\"type\\\":1,\\\"orders_id\\\":501}\"}");
        app.sendBroadcast(received);
        Intent opened0 = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        opened0.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        app.sendBroadcast(opened0);
        ShadowLooper.idleMainLooper();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderFormDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The order id travels in the "id" extra. The detail screen then loads that order and
        // shows its number from the server.
        assertEquals(501, opened.getIntExtra("id", 0));
        final OrderFormDetailActivity detail = start(OrderFormDetailActivity.class, opened);
        final TextView number = (TextView) detail.findViewById(R.id.tv_order_num);
        waitFor(() -> "20240301100001".equals(number.getText().toString()));
    }

    @Test
    public void networkLostAndBackReloadsTheHomeTab() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network info is kept so it can be restored later.
        NetworkInfo up = cm.getActiveNetworkInfo();
        ActivityController<MainActivity> mainController = launch(MainActivity.class, null);
        MainActivity main = mainController.get();
        // The pickup-store question leads to the store list; the network drops before a store is picked.
        android.location.Location here = new android.location.Location("gps");
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation("gps", here);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        final Activity stores = start(LocateAddressActivity.class, next(main, LocateAddressActivity.class));
        final android.widget.ListView list = (android.widget.ListView) stores.findViewById(R.id.address_xList);
        // Waits for real rows, meaning the count exceeds the header and footer views.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The network goes down and the broadcast tells the receiver before a store is picked.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The home tab's load during the outage fails.
        server.failNext("GetIndex", 503);
        // Picking the first store (index after the header) sends the app home, whose GetIndex load
        // hits the queued 503.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        waitFor(() -> calls("GetIndex") == 1);
        // The sleep and idle let the failed reply settle before the count is taken, so any later
        // increase comes from reconnecting alone.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        final int before = calls("GetIndex");

        // Restoring the network and broadcasting must trigger a fresh GetIndex for the picked
        // store.
        shadowOf(cm).setActiveNetworkInfo(up);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> calls("GetIndex") > before);
        assertEquals("5", server.lastRequest("GetIndex").param("mid"));
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() {
        UserInfo guest = new UserInfo();
        guest.mid = 5;
        FoodApplication.getInstance().saveUserInfo(guest);
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        // Both presses come back to back. The first only arms the exit and the second, inside the
        // window, finishes.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
