/*
 * Tests GaltaFen's first-launch init against the stub server: the order of its three downloads,
 * what it leaves on disk and in static state, and the error code each failure gives. setUp resets
 * GaltaFen.initialized so that every test runs the init again, and it points the listener at a
 * fresh Events record. The failure test makes each step fail in turn: an empty app id, no active
 * network, a config URL that is missing, and config copies whose localisations link or assets link
 * is broken.
 */
package com.galtafen;

import static com.galtafen.GaltaFenServer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galtafen.view.OfferWallActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProgressDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GaltaFenInitTest {

    private final Events events = new Events();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = start();
        GaltaFen.initialized = false;
        GaltaFen.setErrorListener(events);
    }

    @After
    public void tearDown() {
        GaltaFen.setErrorListener(null);
    }

    @Test
    public void initLoadsConfigThenLocalisationsThenAssetsAndOpensTheWall() throws Exception {
        // Cleared so that the assertions below prove this init loaded them, not an earlier test.
        GaltaFenAssets.closeButtonIcon = null;
        GaltaFenAssets.fontTypeface = null;
        Activity host = host();
        // Requests from earlier tests stay in the server's log, so only those after this index are
        // checked.
        int before = server.requests().size();

        GaltaFen.launch(host, "app1", "client1");
        // The progress dialog is already showing when launch returns, before any download has
        // finished.
        assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
        next(host, OfferWallActivity.class);
        assertNull(shadowOf(host).getNextStartedActivity());

        // The first three requests after launch must be exactly these, in this order.
        List<StubServer.Request> got = server.requests().subList(before, before + 3);
        assertEquals("[GET /galtafen/config.json, GET /galtafen/localisations/en, GET /galtafen/assets.zip]", got.toString());
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
        assertTrue(new File(host.getFilesDir(), "ic_menu.png").exists());
        // The zip is unpacked into the files directory and then removed.
        assertFalse(new File(host.getFilesDir(), "assets.zip").exists());
        assertEquals(96, GaltaFenAssets.closeButtonIcon.getWidth());
        assertNotNull(GaltaFenAssets.fontTypeface);
        assertEquals("Earn now", GaltaFenLocalisation.lookup("EARN", "Earn"));

        // a second launch skips the init
        int configs = server.requests("/galtafen/config.json").size();
        GaltaFen.launch(host, "app1", "client1");
        next(host, OfferWallActivity.class);
        assertEquals(configs, server.requests("/galtafen/config.json").size());
    }

    @Test
    public void eachInitFailureReachesTheListenerWithItsCode() throws Exception {
        Activity host = host();
        // No wait follows this call, so the invalid-app error must reach the listener during
        // launch itself.
        GaltaFen.launch(host, "", "client1");

        ConnectivityManager cm = host.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        GaltaFen.launch(host, "app1", "client1");
        // The network is restored at once, so the later launches have one; no wait follows this
        // failure either.
        shadowOf(cm).setActiveNetworkInfo(network);

        String config = read("config.json");
        // Copies of the real config with one link broken, so the config loads and only the later
        // step fails.
        write("no-localisations.json", config.replace("localisations/", "missing/"));
        write("no-assets.json", config.replace("assets.zip", "missing.zip"));
        for (String url : new String[] {"missing.json", "no-localisations.json", "no-assets.json"}) {
            GaltaFenConfig.live_config_url = url(url);
            // Each launch must add exactly one event before the next one starts.
            int expected = events.got.size() + 1;
            GaltaFen.launch(host, "app1", "client1");
            await(() -> events.got.size() == expected);
        }

        assertEquals(Arrays.asList("API_ERROR_INVALID_APP", "API_ERROR_NO_INTERNET_CONNECTION",
                "API_ERROR_FAILED_LOADING_CONFIG", "API_ERROR_FAILED_LOADING_LOCALISATIONS",
                "API_ERROR_FAILED_LOADING_ASSETS"), events.got);
        // None of the failures marks the SDK initialized.
        assertFalse(GaltaFen.initialized);
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
