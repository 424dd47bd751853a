/*
 * Runs on the queue's executor. It opens the request's URL with 10-second connect and read
 * timeouts and turns a 200 answer into a result through the request's parse. Any other status
 * becomes an AdResponse carrying that status and the error body. Either way it then posts a
 * DeliveryTask to the delivery handler.
 */
package com.lanrania.sdk.network;

import com.lanrania.sdk.net.request.AdRequest;

import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches and parses one request on the queue's thread, then posts its delivery. */
class RequestTask implements Runnable {
    final RequestQueue queue;
    private final AdRequest request;

    RequestTask(RequestQueue queue, AdRequest request) {
        this.queue = queue;
        this.request = request;
    }

    @Override
    public void run() {
        Object result = null;
        AdResponse error = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int status = connection.getResponseCode();
            if (status == 200) {
                result = request.parse(RequestQueue.read(connection.getInputStream()));
            } else {
                error = new AdResponse(status, new String(RequestQueue.read(connection.getErrorStream()), "UTF-8"));
            }
        } catch (Exception e) {
            // Status 0 marks a failure with no usable answer: a bad URL, a network error, a
            // timeout, or an exception thrown by parse. The message is the exception's text.
            error = new AdResponse(0, String.valueOf(e));
        }
        queue.delivery.post(new DeliveryTask(queue, request, result, error));
    }
}
