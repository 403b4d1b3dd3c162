/*
 * Tests the shake screen from the exploration tab through beacon discovery to the prize request.
 * setUp logs in the seed user, resets the beacon scanner singleton, reports BLE support and
 * registers a shadow accelerometer. Each test enables the adapter or not, opens the screen, hands
 * its LE scan callback an iBeacon record, then sends accelerometer events. Assertions read the
 * GetRandPrize request and coupons on the fake server, the started intents and the toasts. The
 * last tests drive the Bluetooth enable prompt and lifecycle through shakeController, which
 * openShake keeps.
 */
package com.taldavio.shoppingguide.shake;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.ShopTestBase;
import com.taldavio.shoppingguide.activity.ShakeActivity;
import com.taldavio.shoppingguide.activity.WebViewCouponsActivity;
import com.taldavio.shoppingguide.bluetooth.BeaconScanner;
import com.taldavio.shoppingguide.bluetooth.BluetoothStateReceiver;
import com.taldavio.shoppingguide.fragment.ExplorationFragment;
import com.taldavio.shoppingguide.server.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shake for a prize near the shops' iBeacons, opened from the exploration tab; the host plays accelerometer and Bluetooth. */
public class ShakeTest extends ShopTestBase {
    private static final String SEEDED_UUID = "fda50693-a4e2-4fb1-afcf-c6eb07647825";

    private BluetoothAdapter adapter;
    private SensorManager sensors;
    private Sensor accelerometer;
    private ActivityController<ShakeActivity> shakeController;

    @Before
    public void setUp() {
        logInSeedUser(server.state());
        // a new app process: the scanner singleton starts afresh
        ReflectionHelpers.setStaticField(BeaconScanner.class, "instance", null);
        Context app = RuntimeEnvironment.getApplication();
        // The package manager then reports Bluetooth LE as present.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The default adapter starts off; tests that need it on call enable themselves.
        adapter = BluetoothAdapter.getDefaultAdapter();
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor exists only once added to the shadow manager, and move sends its events from
        // this same instance.
        shadowOf(sensors).addSensor(accelerometer);
    }

