package com.obravik.tapcashcore.module.dailypush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;

import com.obravik.tapcashcore.AppUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DailyPushTest {
    private StubServer server;
    private Activity main;
    private int pushRuns;
    private ActivityController<DailyPushActivity> opened;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.dataFolder());
        AppUtils.serverUrl = server.url() + "/app";
        // The flag is static, so it is reset to keep a previous test's value from carrying over.
        DailyPushManager.bannerShown = false;
        main = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // the sync threads each run starts have fetched the list before the server stops
        waitFor(() -> server.requests("/app/push/banners.json").size() == pushRuns);
        server.stop();
    }

    /** What MainActivity's DailyPushTask does once the page has loaded; the banner screen it opens, if any. */
    private DailyPushActivity runDailyPush() {
        // tearDown waits for one banner-list request per run counted here.
        pushRuns++;
        new DailyPushManager(main).showFirstBanner();
        // If no activity was started, nothing was shown on this run.
        Intent started = shadowOf(main).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        assertEquals(DailyPushActivity.class.getName(), started.getComponent().getClassName());
        // The screen is built from the started intent so that it receives the banner's extras.
        opened = Robolectric.buildActivity(DailyPushActivity.class, started).setup();
        DailyPushActivity screen = opened.get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static void tap(DailyPushActivity screen, float x, float y) {
        screen.bannerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void bannersAreFetchedShownOnceAndOpenTheirUrl() throws Exception {
        // first start: nothing stored yet, so nothing is shown; the banners and their images are fetched
        assertNull(runDailyPush());
        DailyPushManager manager = new DailyPushManager(main);
        // The wait covers the image of the second unshown banner as well, not only the list.
        waitFor(() -> manager.firstBanner() != null && manager.loadUnshownBanners()[1].getImageData() != null);
        assertEquals(2, manager.loadAllBanners().length);
        assertEquals(1, server.requests("/app/push/1.png").size());
        assertEquals(1, server.requests("/app/push/2.png").size());

        // next start: the first banner's screen, its close button on the image's top right corner
        DailyPushActivity screen = runDailyPush();
        assertEquals(11, screen.bannerId);
        assertEquals(240, screen.bannerBitmap.getWidth());
        RectF image = new RectF(0, 0, 240, 320);
        screen.bannerView.getImageMatrix().mapRect(image);
        Rect close = new Rect(screen.closeView.getLeft(), screen.closeView.getTop(), screen.closeView.getRight(), screen.closeView.getBottom());
        // The expected close point is 40 dp left of the image's right edge, on its top line. At
        // density 1 that is (image.right - 40, image.top).
        assertTrue(close.contains((int) (image.right - 40 * screen.density), (int) image.top));
        // a banner screen is open: no second one
        assertNull(runDailyPush());
        // Back leaves it without marking the banner shown: the next start offers it again
        screen.onBackPressed();
        // The first screen is destroyed so the next run does not find a banner screen still open.
        opened.pause().stop().destroy();
        screen = runDailyPush();
        assertEquals(11, screen.bannerId);

        // a tap beside the image does nothing; one inside opens the banner's URL
        tap(screen, 1, 1);
        assertNull(shadowOf(screen).getNextStartedActivity());
        tap(screen, image.centerX(), image.centerY());
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://obravik.example/promo", opened.getDataString());

        // close: the banner is marked shown, so the next start shows the second one
        screen.closeView.performClick();
        assertTrue(screen.isFinishing());
        screen = runDailyPush();
        assertEquals(12, screen.bannerId);

        // an active:// banner closes and has the main page load its http:// URL
        tap(screen, image.centerX(), image.centerY());
        assertTrue(screen.isFinishing());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent act = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.obravik.urlact", act.getAction());
        assertEquals("http://obravik.example/bonus", act.getStringExtra("acturl"));

        // both banners shown: none offered again
        assertEquals(0, manager.loadUnshownBanners().length);
        assertNull(runDailyPush());
    }

    @Test
    public void aBannerWhoseImageIsMissingWaitsForItAndOnlyMissingImagesAreFetchedAgain() throws Exception {
        // a server where the first banner's image is missing (404)
        File data = Files.createTempDirectory("push").toFile();
        File push = new File(data, "app/push");
        push.mkdirs();
        // Only the list and 2.png are copied, so requests for 1.png get 404.
        for (String name : new String[] {"banners.json", "2.png"}) {
            Files.copy(new File(StubServer.dataFolder(), "app/push/" + name).toPath(), new File(push, name).toPath());
        }
        // The server from setUp is replaced. Since no run was counted against it, tearDown only
        // waits on the new one.
        server.stop();
        server = StubServer.start(data);
        AppUtils.serverUrl = server.url() + "/app";

        DailyPushManager manager = new DailyPushManager(main);
        assertNull(runDailyPush());
        waitFor(() -> manager.firstBanner() != null);
        assertNull(manager.loadAllBanners()[0].getImageData());
        // Banner 11 has no image yet, so banner 12 is shown first.
        assertEquals(12, runDailyPush().bannerId);
        // each run asks again for the missing image only
        waitFor(() -> server.requests("/app/push/1.png").size() == 2);
        Files.copy(new File(StubServer.dataFolder(), "app/push/1.png").toPath(), new File(push, "1.png").toPath());
        // Once 1.png exists, the next run fetches it, while 2.png is never asked for again.
        assertNull(runDailyPush());
        waitFor(() -> manager.loadAllBanners()[0].getImageData() != null);
        assertEquals(1, server.requests("/app/push/2.png").size());
    }

    /**
     * Unlike AppTestBase.waitFor, this only polls and never idles the main looper: 200 rounds of
     * 50 ms, so at most 10 s.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
