/*
 * Runs DownloadAdvService under Robolectric and checks what it leaves in the "settings"
 * preferences and the cache directory. On success it stores the ad's link url, a nonzero
 * update_time and an image file beginning with the PNG signature. After an HTTP 500 it writes
 * neither key.
 */
package com.taldavio.shoppingguide.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.taldavio.shoppingguide.ShopTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class DownloadAdvServiceTest extends ShopTestBase {

    /**
     * Creates the service and delivers one start command (flags 0, start id 1). The tests then
     * read the returned preferences while the download runs.
     */
    private SharedPreferences startService() {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(DownloadAdvService.class, new Intent(app, DownloadAdvService.class))
                .create().startCommand(0, 1);
        return app.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    @Test
    public void fetchesTheAdAndStoresImageLinkAndTime() throws Exception {
        final SharedPreferences prefs = startService();
        // A nonzero update_time is the signal that the download finished; the link and the image
        // are checked only after it appears.
        waitFor(() -> prefs.getLong("update_time", 0) != 0);

        assertEquals(server.state().adv.url, prefs.getString("link_url", null));
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "advImg");
        byte[] head = new byte[4];
        try (java.io.FileInputStream in = new java.io.FileInputStream(image)) {
            assertEquals(4, in.read(head));
        }
        // The first four bytes, read as ISO-8859-1, must be 0x89 followed by "PNG", the PNG file
        // signature. This proves the cached file holds image data and not an error body.
        assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));
    }

    @Test
    public void aServerErrorLeavesTheAdUnset() throws Exception {
        server.failNext("GetIndexImg", 500);
        final SharedPreferences prefs = startService();
        waitFor(() -> server.lastRequest("GetIndexImg") != null);
        // Once the failed request has arrived, the pause leaves time for any late write before
        // both keys are checked as absent.
        Thread.sleep(200);

        assertFalse(prefs.contains("link_url"));
        assertFalse(prefs.contains("update_time"));
    }
}
