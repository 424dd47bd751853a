package com.lanrania.sdk.network.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanrania.sdk.network.RequestQueue;

import java.util.concurrent.Executors;

public class RequestFactory {

    /**
     * A queue on its own thread; results are handed on through the given handler, or on the main
     * thread when it is null. A daemon thread does not keep the process alive.
     */
    public static RequestQueue newRequestQueue(Context context, Handler delivery, final boolean daemon) {
        // A single-thread executor: requests run one at a time, in the order they were added. The
        // thread is made on the first request.
        return new RequestQueue(Executors.newSingleThreadExecutor(new RequestThreadFactory(daemon)),
                delivery != null ? delivery : new Handler(Looper.getMainLooper()));
    }
}
