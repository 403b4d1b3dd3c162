/*
 * Walks the app's start flow once under Robolectric, against a local ShopServer and a fixed last
 * known GPS position, and saves a PNG of each screen it reaches. tour() takes the splash pages,
 * the guide page, the main screen and its pickup-store dialog, the store list, each tab and a
 * login. Every step that sends requests is followed by settle(), which gives real time to the
 * server's answers and the main looper time to handle them. save() numbers the pictures in the
 * order taken and also draws a dialog that is showing. The server is always stopped at the end,
 * even when a step throws.
 */
package com.taldavio.shoppingguide.tour;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.taldavio.shoppingguide.AppConfig;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.SplashActivity;
import com.taldavio.shoppingguide.server.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the shop server stand-in and the launcher activity under
 * Robolectric, follows the start flow to MainActivity and its tabs, and saves a picture of each
 * screen reached to target/screens/. Not part of the test run (run with -Dtest=AppTour).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTour {
    /**
     * A relative path, so the pictures land under the directory the run was started from.
     */
    private final File dir = new File("target/screens");
    /**
     * Raised before each picture so the file names sort in the order taken; a dialog picture
     * reuses its screen's number.
     */
    private int shot;

    @Test
    public void tour() throws Exception {
        ShopServer server = ShopServer.start(0);
        // The app's requests go to the local server from here on, so this has to happen before any
        // activity is built.
        AppConfig.INDEX_URL = server.indexUrl();
        dir.mkdirs();
        Context app = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            save(splash, "splash-page1");
            ViewPager pager = (ViewPager) splash.findViewById(R.id.viewpager);
            // Jumps straight to the third page with no scroll animation; settle then lets the
            // pager finish laying out that page.
            pager.setCurrentItem(2, false);
            settle(200);
            save(splash, "splash-page3");
            // Every pager child that has a click listener is clicked, which starts the next
            // activity recorded on the splash shadow.
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).hasOnClickListeners()) {
                    pager.getChildAt(i).performClick();
                }
            }

            Activity guide = start(shadowOf(splash).getNextStartedActivity());
            save(guide, "guidepage");
            // Moves the main looper's clock 2.5 s ahead, so work the guide page posted with a
            // delay within that time runs now.
            ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
            settle(1000);

            // The controller is kept rather than just the activity, because main's lifecycle is
            // driven by hand later on.
            org.robolectric.android.controller.ActivityController<? extends Activity> mainController = controller(shadowOf(guide).getNextStartedActivity());
            Activity main = mainController.get();
            settle(500);
            settle(2000);
            save(main, "main-home");
            // No pickup store yet: the dialog leads to the store list; the nearest store is picked.
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            settle(300);
            Activity stores = start(shadowOf(main).getNextStartedActivity());
            settle(2000);
            save(stores, "stores");
            ListView list = (ListView) stores.findViewById(R.id.address_xList);
            // The first store row comes right after the list's header rows; the view is null and
            // the id 0 for this click.
            list.performItemClick(null, list.getHeaderViewsCount(), 0);
            settle(1500);
            // A pause and resume make main go through onResume again, where it can read the store
            // that was just picked.
            mainController.pause().resume();
            settle(3000);
            save(main, "main-home-with-store");
            String[] tabs = {"category", "exploration", "profile"};
            // Parallel to tabs: ids[i] is the tab whose picture gets the name tabs[i].
            int[] ids = {R.id.ll_tab3, R.id.ll_tab4, R.id.ll_tab5};
            for (int i = 0; i < tabs.length; i++) {
                main.findViewById(ids[i]).performClick();
                settle(1500);
                save(main, "main-" + tabs[i]);
                // A tab may start another activity instead of only switching; null means it did
                // not.
                Intent next = shadowOf(main).getNextStartedActivity();
                if (next != null) {
                    Activity opened = start(next);
                    settle(1500);
                    save(opened, "opened-from-" + tabs[i]);
                }
            }
            // The profile tab asked for a login: the seed user logs in and the tab opens.
            Activity login = Robolectric.buildActivity(com.taldavio.shoppingguide.activity.LoginActivity.class).setup().get();
            ((android.widget.TextView) login.findViewById(R.id.login_user_name)).setText("13800000000");
            ((android.widget.TextView) login.findViewById(R.id.login_user_password)).setText("123456");
            // main is paused and stopped before the login is submitted, so that the restart below
            // runs the way a return from the login screen would.
            mainController.pause().stop();
            login.findViewById(R.id.submit_login).performClick();
            settle(2000);
            mainController.restart().start().resume();
            settle(2000);
            save(main, "main-profile-logged-in");
        } finally {
            // Runs even when a step throws, so the server does not outlive the test.
            server.stop();
        }
    }

    private Activity start(Intent intent) throws Exception {
        Activity a = controller(intent).get();
        settle(500);
        return a;
    }

    private org.robolectric.android.controller.ActivityController<? extends Activity> controller(Intent intent) throws Exception {
        // Needs an explicit component in the intent; an intent holding only an action gives a
        // NullPointerException here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible before
        // it is returned.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Lets the main looper run while the server's answers arrive. */
    private void settle(long millis) throws InterruptedException {
        // Uses the wall clock, not the looper's: settle(200) makes about four rounds, each idling
        // the main looper 50 ms and then sleeping 50 ms so that answers from other threads can
        // arrive.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The first picture is named, for example, 01-SplashActivity-splash-page1.png.
        draw(root, String.format("%02d-%s-%s.png", ++shot, activity.getClass().getSimpleName(), name));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            draw(dialog.getWindow().getDecorView(), String.format("%02d-%s-%s-dialog.png", shot, activity.getClass().getSimpleName(), name));
        }
    }

    private void draw(View root, String file) throws Exception {
        // A view that was never laid out has width and height 0; it is drawn at 480 x 800 instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Fresco fades an image in from the first frame drawn after it arrives: draw once, let the
        // main looper run past the fade, then draw the picture that is saved.
        root.draw(new Canvas(bitmap));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Clears the first frame to transparent so that nothing of it shows through the second
        // drawing.
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, file))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screens/" + file);
    }
}
