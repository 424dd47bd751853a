/*
 * Drives the JsBridge singleton the way the home page's script would, against the stub server and
 * device set up in AppTestBase.startApp. The tests cover five areas: page state and dialogs,
 * device and session data with their server reports, ping results passed back into the page,
 * intents for outside actions, and the offer walls with and without a network. Most results appear
 * only after the main looper is idled by hand, because dialogs, toasts and javascript: URL loads
 * run on the main thread. Several checks read the latest dialog, toast or started activity, so the
 * order of steps within a test matters.
 */
package com.obravik.obravik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.CookieManager;

import com.galtafen.GaltaFenConfig;
import com.galtafen.view.OfferWallActivity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lanrania.sdk.android.PublisherAgent;
import com.lanrania.sdk.android.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.File;
import java.util.List;

import stubserver.StubServer;

/** The bridge as the home page calls it. */
public class JsBridgeTest extends AppTestBase {

    /**
     * Idles the main looper first, so that a dialog the bridge posted to the main thread is
     * already showing; otherwise the latest dialog could be an earlier one or null.
     */
    private AlertDialog lastAlert() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idles for the same reason as lastAlert, so the toast the bridge just posted is the latest
     * one.
     */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * A down and an up event 10 ms apart at the same height, differing only in x;
     * pageStateAndDialogs checks the javascript:getTouchEvent(n) URL the WebView loads in
     * response.
     */
    private void swipe(float fromX, float toX) {
        activity.webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        activity.webView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    @Test
    public void pageStateAndDialogs() {
        // A second write to the same key replaces the first, and a key never set reads back as
        // null.
        bridge.setKV("uid", "u1");
        bridge.setKV("uid", "u2");
        assertEquals("u2", bridge.getKV("uid"));
        assertNull(bridge.getKV("none"));

        bridge.messageBox("Hi", "Welcome", "Thanks");
        AlertDialog box = lastAlert();
        assertEquals("Welcome", shadowOf(box).getMessage());
        assertEquals("Thanks", box.getButton(AlertDialog.BUTTON_POSITIVE).getText());

        bridge.showLoadDlg("Wait", "Loading offers");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog load = ShadowDialog.getLatestDialog();
        assertTrue(load.isShowing());
        // closeLoadDlg and hideStartDlg are checked without idling first, so hiding takes effect
        // at once, unlike showing.
        bridge.closeLoadDlg();
        assertFalse(load.isShowing());
        bridge.showStartDlg();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog start = ShadowDialog.getLatestDialog();
        assertTrue(start.isShowing());
        bridge.hideStartDlg();
        assertFalse(start.isShowing());

        // The negative button of the exit prompt keeps the activity running, while the forced
        // prompt cannot be cancelled and its positive button finishes the activity; later steps
        // still run on this finishing activity.
        bridge.exitApp("Exit", "Leave?");
        lastAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        bridge.forceExitApp("Old version", "Please update");
        AlertDialog force = lastAlert();
        assertEquals("Please update", shadowOf(force).getMessage());
        assertFalse(shadowOf(force).isCancelable());
        force.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // canGoBack is set first so that a back press could go back: type 1 consumes the key with
        // no goBack call, and type 0 calls goBack exactly once.
        shadowOf(activity.webView).setCanGoBack(true);
        bridge.setKeyBackType(1);
        assertEquals(1, bridge.getKeyBackType());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(0, shadowOf(activity.webView).getGoBackInvocations());
        bridge.setKeyBackType(0);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());

        // A move from 10 to 200 (190 px to the right) reports 1 and the reverse reports 0; a move
        // from 10 to 30, only 20 px to the right, also reports 0.
        swipe(10, 200);
        assertEquals("javascript:getTouchEvent(1)", lastUrl());
        swipe(200, 10);
        assertEquals("javascript:getTouchEvent(0)", lastUrl());
        swipe(10, 30);
        assertEquals("javascript:getTouchEvent(0)", lastUrl());
    }

