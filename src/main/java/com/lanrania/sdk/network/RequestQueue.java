package com.lanrania.sdk.network;

import android.os.Handler;

import com.lanrania.sdk.net.request.AdRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
    private final Handler delivery;
    private final List<AdRequest> pending = new ArrayList<AdRequest>();

    public RequestQueue(ExecutorService worker, Handler delivery) {
        this.worker = worker;
        this.delivery = delivery;
    }

    public void add(final AdRequest request) {
        synchronized (pending) {
            pending.add(request);
        }
        worker.execute(() -> {
            Object result = null;
            AdResponse error = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                int status = connection.getResponseCode();
                if (status == 200) {
                    result = request.parse(read(connection.getInputStream()));
                } else {
                    error = new AdResponse(status, new String(read(connection.getErrorStream()), "UTF-8"));
                }
            } catch (Exception e) {
                error = new AdResponse(0, String.valueOf(e));
            }
            final Object finalResult = result;
            final AdResponse finalError = error;
            delivery.post(() -> {
                synchronized (pending) {
                    if (!pending.remove(request)) {
                        return;
                    }
                }
                if (finalError != null) {
                    request.deliverError(finalError);
                } else {
                    request.deliver(finalResult);
                }
            });
        });
    }

    public void cancelAll(Object tag) {
        synchronized (pending) {
            for (Iterator<AdRequest> it = pending.iterator(); it.hasNext(); ) {
                if (it.next().tag == tag) {
                    it.remove();
                }
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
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
