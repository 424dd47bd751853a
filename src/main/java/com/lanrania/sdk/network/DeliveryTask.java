/*
 * Runs on the delivery handler's thread once a RequestTask has finished. It claims the request by
 * taking it out of the queue's pending list under that list's lock, then calls either the
 * request's error delivery or its result delivery.
 */
package com.lanrania.sdk.network;

import com.lanrania.sdk.net.request.AdRequest;

/** Hands a request's result or error on, unless the request was cancelled meanwhile. */
class DeliveryTask implements Runnable {
    final RequestQueue queue;
    private final AdRequest request;
    private final Object result;
    private final AdResponse error;

    DeliveryTask(RequestQueue queue, AdRequest request, Object result, AdResponse error) {
        this.queue = queue;
        this.request = request;
        this.result = result;
        this.error = error;
    }

    @Override
    public void run() {
        synchronized (queue.pending) {
            // remove returns false once cancelAll has taken the request out, so a cancelled
            // request reaches neither deliver nor deliverError.
            if (!queue.pending.remove(request)) {
                return;
            }
        }
        if (error != null) {
            request.deliverError(error);
        } else {
            request.deliver(result);
        }
    }
}