    @Test
    public void deviceAndSessionInfo() throws Exception {
        // Polls until the MAC is known, because the activity's deviceIds fills it in after start;
        // reading it earlier would race with that work.
        waitFor(() -> activity.deviceIds.getMac() != null);
        // The uid is set before the session calls so that both reports carry uid=u3.
        bridge.setKV("uid", "u3");
        // These expected values are the android_id, device id and operator name that
        // AppTestBase.startApp wrote into the shadows.
        assertEquals("a1b2c3", bridge.getAndroidID());
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), bridge.getAndroidAdID());
        assertEquals(Build.MODEL, bridge.getDevice());
        assertEquals("350000000000001", bridge.getImei());
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        assertEquals(wifi.getConnectionInfo().getMacAddress(), bridge.getMac());
        assertEquals("Obratel", bridge.getOperators());
        assertEquals(Build.VERSION.RELEASE, bridge.getOsVersion());
        // The combined device JSON carries the same IMEI and advertising id that the single
        // getters return.
        JSONObject device = new JSONObject(bridge.getDeviceInfo());
        assertEquals("350000000000001", device.getString("imei"));
        assertEquals(bridge.getAndroidAdID(), device.getString("advertisingId"));

        // The session getter returns JSON to the page and also posts a form body beginning
        // uid=u3&session= to session.json; the V2 call nests its device data under "device" and
        // posts to session2.json.
        String session = bridge.getSesseionInfo();
        assertEquals("a1b2c3", new JSONObject(session).getString("androidId"));
        StubServer.Request report = await("/app/session.json").get(0);
        assertTrue(report.body.startsWith("uid=u3&session="));
        String sessionV2 = bridge.getSesseionInfoV2();
        assertEquals("Obratel", new JSONObject(sessionV2).getJSONObject("device").getString("operator"));
        assertTrue(await("/app/session2.json").get(0).body.startsWith("uid=u3&session="));
    }

    /** The page's count is read as given, 5 when it is no number, and 1 at the least. */
    @Test
    public void pingCountsAndCallback() throws Exception {
        String[][] cases = {{"3", "3"}, {"three", "5"}, {"-2", "1"}};
        for (String[] c : cases) {
            bridge.getPingInfo(c[0], "127.0.0.1", "onPing");
            // The result reaches the page as a javascript:onPing(<json>) load that happens later,
            // so the test polls for it.
            waitFor(() -> lastUrl().startsWith("javascript:onPing("));
            String url = lastUrl();
            // Drops the "javascript:onPing(" prefix and the closing parenthesis, leaving only the
            // JSON argument.
            JSONObject result = new JSONObject(url.substring("javascript:onPing(".length(), url.length() - 1));
            assertEquals(c[1], result.getString("sent"));
            assertEquals("127.0.0.1", result.getString("target"));
            // Loading a blank page replaces lastUrl, so the next case's wait cannot match the
            // previous case's callback.
            activity.webView.loadUrl("about:blank");
        }
        // Each of the three getPingInfo calls sent one report to the server.
        assertEquals(3, server.requests("/app/ping.json").size());
    }

    @Test
    public void outsideActions() {
        // openUrl shows a toast and also starts a VIEW intent for the same URL.
        bridge.openUrl("https://www.obravik.example/help");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You must download and complete the offer"));
        assertEquals("https://www.obravik.example/help", shadowOf(activity).getNextStartedActivity().getDataString());

        // openStar opens the store page for the app's own package.
        bridge.openStar();
        assertEquals("market://details?id=com.obravik.obravik", shadowOf(activity).getNextStartedActivity().getDataString());
        // With activity checking on, only intents that resolve can start; the only handler
        // registered here is the browser for the web store URL, so the market: link given to
        // openMarket ends up opened as that https address.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=x.y"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        bridge.openMarket("market://details?id=x.y");
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
        // Checking is turned off again so the chooser and smsto intents below start without any
        // registered handlers.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(false);

        // The mail intent is wrapped in a chooser; its data is a bare mailto: and its CC field is
        // an array, so index 0 holds the address.
        bridge.sendMailTo("a@b.c", "cc@b.c", "bcc@b.c", "Subject", "Body", "Send with");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("cc@b.c", mail.getStringArrayExtra(Intent.EXTRA_CC)[0]);
        assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        bridge.sendSMSTo("5551234", "Try it");
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:5551234", sms.getDataString());
        assertEquals("Try it", sms.getStringExtra("sms_body"));

        // The tone type given by the page, here 24, is passed to the ToneGenerator unchanged.
        bridge.playSound(24);
        assertEquals(24, ShadowToneGenerator.getPlayedTones().get(0).type());

        // A cookie set for the URL can be read back, and clearCookies removes it, after which the
        // lookup returns null.
        bridge.synCookies("http://127.0.0.1/", "uid=u1");
        assertEquals("uid=u1", CookieManager.getInstance().getCookie("http://127.0.0.1/"));
        bridge.clearCookies();
        assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1/"));
    }

    @Test
    public void offerWallsOpenForTheirIdsAndNotWithoutNetwork() throws Exception {
        // The first wall's config URL is pointed at the stub server before its init call.
        GaltaFenConfig.live_config_url = server.url() + "/galtafen/config.json";
        bridge.initGaltafen("g1");
        bridge.showGaltafen();
        // This wall's activity starts only after some asynchronous step, so the test polls for it
        // instead of reading it at once.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent galtafen = shadowOf(activity).getNextStartedActivity();
        assertEquals(OfferWallActivity.class.getName(), galtafen.getComponent().getClassName());
        assertEquals("obravik", galtafen.getStringExtra("APP_ID_EXTRA"));
        assertEquals("g1", galtafen.getStringExtra("CLIENT_ID_EXTRA"));

        // The second wall gets its own stub server rooted at the lanrania data folder, and
        // PublisherAgent's static protocol, host and port are pointed at that server.
        StubServer lanraniaServer = StubServer.start(new File(StubServer.dataFolder(), "lanrania"));
        PublisherAgent.protocol = "http";
        PublisherAgent.host = "127.0.0.1";
        PublisherAgent.port = lanraniaServer.port();
        bridge.initSupersonic("l1");
        bridge.showSupersonic();
        Intent lanrania = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), lanrania.getComponent().getClassName());
        String wall = lanrania.getStringExtra("activity_data_url");
        assertTrue(wall, wall.startsWith(lanraniaServer.url() + "/delivery/mobilePanel.php?"));
        assertTrue(wall, wall.contains("applicationUserId=l1") && wall.contains("applicationKey=obravik"));
        lanraniaServer.stop();

        // The four remaining walls only show a toast naming the app and the user id; for the last
        // one, the id passed to init appears as the app.
        bridge.initEverbadge("s1");
        bridge.showEverbadge();
        assertEquals("Everbadge offer wall: app obravik, user s1", toast());
        bridge.initPersonaly("p1");
        bridge.showPersonaly();
        assertEquals("Personaly offer wall: app obravik, user p1", toast());
        bridge.initTrialpay("t1");
        bridge.showTrialpay();
        assertEquals("Trialpay offer wall: app obravik, user t1", toast());
        bridge.initVungle("v1");
        bridge.showVungle();
        assertEquals("Vungle offer wall: app v1", toast());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The six show methods are called by reflection so that one loop checks them all; the
        // method name is the assertion message.
        List<String> shows = List.of("showEverbadge", "showPersonaly", "showTrialpay", "showVungle", "showGaltafen", "showSupersonic");
        int toasts = ShadowToast.shownToastCount();
        for (String show : shows) {
            // Clearing the recorded dialogs stops lastAlert from returning the previous
            // iteration's alert.
            ShadowAlertDialog.reset();
            try {
                JsBridge.class.getMethod(show).invoke(bridge);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            assertEquals(show, "Network error", shadowOf(lastAlert()).getTitle());
        }
        shadowOf(Looper.getMainLooper()).idle();
        // While offline, each call only raises the "Network error" alert: no toast is added and no
        // activity is started.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
