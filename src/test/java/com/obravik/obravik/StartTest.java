/*
 * Checks MainActivity's start in order: the splash and loading views show while the home page URL
 * loads, and the bridge is registered under "JsBridge". The device ids are collected and the usage
 * and tracker reports are sent with the page's uid. The page-loaded callback then hides the splash
 * and starts the daily-push fetch. A later page loaded through the urlact broadcast does not fetch
 * the banners again, and the usage reporter sends only one report even after a failed attempt.
 */
package com.obravik.obravik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.obravik.tapcashcore.AppUsageReporter;
import com.obravik.tapcashcore.AppUtils;

import org.junit.Test;

/** The start, as MainActivity runs it. */
public class StartTest extends AppTestBase {

    @Test
    public void startShowsSplashLoadsPageCollectsIdsStartsSessionThenRunsDailyPush() throws Exception {
        assertEquals(View.VISIBLE, activity.splashImage.getVisibility());
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        assertEquals(server.url() + "/app/index.html", lastUrl());
        // The WebView exposes the very same singleton that the tests call.
        assertSame(bridge, shadowOf(activity.webView).getJavascriptInterface("JsBridge"));
        // Set before any report goes out, so the usage and tracker bodies carry uid=u7.
        bridge.setKV("uid", "u7");

        waitFor(() -> activity.deviceIds.getMac() != null);
        assertEquals("a1b2c3", activity.deviceIds.getAndroidId());
        assertEquals("350000000000001", activity.deviceIds.getImei());
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), activity.deviceIds.getAdvertisingId());
        assertTrue(await("/app/usage.json").get(0).body.contains("uid=u7"));
        assertTrue(await("/app/tracker.json").get(0).body.contains("uid=u7"));

        // The first load hides both views, sets launchState to 2 and starts the banner fetch.
        pageLoaded(lastUrl());
        assertEquals(View.INVISIBLE, activity.splashImage.getVisibility());
        assertEquals(View.INVISIBLE, activity.loadingView.getVisibility());
        assertEquals(2, MainActivity.launchState);
        await("/app/push/banners.json");

        // The broadcast makes the WebView load its acturl extra; after that second load,
        // banners.json is still requested only once.
        activity.sendBroadcast(new Intent("com.obravik.urlact").putExtra("acturl", "http://127.0.0.1/act"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1/act", lastUrl());
        pageLoaded(lastUrl());
        assertEquals(View.INVISIBLE, activity.loadingView.getVisibility());
        assertEquals(1, server.requests("/app/push/banners.json").size());
    }

    @Test
    public void usageReportIsRetriedAfterAFailureAndSentOnceADay() {
        String server = AppUtils.serverUrl;
        // Port 9 on localhost is used as an address expected to fail, so the first usage report is
        // not delivered.
        AppUtils.serverUrl = "http://127.0.0.1:9/app";
        AppUsageReporter.getInstance().reportIfNeeded(activity);
        // The real server URL is restored before anything is retried, so a later attempt can reach
        // it.
        AppUtils.serverUrl = server;
        await("/app/tracker.json");
        AppUsageReporter.getInstance().reportIfNeeded(activity);
        // Exactly one usage report arrives: the failed attempt and the explicit second call add
        // none beyond it.
        assertEquals(1, this.server.requests("/app/usage.json").size());
    }
}
