/*
 * Checks the update screen (screen 3) against a download page. Unless wa_tools.update_url is
 * already set, @Before serves stubs/whatsapp-site/android/index.php from an HTTP server on
 * loopback and points the property at it, and @After stops the server and clears the property.
 * check installs com.whatsapp at a given version in the Robolectric package manager, opens the
 * screen and polls until the progress bar is no longer visible. The tests then compare the shown
 * installed and latest versions and the update button.
 */
package com.apps.shoan.wa_tools.combined_dm_my_sp_cfu;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.apps.shoan.wa_tools.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import static com.apps.shoan.wa_tools.StartApp.screen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checks for updates against the stand-in download page (latest 2.21.22.6), served on loopback
 * unless wa_tools.update_url already points at a page.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * Stays null when the property was set from outside, so stop then leaves that property alone.
     */
    private HttpServer server;

    @Before
    public void serveStandInPage() throws Exception {
        if (System.getProperty("wa_tools.update_url") != null) {
            return;
        }
        final byte[] page = Files.readAllBytes(Paths.get("stubs/whatsapp-site/android/index.php"));
        // Port 0 lets the system pick a free port, which is read back from getAddress for the URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/android/index.php", exchange -> {
            // The length sent is the exact page size, and closing the body stream completes the
            // exchange.
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(page);
            }
        });
        server.start();
        System.setProperty("wa_tools.update_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/android/index.php");
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
            System.clearProperty("wa_tools.update_url");
        }
    }

    /** Installs WhatsApp at a version, opens the screen and waits for the page to be read. */
    private static MainActivity check(String installed) throws Exception {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.versionName = installed;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        MainActivity cfu = screen(3);
        // Waits at most 200 times 25 ms, about five seconds, idling the main looper each time so
        // results posted from the page read reach the views; after that the test goes on and
        // asserts on whatever is shown.
        for (int i = 0; i < 200 && cfu.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("installed: " + text(cfu, R.id.installed_version)
                + ", latest: " + text(cfu, R.id.latest_version)
                + ", update button shown: " + cfu.findViewById(R.id.update_btn).isShown());
        return cfu;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void sameVersionHidesTheUpdateButton() throws Exception {
        MainActivity cfu = check("2.21.22.6");
        assertEquals("2.21.22.6", text(cfu, R.id.installed_version));
        assertEquals("2.21.22.6", text(cfu, R.id.latest_version));
        // With equal versions the latest version is visible and the update button is INVISIBLE,
        // not GONE.
        assertEquals(View.VISIBLE, cfu.findViewById(R.id.latest_version).getVisibility());
        assertEquals(View.INVISIBLE, cfu.findViewById(R.id.update_btn).getVisibility());
    }

    @Test
    public void olderVersionOffersTheUpdate() throws Exception {
        MainActivity cfu = check("2.21.20.1");
        assertEquals("2.21.22.6", text(cfu, R.id.latest_version));
        cfu.findViewById(R.id.update_btn).performClick();
        Intent intent = shadowOf(cfu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.whatsapp.com/android", intent.getDataString());
    }
}
