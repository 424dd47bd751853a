/*
 * Drives the SDK through PublisherAgent under Robolectric against a StubServer that serves files
 * from a data folder, then checks the recorded callbacks, the server's request log, files in the
 * external cache and scheduled alarms. connect clears the two singletons by reflection and points
 * PublisherAgent's static protocol, host and port at the server; setUp calls it before each test
 * and tearDown stops the server. Work done on background threads is posted to the main looper, so
 * waitFor keeps idling that looper until a condition holds. Recorder is both the Context and the
 * callbacks handed to the SDK. copyData moves a test onto an editable temporary copy of the data
 * so answers can be deleted or rewritten.
 */
package com.lanrania.sdk.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;

import com.lanrania.sdk.android.cache.CacheManager;
import com.lanrania.sdk.android.callbacks.CacheCallback;
import com.lanrania.sdk.android.callbacks.CacheStatusCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubserver.StubServer;

/** The lanrania SDK's jobs through PublisherAgent, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PublisherAgentTest {

    /** A Context that is both callbacks of the SDK and records what they receive. */
    public static class Recorder extends android.content.ContextWrapper implements CacheStatusCallback, CacheCallback {
        /**
         * SDK callbacks add entries while the test thread polls size() and contains() inside
         * waitFor, so each single call on the list is synchronized.
         */
        public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        public Recorder(Context base) {
            super(base);
        }

        /**
         * Every callback funnels through here as its method name plus its id or number, so
         * onAdComplete(id, 10) records "onAdComplete 10"; failures pass their message as the id,
         * which is why tests match strings such as "onCampaignDeleted HTTP 404: not found".
         */
        private void add(String call) {
            calls.add(call);
        }

        public void onCacheCleared() { add("onCacheCleared"); }
        public void onCampaignDeleted(String id) { add("onCampaignDeleted " + id); }
        public void onCacheError() { add("onCacheError"); }
        public void setDelegate(BrandConnectData data) { add("setDelegate"); }
        public void onCacheStarted() { add("onCacheStarted"); }
        public void onCampaignLoaded(String id) { add("onCampaignLoaded " + id); }
        /**
         * The progress value is dropped, so repeated progress reports for one campaign record
         * identical entries.
         */
        public void onProgress(String id, int progress) { add("onProgress " + id); }
        public void onAdComplete(String id, int credits) { add("onAdComplete " + credits); }
        public void onNoMoreOffers() { add("onNoMoreOffers"); }
    }

    /**
     * copyData replaces server and agent mid-test, so these fields must not be cached in locals
     * across that call.
     */
    StubServer server;
    Application app;
    Recorder recorder;
    PublisherAgent agent;

    /** Points the SDK at a server on the given data folder; the singletons start afresh. */
    public static StubServer connect(File data) throws Exception {
        // Setting the static instance fields of PublisherAgent and cache.DownloadManager to null
        // makes the next getInstance build a fresh object, so no state carries over from an
        // earlier test or server; the names are resolved under com.lanrania.sdk.android.
        for (String[] f : new String[][]{{"PublisherAgent", "instance"}, {"cache.DownloadManager", "instance"}}) {
            java.lang.reflect.Field field = Class.forName("com.lanrania.sdk.android." + f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The cache needs mounted external storage; the brand connect test shows getIndexFile
        // returning null once the state is set to unmounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The server is started first because its port fills PublisherAgent.port; these are static
        // fields, so they apply to every agent created afterwards.
        StubServer server = StubServer.start(data);
        PublisherAgent.protocol = "http";
        PublisherAgent.host = "127.0.0.1";
        PublisherAgent.port = server.port();
        return server;
    }

    /** Runs the main looper until the condition holds (background threads post to it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of idling the main looper and sleeping 10 ms, about ten seconds; the
        // assertion evaluates the condition once more, so one that became true during the last
        // sleep still passes.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        // Tests that only read the shipped "lanrania" folder use it directly; tests that delete or
        // rewrite answers call copyData so the shared files stay untouched.
        server = connect(new File(StubServer.dataFolder(), "lanrania"));
        app = RuntimeEnvironment.getApplication();
        recorder = new Recorder(app);
        agent = PublisherAgent.getInstance(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Files.walk lists the root first, which skip(1) drops, and visits each directory before its
     * contents, so copying a directory creates it empty before its files are copied in. The server
     * is then restarted on the copy, and because connect clears the PublisherAgent singleton,
     * agent is fetched again so the test talks to the new instance.
     */
    private File copyData() throws Exception {
        Path from = new File(StubServer.dataFolder(), "lanrania").toPath();
        Path to = Files.createTempDirectory("lanrania");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files.skip(1)::iterator) {
                Files.copy(p, to.resolve(from.relativize(p).toString()));
            }
        }
        server.stop();
        server = connect(to.toFile());
        agent = PublisherAgent.getInstance(app);
        return to.toFile();
    }

    /** Whether campaigns 1 and 2 have the given statuses. */
    public static boolean statuses(String first, String second) {
        // The status list is compared as exact JSON text, so this holds only when campaigns 1 and
        // 2 exist in that order; statuses("CACHED", "BROKEN") expects
        // [{"1":"CAMPAING_STATUS_CACHED"},{"2":"CAMPAING_STATUS_BROKEN"}].
        return new CacheManager(RuntimeEnvironment.getApplication()).loadCampaignStatuses().toString().equals(
                "[{\"1\":\"CAMPAING_STATUS_" + first + "\"},{\"2\":\"CAMPAING_STATUS_" + second + "\"}]");
    }

    /**
     * Waits for both campaigns to be cached and for BC/global.png to exist, so callers start only
     * after the whole download has finished.
     */
    private void initBrandConnect(Map<String, String> extra) throws InterruptedException {
        agent.initBrandConnect(app, "key1", "user1", recorder, extra);
        waitFor(() -> statuses("CACHED", "CACHED")
                && new File(app.getExternalCacheDir(), "BC/global.png").isFile());
    }

    /**
     * Fires the first scheduled alarm whose PendingIntent carries the given action and fails the
     * test when none is scheduled.
     */
    private void fireAlarm(String action) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarms.fireAlarm(alarm);
                return;
            }
        }
        throw new AssertionError("no alarm " + action);
    }

    /**
     * showOfferWall starts its activity through the application, so the started intent is taken
     * from the application's shadow and replayed through buildActivity, whose setup() runs the
     * lifecycle that loads the WebView.
     */
    private WebViewActivity openOfferWall(Map<String, String> extra) {
        agent.showOfferWall(app, "key1", "user1", extra);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /**
     * The extra map's entries come last in the page URL, after the user id, key and device fields.
     * The JavaScript interface is registered under the name "Android".
     */
    @Test
    public void offerWallOpensThePageAndItsJavascriptInterfaceDrivesTheScreen() throws Exception {
        initBrandConnect(null);
        WebViewActivity activity = openOfferWall(Collections.singletonMap("placement", "home"));
        String url = shadowOf(activity.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url() + "/delivery/mobilePanel.php?applicationUserId=user1&applicationKey=key1&"));
        assertTrue(url, url.contains("&deviceOs=Android&") && url.endsWith("&placement=home"));
        WebViewJsInterface js = (WebViewJsInterface) shadowOf(activity.webView).getJavascriptInterface("Android");

        js.__toast("Welcome");
        assertEquals("Welcome", ShadowToast.getTextOfLatestToast());
        // The message arrives URL-encoded: "No%20offers%20yet" is shown as "No offers yet".
        js.displayMessage("No%20offers%20yet", "OK");
        assertEquals("No offers yet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The first call adds the controls bar as a second child of the root and gives it two
        // buttons; the second button loads the URL-decoded address. Calling again with "bottom"
        // and no extra button replaces the bar rather than adding one: the root keeps two children
        // and the bar has one button.
        js.showWebControls("top", "null", "close", "Close", "More", URLEncoder.encode(server.url() + "/more", "UTF-8"));
        assertEquals(2, activity.rootLayout.getChildCount());
        Button close = (Button) activity.webControlsLayout.getChildAt(0);
        ((Button) activity.webControlsLayout.getChildAt(1)).performClick();
        assertEquals(server.url() + "/more", shadowOf(activity.webView).getLastLoadedUrl());
        js.showWebControls("bottom", "FF000000", "back", "Back", null, null);
        assertEquals(2, activity.rootLayout.getChildCount());
        assertEquals(1, activity.webControlsLayout.getChildCount());
        // With the back button disabled, a click on it leaves the activity running.
        js.setBackButtonState("disable");
        activity.webControlsLayout.getChildAt(0).performClick();
        assertFalse(activity.isFinishing());
        js.hideWebControls();
        assertEquals(1, activity.rootLayout.getChildCount());

        // These callbacks reach the recorder only after the main looper is idled.
        js.adComplete(10);
        js.noMoreOffers();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recorder.calls.toString(), recorder.calls.containsAll(List.of("onAdComplete 10", "onNoMoreOffers")));

        // The mailto address is split into the recipient, cc and subject extras of the started
        // mail intent.
        shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView,
                "mailto:a@example.com?subject=Hi&cc=b@example.com");
        Intent mail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertArrayEquals(new String[]{"a@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[]{"b@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Once confirmation is on, the close button captured earlier opens a dialog instead of
        // finishing; the activity finishes only after the positive button is clicked and the
        // looper runs.
        js.shouldConfirmClose(true, "Leave", "Leave%20the%20offers%3F", "Yes");
        close.performClick();
        assertFalse(activity.isFinishing());
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leave the offers?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * An empty user id or key starts no activity, and no active network starts none either and
     * shows a toast.
     */
    @Test
    public void offerWallOpensNothingWithoutNetworkOrCredentials() {
        agent.showOfferWall(app, "key1", "", null);
        agent.showOfferWall(app, "", "user1", null);
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        agent.showOfferWall(app, "key1", "user1", null);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    /**
     * onCacheCleared is the success callback for an interstitial. Before brand connect is
     * initialized, the refresh alarm sends no new request (the count stays 1); afterwards the
     * second explicit request and the alarm bring it to 3.
     */
    @Test
    public void interstitialFetchesTheBannerAndItsRefreshAlarmRequestsAgainOnceInitialized() throws Exception {
        agent.requestInterstitial(recorder, "key1", "user1", null);
        waitFor(() -> recorder.calls.contains("onCacheCleared"));
        assertEquals(List.of("onCacheCleared"), recorder.calls);
        assertTrue(server.requests("/api/rest/v1/mobile/interstitial").get(0).query.startsWith("applicationUserId=user1&applicationKey=key1&"));
        assertEquals(1, server.requests("/img/banner.png").size());

        fireAlarm("is_refresh_interval_intent");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.requests("/api/rest/v1/mobile/interstitial").size());

        initBrandConnect(null);
        agent.requestInterstitial(recorder, "key1", "user1", null);
        waitFor(() -> server.requests("/img/banner.png").size() == 2);
        recorder.calls.clear();
        fireAlarm("is_refresh_interval_intent");
        waitFor(() -> recorder.calls.contains("onCacheCleared"));
        assertEquals(3, server.requests("/api/rest/v1/mobile/interstitial").size());
    }

    /**
     * Missing credentials fail synchronously, so no waitFor is needed. A missing banner image and
     * a missing answer both surface as the same 404 message.
     */
    @Test
    public void interstitialFailuresReachTheCallbackWithTheirMessage() throws Exception {
        agent.requestInterstitial(recorder, "key1", "", null);
        assertEquals(List.of("onCampaignDeleted User id or Application key are missing"), recorder.calls);

        File data = copyData();
        new File(data, "img/banner.png").delete();
        recorder.calls.clear();
        agent.requestInterstitial(recorder, "key1", "user1", null);
        waitFor(() -> recorder.calls.size() == 1);
        assertEquals("onCampaignDeleted HTTP 404: not found", recorder.calls.get(0));

        new File(data, "api/rest/v1/mobile/interstitial").delete();
        recorder.calls.clear();
        agent.requestInterstitial(recorder, "key1", "user1", null);
        waitFor(() -> recorder.calls.size() == 1);
        assertEquals("onCampaignDeleted HTTP 404: not found", recorder.calls.get(0));
    }

    /**
     * Answers are written with single quotes, turned into double quotes, and each adds the part
     * the one before lacked, so the failures come in the order offers, config, image URL. Only the
     * last answer's callbackUrl points at the pixel, hence one pixel request in all.
     */
    @Test
    public void interstitialAnswerRules() throws Exception {
        File answer = new File(copyData(), "api/rest/v1/mobile/interstitial");
        String[][] cases = {
                {"{'status': 'ok'}", "onCampaignDeleted Missing Offers"},
                {"{'status': 'ok', 'offers': [{}]}", "onCampaignDeleted Missing Config"},
                {"{'status': 'ok', 'offers': [{}], 'config': {'callbackUrl': 'x'}}", "onCampaignDeleted Missing Image URL"},
                {"{'status': 'ok', 'offers': [{'interstitial': {'imageUrl': '{server}/img/banner.png'}}],"
                        + " 'config': {'callbackUrl': '{server}/img/pixel.png', 'trackingDisabled': true}}", "onCacheCleared"}};
        for (String[] c : cases) {
            Files.write(answer.toPath(), c[0].replace('\'', '"').getBytes("UTF-8"));
            recorder.calls.clear();
            agent.requestInterstitial(recorder, "key1", "user1", null);
            waitFor(() -> recorder.calls.size() == 1);
            assertEquals(c[0], c[1], recorder.calls.get(0));
        }
        assertEquals(1, server.requests("/img/pixel.png").size());
    }

    /**
     * The placement extra closes the query of the second brandConnect request, the one sent by the
     * refresh alarm. isBannerCached names campaign 2; removing it makes 2 the current campaign at
     * position 1, and removing 1 as well downloads campaign 1 again, giving two index requests.
     */
    @Test
    public void brandConnectCachesCampaignsWalksThemAndRefreshes() throws Exception {
        initBrandConnect(Collections.singletonMap("placement", "bc"));
        assertTrue(recorder.calls.toString(), recorder.calls.contains("setDelegate"));
        for (String asset : new String[]{"1/index.html", "1/banner.png", "2/index.html", "2/banner.png"}) {
            assertTrue(asset, new File(app.getExternalCacheDir(), "BC/" + asset).isFile());
        }

        WebViewActivity activity = openOfferWall(null);
        WebViewJsInterface js = (WebViewJsInterface) shadowOf(activity.webView).getJavascriptInterface("Android");
        CacheManager cache = activity.bannerCache;
        assertEquals("2", js.isBannerCached());
        js.removeCachedBanner("2");
        assertEquals("2", cache.getCurrentPlayedCampaign());
        assertEquals(1, cache.getCurrentPlayedPosition());
        js.removeCachedBanner("1");
        waitFor(() -> statuses("CACHED", "CACHED"));
        assertEquals(2, server.requests("/bc/1/index.html").size());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNull(cache.getIndexFile("1"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        recorder.calls.clear();
        fireAlarm("bc_refresh_interval_intent");
        waitFor(() -> recorder.calls.contains("setDelegate"));
        assertTrue(server.requests("/api/rest/v1/mobile/brandConnect").get(1).query.endsWith("&placement=bc"));
        assertTrue(recorder.calls.toString(), recorder.calls.contains("onNoMoreOffers"));
    }

    /**
     * A missing banner marks campaign 2 BROKEN, logs the URL-encoded asset address to the server,
     * removes BC/2 and leaves no cached banner to offer. A missing answer yields onCacheStarted
     * followed by the failure message.
     */
    @Test
    public void brandConnectFailuresReachTheListenerAndTheLog() throws Exception {
        agent.initBrandConnect(app, "key1", "", recorder, null);
        assertEquals(List.of("onCampaignLoaded User id or Application key are missing"), recorder.calls);

        File data = copyData();
        new File(data, "bc/2/banner.png").delete();
        agent.initBrandConnect(app, "key1", "user1", recorder, null);
        waitFor(() -> statuses("CACHED", "BROKEN")
                && !server.requests("/api/v1/mobileSDKLog.php").isEmpty());
        String query = server.requests("/api/v1/mobileSDKLog.php").get(0).query;
        assertEquals("bannerid=&s=2ssa_mobile_sdk_secret_key&type=2&brokenAsset="
                + URLEncoder.encode(server.url() + "/bc/2/banner.png", "UTF-8"), query);
        assertFalse(new File(app.getExternalCacheDir(), "BC/2").exists());

        WebViewActivity activity = openOfferWall(null);
        WebViewJsInterface js = (WebViewJsInterface) shadowOf(activity.webView).getJavascriptInterface("Android");
        assertEquals("", js.isBannerCached());

        new File(data, "api/rest/v1/mobile/brandConnect").delete();
        recorder.calls.clear();
        agent.initBrandConnect(app, "key1", "user1", recorder, null);
        waitFor(() -> recorder.calls.size() == 2);
        assertEquals(List.of("onCacheStarted", "onCampaignLoaded init BrandConnect failed with HTTP 404"), recorder.calls);
    }

    @Test
    public void brandConnectAssetsThatFailOtherwiseLeaveTheirCampaignUncached() throws Exception {
        // Campaign 1's banner is on ftp, which the download task can't fetch; campaign 2's is gone (410).
        HttpServer gone = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 lets the system choose a free port; every request gets 410 with no body.
        gone.createContext("/", e -> { e.sendResponseHeaders(410, -1); e.close(); });
        gone.start();
        Path answer = new File(copyData(), "api/rest/v1/mobile/brandConnect").toPath();
        // The copied answer's banner URLs are rewritten so campaign 1 ends DELETED and campaign 2
        // ends BROKEN.
        Files.write(answer, new String(Files.readAllBytes(answer), "UTF-8").replace("{server}/bc/1/banner.png", "ftp://127.0.0.1/banner.png")
                .replace("{server}/bc/2/banner.png", "http://127.0.0.1:" + gone.getAddress().getPort() + "/banner.png").getBytes("UTF-8"));
        agent.initBrandConnect(app, "key1", "user1", recorder, null);
        waitFor(() -> statuses("DELETED", "BROKEN"));
        gone.stop(0);
    }
}
