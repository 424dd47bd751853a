package com.lanrania.sdk.android.cache;

import android.content.Context;

import com.lanrania.sdk.network.tools.ImageFetcher;
import com.lanrania.sdk.network.tools.RequestFactory;

import java.io.File;

/**
 * Holds the SDK's image fetcher and its caches.
 */
public class ImageCacheManager {
    /**
     * Set by initManager; every other method here needs initManager to have run first.
     */
    private static ImageFetcher fetcher;

    /**
     * Each call builds a new fetcher with its own queue and thread, and replaces the one held
     * before.
     */
    public static ImageFetcher initManager(Context context) {
        fetcher = new ImageFetcher(RequestFactory.newRequestQueue(context, null, true),
                new File(context.getCacheDir(), "lanrania_images"));
        return fetcher;
    }

    public static void clearMemoryCache() {
        fetcher.memoryCache.clear();
    }

    public static void clearDiskCache() {
        // Only the files directly in the directory are deleted; listFiles returns null when the
        // directory is missing.
        File[] files = fetcher.diskCache.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Drops the image loads still pending, so that a new request starts afresh.
     */
    public static void reconnect() {
        // Only the listener call is dropped. A fetch that is already running still goes on and can
        // still write the disk cache. The memory cache is kept.
        fetcher.queue.cancelAll(fetcher);
    }
}
