package com.lanrania.sdk.network.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanrania.sdk.net.request.AdRequest;
import com.lanrania.sdk.net.request.ResponseListener;
import com.lanrania.sdk.network.AdResponse;
import com.lanrania.sdk.network.RequestQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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

    public void load(final String url, final ResponseListener listener) {
        final File file = new File(diskCache, Integer.toHexString(url.hashCode()));
        AdRequest request = new AdRequest(url) {
            @Override
            public Object parse(byte[] body) throws Exception {
                Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
                if (bitmap == null) {
                    throw new IOException("not an image: " + url);
                }
                diskCache.mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                out.write(body);
                out.close();
                return bitmap;
            }

            @Override
            public void deliver(Object result) {
                memoryCache.put(url, (Bitmap) result);
                listener.onRequestFinished(this, false);
            }

            @Override
            public void deliverError(AdResponse error) {
                listener.onResponse(error);
            }
        };
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap == null && file.isFile()) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
        }
        if (bitmap != null) {
            memoryCache.put(url, bitmap);
            listener.onRequestFinished(request, true);
        } else {
            request.tag = this;
            queue.add(request);
        }
    }
}
