package com.lanrania.sdk.android;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubserver.StubServer;

/**
 * Example of the SDK's calls that the app does not make: an interstitial request and a brand
 * connect init against the replacement server, printing what the callbacks receive.
 * Run: mvn -q test -Dtest=LanraniaExample
 */
@RunWith(RobolectricTestRunner.class)
public class LanraniaExample {

    @Test
    public void run() throws Exception {
        // connect resets the SDK's singletons and points it at a server on the checked-in data
        // folder.
        StubServer server = PublisherAgentTest.connect(new File(StubServer.dataFolder(), "lanrania"));
        Application app = RuntimeEnvironment.getApplication();
        PublisherAgentTest.Recorder callbacks = new PublisherAgentTest.Recorder(app);
        PublisherAgent agent = PublisherAgent.getInstance(app);

        agent.requestInterstitial(callbacks, "demo-key", "demo-user", null);
        // An interstitial request ends in exactly one callback.
        PublisherAgentTest.waitFor(() -> callbacks.calls.size() == 1);
        agent.initBrandConnect(app, "demo-key", "demo-user", callbacks, null);
        // Waits until both campaigns are cached.
        PublisherAgentTest.waitFor(() -> PublisherAgentTest.statuses("CACHED", "CACHED"));

        for (String call : callbacks.calls) {
            System.out.println("callback: " + call);
        }
        System.out.println("campaign statuses: " + new com.lanrania.sdk.android.cache.CacheManager(app).loadCampaignStatuses());
        for (StubServer.Request request : server.requests()) {
            System.out.println("server got: " + request);
        }
        // Stopped here because this class has no teardown.
        server.stop();
    }
}
