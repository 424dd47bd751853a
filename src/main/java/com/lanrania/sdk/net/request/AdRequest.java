package com.lanrania.sdk.net.request;

import com.lanrania.sdk.network.AdResponse;

/**
 * One GET request of a RequestQueue: fetched and parsed on the queue's thread, handed on on the
 * delivery thread.
 */
public abstract class AdRequest {
    /**
     * RequestTask fetches it with a GET.
     */
    public final String url;
    /** Requests with the same tag are cancelled together. */
    public Object tag;

    protected AdRequest(String url) {
        this.url = url;
    }

    /** Turns the body of a 200 answer into the result. */
    public abstract Object parse(byte[] body) throws Exception;

    /**
     * Runs on the delivery thread with what parse returned, unless the request was cancelled
     * first.
     */
    public abstract void deliver(Object result);

    /**
     * Runs instead of deliver when the fetch or the parse failed, with the same cancel rule.
     */
    public abstract void deliverError(AdResponse error);
}