    /** Exploration tab → "摇一摇", as the user opens it. */
    private ShakeActivity openShake() {
        ActivityController<FragmentActivity> host = launch(FragmentActivity.class, null);
        ExplorationFragment exploration = new ExplorationFragment();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, exploration).commitNow();
        host.get().findViewById(R.id.shake_layout).performClick();
        Intent next = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(ShakeActivity.class.getName(), next.getComponent().getClassName());
        // The controller is kept so tests can pause, resume and restart this screen later.
        shakeController = launch(ShakeActivity.class, next);
        return shakeController.get();
    }

    /** An iBeacon advertisement: flags, then Apple's manufacturer data 02 15 + UUID, major, minor, tx power. */
    private static byte[] iBeaconRecord(String uuid, int major, int minor) {
        // The buffer is 62 bytes; the fields written take 30 of them and the rest stay zero.
        ByteBuffer b = ByteBuffer.allocate(62);
        b.put(new byte[]{0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15});
        UUID id = UUID.fromString(uuid);
        // ByteBuffer is big-endian by default, so the UUID's bytes go out in their written order.
        b.putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits());
        // Major and minor are cut to 16 bits each; 10001 and 1 both fit.
        b.putShort((short) major).putShort((short) minor).put((byte) -59);
        return b.array();
    }

    private void beaconNear(ShakeActivity shake, String uuid, int major, int minor) throws Exception {
        // The screen's LE scan callback gets one record from a fixed address at RSSI -62.
        shadowOf(adapter).getSingleLeScanCallback()
                .onLeScan(ShadowBluetoothDevice.newInstance("C8:FD:19:00:00:01"), -62, iBeaconRecord(uuid, major, minor));
        // Returns once the screen has stored a nearby beacon list.
        waitFor(() -> ReflectionHelpers.getField(shake, "nearbyBeacons") != null);
    }

    private void move(float x, float y, float z) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{x, y, z}).build());
    }

    private void shake() {
        for (int i = 0; i < 3; i++) {
            // Three readings in which x swings between +28 and -28 while z carries gravity; the
            // tests rely on them counting as one shake.
            move(i % 2 == 0 ? 28f : -28f, 4f, 9.8f);
        }
    }

    @Test
    public void aShakeNearASeededBeaconWinsTheCouponAndOpensThePrizePage() throws Exception {
        adapter.enable();
        ShakeActivity shake = openShake();
        beaconNear(shake, SEEDED_UUID, 10001, 1);

        shake();
        waitFor(() -> server.lastRequest("GetRandPrize") != null);
        Intent[] started = new Intent[1];
        // The prize screen must open within 250 ms of the request being seen.
        waitFor(() -> (started[0] = shadowOf(shake).getNextStartedActivity()) != null, Duration.ofMillis(250));
        Intent prize = started[0];

        // The List parameter must carry the beacon's uuid, major and minor and user id 1.
        String sent = server.lastRequest("GetRandPrize").param("List");
        assertTrue(sent, sent.contains("\"uuid\":\"" + SEEDED_UUID + "\"") && sent.contains("\"major\":10001")
                && sent.contains("\"minor\":1") && sent.contains("\"user_id\":1"));
        // The won coupon is the last one the server holds, with the expected name and owned by
        // user 1.
        State.Coupon won = server.state().coupons.get(server.state().coupons.size() - 1);
        assertEquals("摇一摇5元券", won.TickName);
        assertEquals(1, won.UserId);
        assertEquals(WebViewCouponsActivity.class.getName(), prize.getComponent().getClassName());
        // The prize page URL is built from the server base URL and the coupon id.
        assertEquals(server.baseUrl() + "/files/prize_" + won.Id + ".html", prize.getStringExtra("url"));
        // The page is set up from the captured intent, and the WebView inside it must have loaded
        // that URL.
        WebViewCouponsActivity page = Robolectric.buildActivity(WebViewCouponsActivity.class, prize).setup().get();
        WebView web = findWebView(page.getWindow().getDecorView());
        assertEquals(prize.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Depth-first search in child order; returns the first WebView found, or null when there is
     * none.
     */
    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void withNoBeaconAroundAShakeFindsNothingAndTheNextShakeCountsAgain() throws Exception {
        adapter.enable();
        ShakeActivity shake = openShake();

        shake();
        // With no beacon, the toast shows right after the shake with no waiting, and no request is
        // made.
        assertEquals("抱歉，未搜索到商家优惠", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("GetRandPrize"));

        // A later shake near a beacon still reaches the server, so a failed shake does not block
        // the next one.
        beaconNear(shake, SEEDED_UUID, 10001, 1);
        shake();
        waitFor(() -> server.lastRequest("GetRandPrize") != null);
    }

    @Test
    public void aBeaconWithoutAPrizeGetsTheServersNoPrizeAnswer() throws Exception {
        adapter.enable();
        ShakeActivity shake = openShake();
        int coupons = server.state().coupons.size();
        // The server holds no prize for this uuid.
        beaconNear(shake, "e2c56db5-dffb-48d2-b060-d0f5a71096e0", 1, 2);

        shake();
        waitFor(() -> server.lastRequest("GetRandPrize") != null);
        waitFor(() -> ShadowToast.getLatestToast() != null, Duration.ofMillis(250));

        assertEquals("很遗憾，附近暂时没有商家优惠", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shake).getNextStartedActivity());
        // The server's no-prize answer shows as a toast; no screen opens and no coupon is added.
        assertEquals(coupons, server.state().coupons.size());
    }

    @Test
    public void withBluetoothOffTheScreenAsksToTurnItOnAndClosesWhenDeclined() throws Exception {
        ShakeActivity shake = openShake();

        // With the adapter off, opening the screen asks to enable Bluetooth, and declining closes
        // the screen.
        Intent ask = shadowOf(shake).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        shadowOf(shake).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(shake.isFinishing());
    }

    @Test
    public void turningBluetoothOnWhenAskedLetsTheNextShakeReachTheServer() throws Exception {
        ShakeActivity shake = openShake();
        // The first prompt is discarded so the next intent found comes from the shake.
        shadowOf(shake).getNextStartedActivity();
        shake();
        Intent ask = shadowOf(shake).getNextStartedActivity();
        assertEquals("a shake with Bluetooth off asks again", BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());

        // The screen pauses while the prompt is up. Bluetooth then comes on and its state
        // broadcast is sent, and only after that does the OK result arrive and the screen resume.
        shakeController.pause();
        adapter.enable();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(shake).receiveResult(ask, Activity.RESULT_OK, null);
        shakeController.resume();
        shadowOf(Looper.getMainLooper()).idle();
        beaconNear(shake, SEEDED_UUID, 10001, 1);
        shake();
        waitFor(() -> server.lastRequest("GetRandPrize") != null);
    }

    @Test
    public void withoutABluetoothAdapterTheScreenRunsAndARestartKeepsOneStateReceiver() throws Exception {
        // With Bluetooth reported unsupported, getDefaultAdapter gives null.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ShakeActivity shake = openShake();
        // A full restart cycle: pause, stop, start, resume, pause.
        shakeController.pause().stop().start().resume().pause();

        assertTrue(!shake.isFinishing());
        long receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof BluetoothStateReceiver).count();
        // After the restart exactly one BluetoothStateReceiver is registered, not one per start.
        assertEquals(1, receivers);
    }
}
