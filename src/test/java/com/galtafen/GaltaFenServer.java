package com.galtafen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.galtafen.view.OfferWallActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;

import stubserver.StubServer;

/**
 * The replacement server on a temp copy of stubs/data/galtafen, one per test sandbox; and the waits the tests share.
 */
public final class GaltaFenServer {

    /**
     * Created on the first call and kept for the sandbox, so later calls reuse the same server and
     * the same copied files.
     */
    private static StubServer server;

    public static StubServer start() throws IOException {
        if (server == null) {
            // A temp copy, so write() changes only the copy and never the checked-in stub data.
            Path root = Files.createTempDirectory("galtafen");
            Path from = StubServer.dataFolder().toPath();
            try (Stream<Path> files = Files.walk(from.resolve("galtafen"))) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    // Relative to the data folder, so the copy keeps its "galtafen/" prefix under
                    // root, as file() and url() expect.
                    Path to = root.resolve(from.relativize(file).toString());
                    // Files.walk yields a directory before its contents, so each directory exists
                    // before files are copied into it.
                    if (Files.isDirectory(file)) Files.createDirectories(to);
                    else Files.copy(file, to);
                }
            }
            server = StubServer.start(root.toFile());
        }
        // Runs on every call, not only the first, so each caller leaves the config URL pointing at
        // this server.
        GaltaFenConfig.live_config_url = url("config.json");
        return server;
    }

    public static String url(String path) {
        return server.url() + "/galtafen/" + path;
    }

    public static String read(String path) throws IOException {
        return new String(Files.readAllBytes(file(path).toPath()), StandardCharsets.UTF_8);
    }

    /** Writes a file the server serves; null deletes it. */
    public static void write(String path, String text) throws IOException {
        // The server then has no such file to serve. Tests restore the text in a finally block so
        // later tests see it again.
        if (text == null) file(path).delete();
        else Files.write(file(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static File file(String path) {
        return new File(server.root(), "galtafen/" + path);
    }

    /** Runs the main looper and lets background work go on until the condition holds. */
    public static void await(BooleanSupplier condition) {
        // 500 rounds of 10 ms looper time plus a 10 ms real sleep: about 5 s on each clock before
        // it fails.
        for (int i = 0; i < 500; i++) {
            // idleFor moves the paused main looper's clock, so delayed posts fire. The sleep lets
            // real background threads run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** A plain host activity on a device with an Android ID. */
    public static Activity host() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The offers query sends this value as advertiserId.
        Settings.Secure.putString(host.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-1");
        return host;
    }

    /** Waits for the activity the host starts next and creates it. */
    public static <T extends Activity> T next(Activity host, Class<T> type) {
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Fails on an activity of any other class rather than building the wrong one.
        if (!type.getName().equals(intent.getComponent().getClassName())) fail("started " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Launches the wall with all six parameters, the init included, and creates it. */
    public static OfferWallActivity openWall(Activity host) throws IOException {
        start();
        // Cleared so launchWithParams runs the init again on every open.
        GaltaFen.initialized = false;
        GaltaFen.launchWithParams(host, "app1", "client1", "custom1", "stat1", "level1");
        return next(host, OfferWallActivity.class);
    }

    /** The first view of that type in the tree, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        // The root itself is checked first. Returns null when no view in the tree matches.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Records what the SDK tells its listener. */
    public static class Events implements OfferListener {
        /**
         * Errors are recorded by their enum name, for example "API_ERROR_SERVER".
         */
        public final List<String> got = new ArrayList<String>();

        @Override public void onComplete() { got.add("complete"); }
        @Override public void onFailed(ErrorCode errorCode) { got.add(errorCode.name()); }
        @Override public void onDismiss() { got.add("dismiss"); }
    }
}
