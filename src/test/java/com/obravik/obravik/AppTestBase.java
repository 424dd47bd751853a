package com.obravik.obravik;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebViewClient;

import org.robolectric.RuntimeEnvironment;

import com.obravik.tapcashcore.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the replacement server, points the app at it and starts MainActivity on a known device. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    StubServer server;
    MainActivity activity;
    final JsBridge bridge = JsBridge.getInstance();

    @Before
    public void startApp() throws Exception {
        server = StubServer.start(StubServer.dataFolder());
        MainActivity.homePageUrl = server.url() + "/app/index.html";
        AppUtils.serverUrl = server.url() + "/app";
        Context app = RuntimeEnvironment.getApplication();
        // The android_id, IMEI and operator name set here are the exact values the tests later
        // compare against.
        Settings.Secure.putString(app.getContentResolver(), "android_id", "a1b2c3");
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("350000000000001");
        shadowOf(phone).setNetworkOperatorName("Obratel");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The session start (3 s after the start) ends before the next test points the app elsewhere. */
    @After
    public void stopApp() {
        waitFor(() -> !server.requests("/app/tracker.json").isEmpty());
        server.stop();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    static void waitFor(BooleanSupplier condition) {
        // 200 rounds of 50 ms give the 10 s limit. Work that background threads post to the main
        // looper only runs when it is idled here.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // The condition is checked once more after the loop, so a condition that turns true during
        // the last sleep still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The requests on the path, once there is one. */
    List<StubServer.Request> await(String path) {
        waitFor(() -> !server.requests(path).isEmpty());
        // The list is read again after the wait, so it may hold more than one request.
        return server.requests(path);
    }

    /** What the WebView tells its client when a page has loaded. */
    void pageLoaded(String url) {
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // onPageStarted comes before onPageFinished, in the order a WebView reports a load.
        client.onPageStarted(activity.webView, url, null);
        client.onPageFinished(activity.webView, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    String lastUrl() {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }
}
