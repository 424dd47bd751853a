/*
 * Names each worker thread "lanrania-requests" and marks it daemon or not as given, so a daemon
 * queue never keeps the process running.
 */
package com.lanrania.sdk.network.tools;

import java.util.concurrent.ThreadFactory;

class RequestThreadFactory implements ThreadFactory {
    private final boolean daemon;

    RequestThreadFactory(boolean daemon) {
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "lanrania-requests");
        thread.setDaemon(daemon);
        return thread;
    }
}
