/*
 * Keeps the list of pending requests that RequestTask and DeliveryTask share with it. add lists a
 * request and hands a RequestTask to the executor; that task's DeliveryTask hands on a result only
 * if the request is still listed. Cancelling only unlists requests, so a fetch already running
 * still runs but delivers nothing.
 */
package com.lanrania.sdk.network;

import android.os.Handler;

import com.lanrania.sdk.net.request.AdRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Runs requests one by one on a background thread and hands their results on on the delivery
 * handler's thread; a cancelled request hands on nothing.
 */
public class RequestQueue {
    private final ExecutorService worker;
    final Handler delivery;
    /**
     * Guarded by its own monitor, because add and cancelAll can run on other threads than the
     * DeliveryTask that removes from it.
     */
    final List<AdRequest> pending = new ArrayList<AdRequest>();

    public RequestQueue(ExecutorService worker, Handler delivery) {
        this.worker = worker;
        this.delivery = delivery;
    }

    public void add(AdRequest request) {
        // The request is listed before its task is executed, so a delivery finds it missing only
        // after a cancel.
        synchronized (pending) {
            pending.add(request);
        }
        worker.execute(new RequestTask(this, request));
    }

    public void cancelAll(Object tag) {
        synchronized (pending) {
            for (Iterator<AdRequest> it = pending.iterator(); it.hasNext(); ) {
                // Tags are compared by identity, not equals; ImageFetcher tags each of its network
                // loads with itself, so cancelAll(fetcher) drops them all.
                if (it.next().tag == tag) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Drains the stream to its end and closes it; a null stream, as getErrorStream gives when
     * there is no error body, yields an empty array.
     */
    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
        }
        return out.toByteArray();
    }
}
