/*
 * Robolectric tests of the shared screen frame: the title bar with its back view, and the
 * no-network panel with its retry button. setUp keeps the default active network so setOnline can
 * switch between it and a built disconnected one. openFavouritesOffline seeds one saved product
 * for the seed user, goes offline and starts the favourites screen. The two retry tests then drive
 * that screen, one with the network restored and one still offline, through the main looper.
 * errorPanel finds the panel as the retry button's parent, so it works on any screen that uses the
 * frame.
 */
package com.taldavio.shoppingguide.frame;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.ShopTestBase;
import com.taldavio.shoppingguide.activity.AboutActivity;
import com.taldavio.shoppingguide.activity.MyCollectionActivity;
import com.taldavio.shoppingguide.activity.SettingsActivity;
import com.taldavio.shoppingguide.server.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared frame of the screens (BaseViewActivity with its title views): title bar and back view, the no-network panel, its retry. */
public class FrameTest extends ShopTestBase {
    private final Context app = RuntimeEnvironment.getApplication();
    private ConnectivityManager connectivity;
    /**
     * The active network as the test environment first reports it, captured before any change so
     * setOnline(true) can put it back.
     */
    private NetworkInfo online;

    @Before
    public void setUp() {
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        online = connectivity.getActiveNetworkInfo();
    }

    private void setOnline(boolean on) {
        // Offline installs a wifi NetworkInfo whose detailed state and state are both
        // DISCONNECTED; online restores the captured default.
        shadowOf(connectivity).setActiveNetworkInfo(on ? online : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
    }

    /** The title view's network-error panel (it holds the retry button). */
    private static View errorPanel(Activity a) {
        return (View) a.findViewById(R.id.btn_retry).getParent();
    }

    /** The seed user's favourites (one product), a screen that loads from the server, opened while offline. */
    private MyCollectionActivity openFavouritesOffline() {
        chooseStore(5, 1);
        logInSeedUser(server.state());
        // The folder row ties user 1 to product 1 in mid 5, store 1, so the favourites list has
        // exactly one row to load.
        State.Folder f = new State.Folder();
        f.Tid = 77;
        f.userId = 1;
        f.productId = 1;
        f.mid = 5;
        f.storeId = 1;
        server.state().folders.add(f);
        // Going offline before start means the screen's first load already finds no network, which
        // is why no GetFolderProduct request is counted at first.
        setOnline(false);
        return start(MyCollectionActivity.class, new Intent(app, MyCollectionActivity.class));
    }

    @Test
    public void aboutOpenedFromSettingsShowsItsTitleBarAndTheBackViewClosesIt() {
        SettingsActivity settings = start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        settings.findViewById(R.id.tv_about).performClick();
        AboutActivity about = follow(settings, AboutActivity.class);

        assertEquals("关于我们", text(about, R.id.titleTextView));
        assertEquals("版本号：V1.0", text(about, R.id.tv_version));
        // On a screen opened while online the panel stays GONE.
        assertEquals(View.GONE, errorPanel(about).getVisibility());
        about.findViewById(R.id.title_back_layout).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void offlineTheNetworkPanelShowsAndRetryOnceOnlineReloadsFromTheServer() throws Exception {
        MyCollectionActivity favourites = openFavouritesOffline();
        ListView list = (ListView) favourites.findViewById(R.id.list);
        assertEquals(View.VISIBLE, errorPanel(favourites).getVisibility());
        assertEquals(0, calls("GetFolderProduct"));

        setOnline(true);
        favourites.findViewById(R.id.btn_retry).performClick();
        // The latest dialog is the one from this click: a ProgressDialog from the title that must
        // already be dismissed once the network is back.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue("the title's loading dialog was shown", loading instanceof ProgressDialog);
        assertTrue("and the screen's onRetry closed it", shadowOf(loading).hasBeenDismissed());
        assertEquals(View.GONE, errorPanel(favourites).getVisibility());
        // One row matches the single folder seeded in openFavouritesOffline, and the request's
        // UserId is the seed user's id 1.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, calls("GetFolderProduct"));
        assertEquals("1", server.lastRequest("GetFolderProduct").param("UserId"));
    }

    @Test
    public void aRetryStillOfflineShowsTheLoadingDialogForTwoSecondsAndThePanelAgain() {
        MyCollectionActivity favourites = openFavouritesOffline();
        favourites.findViewById(R.id.btn_retry).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();

        assertTrue(loading.isShowing());
        assertEquals(View.VISIBLE, errorPanel(favourites).getVisibility());
        // The dialog must still show at 1900 ms and be gone at 2000 ms, which pins the offline
        // retry delay to that last 100 ms. The panel stays visible and no request is made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(loading.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(loading.isShowing());
        assertEquals(0, calls("GetFolderProduct"));
    }
}
