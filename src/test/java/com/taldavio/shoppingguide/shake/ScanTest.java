/*
 * Tests the QR scan screen from tap to result. openScan goes through the exploration tab, launches
 * CaptureActivity from the intent the tab starts, and raises the preview surface so the camera
 * opens and previews. Each test then feeds one NV21 frame holding a QR code through the shadow
 * camera's preview callback. It checks which screen, if any, the decoded text opens.
 */
package com.taldavio.shoppingguide.shake;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.ShopTestBase;
import com.taldavio.shoppingguide.activity.CaptureActivity;
import com.taldavio.shoppingguide.activity.WebViewActivity;
import com.taldavio.shoppingguide.fragment.ExplorationFragment;
import com.taldavio.shoppingguide.scan.camera.CameraManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scan a QR code, opened from the exploration tab; the host plays the camera and hands its preview frames on. */
public class ScanTest extends ShopTestBase {
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    @Before
    public void setUp() {
        // a new app process: no camera opened yet
        ReflectionHelpers.setStaticField(CameraManager.class, "cameraManager", null);
        // the media player plays the raw beep (120 ms)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120, 0));
    }

    /** Exploration tab → "扫一扫"; the preview surface then comes up. */
    private CaptureActivity openScan() {
        ActivityController<FragmentActivity> host = launch(FragmentActivity.class, null);
        // commitNow adds the fragment synchronously, so its scan_layout view exists for the click
        // below.
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ExplorationFragment()).commitNow();
        host.get().findViewById(R.id.scan_layout).performClick();
        Intent next = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<CaptureActivity> c = launch(CaptureActivity.class, next);
        // Runs what launching the scan screen posted before the surface comes up.
        shadowOf(Looper.getMainLooper()).idle();
        SurfaceView preview = (SurfaceView) c.get().findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The callback list is copied first because a callback may change the holder's list while
        // it runs. Calling surfaceCreated on each reports the surface as created.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return c.get();
    }

    private static Camera camera() {
        // Reads the camera held in CameraManager's private field.
        return ReflectionHelpers.getField(CameraManager.get(), "camera");
    }

    /** A 640x480 NV21 preview frame: grey background, and the QR code of text in the middle. */
    private static byte[] frame(String text) throws Exception {
        // NV21 holds a full-size luma plane followed by interleaved chroma at quarter resolution,
        // so 640 by 480 needs 460800 bytes, the first 307200 of them luma.
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        // Luma 200 is a light grey and chroma 128 is neutral, so the frame has no colour.
        Arrays.fill(nv21, 0, WIDTH * HEIGHT, (byte) 200);
        Arrays.fill(nv21, WIDTH * HEIGHT, nv21.length, (byte) 128);
        // The code is requested at 200 by 200, and its actual size is used to centre it: a
        // 200-wide code starts at x 220 and y 140.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int left = (WIDTH - qr.getWidth()) / 2;
        int top = (HEIGHT - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                // Only the luma plane is drawn, with dark modules at 20 and light ones at 235,
                // which gives strong contrast.
                nv21[(top + y) * WIDTH + left + x] = (byte) (qr.get(x, y) ? 20 : 235);
            }
        }
        return nv21;
    }

    @Test
    public void aQrCodeOfAUrlInThePreviewOpensThatUrl() throws Exception {
        CaptureActivity scan = openScan();
        assertTrue(shadowOf(camera()).isPreviewing());

        shadowOf(camera()).invokePreviewCallback(frame("http://shop.example/activity/spring"));
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, and a lambda cannot assign a
        // local, so the one-element array keeps the intent from the poll that finds it.
        waitFor(() -> (started[0] = shadowOf(scan).getNextStartedActivity()) != null);

        assertEquals(WebViewActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("http://shop.example/activity/spring", started[0].getStringExtra("url"));
        assertEquals("扫描结果", started[0].getStringExtra("title"));
        // The result screen opens over the scan, which finishes.
        assertTrue(scan.isFinishing());
    }

    @Test
    public void aQrCodeOfAUrlWithoutSchemeOpensItOverHttp() throws Exception {
        CaptureActivity scan = openScan();

        shadowOf(camera()).invokePreviewCallback(frame("www.example.com"));
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(scan).getNextStartedActivity()) != null);

        assertEquals("http://www.example.com", started[0].getStringExtra("url"));
    }

    @Test
    public void aQrCodeOfPlainTextOpensNothing() throws Exception {
        CaptureActivity scan = openScan();

        shadowOf(camera()).invokePreviewCallback(frame("hello shop"));
        // There is nothing to wait for here, so the looper is pumped fifty times 20 ms apart,
        // about one second, to give decoding and any reaction time to happen.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertNull(shadowOf(scan).getNextStartedActivity());
        assertFalse(scan.isFinishing());
        // The scan screen stays open and its tip text is unchanged.
        assertEquals(scan.getString(R.string.text_scan_tips),
                ((TextView) scan.findViewById(R.id.scan_tips_tv)).getText().toString());
    }
}
