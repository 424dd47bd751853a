/*
 * Made by ImageFetcher for a network load. parse runs on the worker thread: it decodes the bytes
 * and writes them to the cache file. deliver runs on the delivery thread: it puts the bitmap into
 * the fetcher's memory map and then tells the listener.
 */
package com.lanrania.sdk.network.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanrania.sdk.net.request.AdRequest;
import com.lanrania.sdk.net.request.ResponseListener;
import com.lanrania.sdk.network.AdResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** An image of an ImageFetcher: kept in its disk cache once fetched, and in its memory cache once handed on. */
class ImageRequest extends AdRequest {
    private final ImageFetcher fetcher;
    private final File file;
    private final ResponseListener listener;

    ImageRequest(ImageFetcher fetcher, String url, File file, ResponseListener listener) {
        super(url);
        this.fetcher = fetcher;
        this.file = file;
        this.listener = listener;
    }

    @Override
    public Object parse(byte[] body) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
        // Bytes that BitmapFactory cannot decode throw here, and RequestTask turns that into a
        // status-0 AdResponse, so nothing is written to disk.
        if (bitmap == null) {
            throw new IOException("not an image: " + url);
        }
        // Makes the cache directory on first use, so the FileOutputStream below has somewhere to
        // write.
        fetcher.diskCache.mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(body);
        out.close();
        return bitmap;
    }

    @Override
    public void deliver(Object result) {
        fetcher.memoryCache.put(url, (Bitmap) result);
        listener.onRequestFinished(this, false);
    }

    @Override
    public void deliverError(AdResponse error) {
        listener.onResponse(error);
    }
}
