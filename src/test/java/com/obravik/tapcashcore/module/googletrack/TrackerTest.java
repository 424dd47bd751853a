/*
 * Checks the Tracker broadcast receiver. For an INSTALL_REFERRER broadcast, it stores the raw
 * referrer in the "tracking" preferences and posts it to /app/track/referrer.json. It also passes
 * the intent to CampaignTrackingReceiver with the referrer decoded, and to AdXAppTracker,
 * MatTrackerReceiver or both, depending on what the referrer contains. The static received lists
 * of these three receivers are cleared in setUp, because they would otherwise carry counts over
 * from the other test. The reports arrive asynchronously, so they are polled for, while the
 * forwarded intents and the stored preference are checked right after onReceive.
 */
package com.obravik.tapcashcore.module.googletrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.AdX.tag.AdXAppTracker;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.mat.MatTrackerReceiver;
import com.obravik.tapcashcore.AppUtils;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.dataFolder());
        AppUtils.serverUrl = server.url() + "/app";
        // These are static lists, so they keep their entries across tests unless cleared here.
        CampaignTrackingReceiver.received.clear();
        AdXAppTracker.received.clear();
        MatTrackerReceiver.received.clear();
    }

    private static Intent referrer(String action, String referrer) {
        return new Intent(action).putExtra("referrer", referrer);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The referrer reports the server got, once there are the given number. */
    private List<StubServer.Request> reports(int count) throws InterruptedException {
        // Polls for at most about 5 s (100 × 50 ms) and then returns whatever has arrived, even if
        // it is fewer than count; the caller asserts the size.
        for (int i = 0; i < 100 && server.requests("/app/track/referrer.json").size() < count; i++) {
            Thread.sleep(50);
        }
        return server.requests("/app/track/referrer.json");
    }

    private String recorded() {
        return context.getSharedPreferences("tracking", Context.MODE_PRIVATE).getString("referrer", null);
    }

    @Test
    public void installReferrerReachesOwnReceiverAnalyticsAndAdx() throws Exception {
        // Already URL-encoded, as the referrer extra arrives from the store.
        String raw = "utm_source%3Dpartner%26utm_content%3DAD-X";
        new Tracker().onReceive(context, referrer("com.android.vending.INSTALL_REFERRER", raw));

        // The preference holds the referrer exactly as received, with no decoding.
        assertEquals(raw, recorded());
        List<StubServer.Request> reports = reports(1);
        assertEquals(1, reports.size());
        assertEquals("POST", reports.get(0).method);
        // The form body encodes the raw value again, so each % becomes %25: %3D turns into %253D
        // and %26 into %2526.
        assertEquals("referrer=utm_source%253Dpartner%2526utm_content%253DAD-X", reports.get(0).body);
        // analytics gets the decoded referrer, AdX the intent as it came, MAT nothing
        assertEquals("utm_source=partner&utm_content=AD-X", CampaignTrackingReceiver.received.get(0).getStringExtra("referrer"));
        // AdXAppTracker gets the original intent, so its referrer is still encoded.
        assertEquals(raw, AdXAppTracker.received.get(0).getStringExtra("referrer"));
        assertTrue(MatTrackerReceiver.received.isEmpty());
    }

    @Test
    public void referrerIsRoutedToAdxAndMatByItsMarker() throws Exception {
        String action = "com.android.vending.INSTALL_REFERRER";
        // A referrer with mat_click_id goes only to MatTrackerReceiver.
        new Tracker().onReceive(context, referrer(action, "mat_click_id%3D7"));
        assertEquals(0, AdXAppTracker.received.size());
        assertEquals(1, MatTrackerReceiver.received.size());

        // A referrer without that marker goes to both receivers, so AdX goes from 0 to 1 and MAT
        // from 1 to 2.
        new Tracker().onReceive(context, referrer(action, "utm_source%3Dother"));
        assertEquals(1, AdXAppTracker.received.size());
        assertEquals(2, MatTrackerReceiver.received.size());

        // A blank referrer is handled like the unmarked one, and analytics has received all three
        // broadcasts.
        new Tracker().onReceive(context, referrer(action, " "));
        assertEquals(2, AdXAppTracker.received.size());
        assertEquals(3, MatTrackerReceiver.received.size());
        assertEquals(3, CampaignTrackingReceiver.received.size());

        // a broadcast without the referrer goes to analytics and to both
        new Tracker().onReceive(context, new Intent(action));
        assertEquals(3, AdXAppTracker.received.size());
        assertEquals(4, MatTrackerReceiver.received.size());
        assertEquals(4, CampaignTrackingReceiver.received.size());

        // other actions do nothing
        context.getSharedPreferences("tracking", Context.MODE_PRIVATE).edit().clear().commit();
        // The preferences were cleared just before, so the null read shows this action stored
        // nothing, and no receiver count moves.
        new Tracker().onReceive(context, referrer("android.intent.action.PACKAGE_ADDED", "mat_click_id%3D8"));
        assertNull(recorded());
        assertEquals(4, CampaignTrackingReceiver.received.size());
        assertEquals(3, AdXAppTracker.received.size());
        assertEquals(4, MatTrackerReceiver.received.size());
        // Only three of the four INSTALL_REFERRER broadcasts produced a report, and the other
        // action produced none.
        assertEquals(3, reports(3).size());
    }
}
