/*
 * load tries the in-memory map first, then a file in the disk cache directory named from the URL's
 * hash, and queues an ImageRequest only when both miss. A hit calls the listener at once on the
 * caller's thread, with immediate true; a disk hit is also put into the map.
 */
package com.lanrania.sdk.network.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanrania.sdk.net.request.AdRequest;
import com.lanrania.sdk.net.request.ResponseListener;
import com.lanrania.sdk.network.RequestQueue;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images by URL, from the memory cache, the disk cache or the network, in that order.
 */
public class ImageFetcher {
    public final RequestQueue queue;
    public final Map<String, Bitmap> memoryCache = new HashMap<String, Bitmap>();
    public final File diskCache;

    public ImageFetcher(RequestQueue queue, File diskCache) {
        this.queue = queue;
        this.diskCache = diskCache;
    }

    public void load(String url, ResponseListener listener) {
        // Integer.toHexString prints the hash unsigned, so a hash of -1 gives the file name
        // "ffffffff".
        File file = new File(diskCache, Integer.toHexString(url.hashCode()));
        AdRequest request = new ImageRequest(this, url, file, listener);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap == null && file.isFile()) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
        }
        if (bitmap != null) {
            memoryCache.put(url, bitmap);
            listener.onRequestFinished(request, true);
        } else {
            // Tagging with the fetcher lets queue.cancelAll(this) drop every network load it
            // queued.
            request.tag = this;
            queue.add(request);
        }
    }
}
