/*
 * Robolectric tests that log in, open the main screen's profile tab and tap the title's right text
 * to reach the settings screen. Each test then drives one feature against the test server, whose
 * state it edits through server.state() and whose requests it checks. The tests cover logout, the
 * stored notification switch, help topics loaded from the server, an update offer followed by its
 * download in UpdateService, a download cut off midway, and the reply when no newer version
 * exists.
 */
package com.taldavio.shoppingguide.profile;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.HelpActivity;
import com.taldavio.shoppingguide.activity.HelpContextActivity;
import com.taldavio.shoppingguide.activity.LoginActivity;
import com.taldavio.shoppingguide.activity.MainActivity;
import com.taldavio.shoppingguide.activity.SettingsActivity;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.net.UpdateService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, opened from the profile's title bar: notifications, logout, help, about, and the app update. */
public class SettingsTest extends ProfileTestBase {
    /**
     * The main screen is kept so the logout test can tap one of its tabs after settings closes.
     */
    private MainActivity main;
    private SettingsActivity settings;

    @Before
    public void openSettings() throws Exception {
        logIn();
        main = openMain();
        View profile = openProfileTab(main);
        profile.findViewById(R.id.title_right_text).performClick();
        settings = follow(main, SettingsActivity.class);
    }

    @Test
    public void logoutKeepsTheStoreAndTheProfileThenAsksForLogin() throws Exception {
        settings.findViewById(R.id.btn_exit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the confirm button posted before anything is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // The user info must be cleared of its login fields (success flag, id, nick name) while
        // mid, store and pick-up point are kept.
        UserInfo user = FoodApplication.getInstance().getUserInfo();
        assertFalse(user.issuccess);
        assertEquals(0, user.id);
        assertEquals("", user.nick_name);
        assertEquals(5, user.mid);
        assertEquals(1, user.store_id);
        assertEquals("人民广场店", user.pick_up_point);
        // With the login gone, the fifth tab sends the user to the login screen.
        main.findViewById(R.id.ll_tab5).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theNotificationSwitchStoresItsState() {
        settings.findViewById(R.id.iv_msg_switch).performClick();
        // The default here is true, so reading false proves the click wrote "off" rather than
        // leaving the key absent.
        assertFalse(settings.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean("isReceiveNotifications", true));
        settings = start(SettingsActivity.class, null); // reopened, it starts from the stored "off"
        settings.findViewById(R.id.iv_msg_switch).performClick();
        // The default is now false, so true can only come from the value stored by this second
        // click.
        assertTrue(settings.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean("isReceiveNotifications", false));
    }

    @Test
    public void helpListsTheServersTopicsAndOpensOne() throws Exception {
        settings.findViewById(R.id.help_layout).performClick();
        HelpActivity help = follow(settings, HelpActivity.class);
        LinearLayout topics = (LinearLayout) help.findViewById(R.id.help_layout);
        // Topics arrive from the server asynchronously, so the test polls until both topic views
        // are added.
        waitFor(() -> topics.getChildCount() == 2);

        assertEquals("购物指南", text(topics.getChildAt(0), R.id.help_type_title));
        assertEquals("支付与退款", text(topics.getChildAt(1), R.id.help_type_title));
        LinearLayout guide = (LinearLayout) topics.getChildAt(0).findViewById(R.id.help_add_item_layout);
        assertEquals(2, guide.getChildCount());
        assertEquals("如何自提", text(guide.getChildAt(1), R.id.sub_item_tv));
        guide.getChildAt(1).performClick();
        HelpContextActivity article = follow(help, HelpContextActivity.class);
        assertEquals("订单付款后，凭提货码到所选自提点提货。",
                ((TextView) article.findViewById(R.id.help_context_tv)).getText().toString());
    }

    @Test
    public void withANewerVersionOnTheServerTheUpdateIsOfferedAndDownloaded() throws Exception {
        // The server's version code 2 counts as newer than the app's, and the ';' in the content
        // separates the change notes.
        server.state().app.versionCode = 2;
        server.state().app.versionName = "1.1";
        server.state().app.content = "修复已知问题;优化摇一摇体验";
        settings.findViewById(R.id.iv_update).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals("1", server.lastRequest("GetCheck").param("appNo"));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows each ';'-separated note on its own line, with a newline after the last
        // one as well.
        assertEquals("修复已知问题\n优化摇一摇体验\n", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's startService call is queued, so the looper is idled before the
        // started service is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        // The download URL is the server base, then /files/, then the apk name from the server
        // state.
        String url = server.baseUrl() + "/files/" + server.state().app.apk;
        assertEquals(url, start.getStringExtra("down_url"));

        // The service is built and sent one start command (flags 0, start id 1) with the same
        // intent that settings started.
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 5 uses the custom progress layout while the download runs.
        assertEquals("progress shown while downloading", R.layout.update_notification,
                shadowOf(notifications).getNotification(5).contentView.getLayoutId());
        waitFor(() -> "下载成功，点击安装".equals(String.valueOf(
                shadowOf(shadowOf(notifications).getNotification(5)).getContentText())));

        Notification done = shadowOf(notifications).getNotification(5);
        // The second assert ties the numeric id in the sound URI to the raw resource gold, so both
        // must change together.
        assertEquals(Uri.parse("android.resource://com.taldavio.shoppingguide/2131099650"), done.sound);
        assertEquals("com.taldavio.shoppingguide:raw/gold",
                RuntimeEnvironment.getApplication().getResources().getResourceName(2131099650));
        // The service's private downloadDir field is read by reflection to find the saved file.
        File apk = new File((File) ReflectionHelpers.getField(service.get(), "downloadDir"), "laomamaicai.apk");
        byte[] served;
        // The same URL is fetched again, and the saved file must equal the served bytes byte for
        // byte.
        try (InputStream in = new URL(url).openStream()) {
            served = readAll(in);
        }
        assertTrue(Arrays.equals(served, Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void anUpdateWhoseConnectionDropsMidwayIsReportedAsFailed() throws Exception {
        // Port 0 picks a free port, and the backlog of 1 suits the single connection this test
        // accepts on loopback.
        try (ServerSocket dropping = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread serve = new Thread(() -> {
                try (Socket s = dropping.accept()) {
                    // Linger on with a zero timeout makes the close send a reset instead of an
                    // orderly end of stream.
                    s.setSoLinger(true, 0);
                    // Up to 1024 bytes of the request are read before the server answers.
                    s.getInputStream().read(new byte[1024]);
                    // The header promises 4096 bytes but only 1024 follow, so the download can
                    // never complete.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\n\r\n".getBytes());
                    s.getOutputStream().write(new byte[1024]);
                    // The pause lets the client read the partial body before the socket is reset.
                    Thread.sleep(300);
                } catch (Exception e) {
                    // Errors are only printed; the test depends on the failure notification text,
                    // not on this thread.
                    e.printStackTrace();
                }
            });
            serve.start();
            Intent start = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class)
                    .putExtra("down_url", "http://" + dropping.getInetAddress().getHostAddress() + ":" + dropping.getLocalPort() + "/app.apk");
            Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
            NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            waitFor(() -> "下载失败".equals(String.valueOf(
                    shadowOf(shadowOf(notifications).getNotification(5)).getContentText())));
            // Joining makes sure the serving thread has ended before the server socket is closed.
            serve.join();
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // read returns -1 at end of stream, and never 0 for this non-empty buffer, so the loop
        // ends only at end of stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void withoutANewerVersionItSaysTheAppIsCurrent() throws Exception {
        settings.findViewById(R.id.iv_update).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        // A null dialog shows that no update offer was built in this test.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
