/*
 * Runs the app's start once as a demonstration and asserts nothing. It starts the stub server,
 * points the app at it, then builds MainActivity and records the screen twice: at the splash, and
 * after setting a uid and reporting the page as loaded. Each time it prints the visible view tree
 * and writes a PNG. Native graphics mode is needed so that draw renders real pixels into the
 * bitmap. Finally it lists the activities that were started and the requests the server received.
 */
package com.obravik.obravik;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obravik.tapcashcore.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The app's start (README "Start"): the replacement server, the settings pointed at it, MainActivity
 * under Robolectric; prints what the screen shows and writes target/screen-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(StubServer.dataFolder());
        System.out.println("replacement server: " + server.url() + " serving " + server.root());
        MainActivity.homePageUrl = server.url() + "/app/index.html";
        AppUtils.serverUrl = server.url() + "/app";

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(activity, "splash");
        // what the home page's script does first, then the WebView's "page loaded"
        JsBridge.getInstance().setKV("uid", "u1001");
        // Waits past the session start three seconds after launch, so its request shows up in the
        // printed list.
        Thread.sleep(3500);
        // The shadow WebView only records the URL it was given, so the "page loaded" callback is
        // invoked by hand.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, MainActivity.homePageUrl);
        shadowOf(Looper.getMainLooper()).idle();
        show(activity, "page");
        // Drains the queue of started intents one by one until it returns null.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("next screen opened: " + next);
        }
        System.out.println("server got:");
        for (StubServer.Request request : server.requests()) {
            System.out.println("  " + request);
        }
        server.stop();
    }

    private static void show(MainActivity activity, String name) throws Exception {
        System.out.println("screen (" + name + "):");
        print(activity.getWindow().getDecorView(), "  ");
        View root = activity.getWindow().getDecorView();
        // The bitmap is sized to the laid-out decor view, and Bitmap.createBitmap throws if either
        // size is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, so the target folder must exist under the working directory.
        String file = "target/screen-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its entire subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String what = view instanceof WebView ? " showing " + shadowOf((WebView) view).getLastLoadedUrl() : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight() + what);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
