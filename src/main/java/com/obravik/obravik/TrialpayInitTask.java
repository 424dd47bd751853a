/*
 * Hands a session ID and the bridge's activity to TrialpayLauncher. JsBridge.initTrialpay posts it
 * with runOnUiThread, so the call leaves the JavaScript thread.
 */
package com.obravik.obravik;

import com.obravik.obravik.offer.TrialpayLauncher;

class TrialpayInitTask implements Runnable
{
    final JsBridge bridge;

    private final String sessionId;

    TrialpayInitTask(JsBridge bridge, String sessionId) {
        this.bridge = bridge;
        this.sessionId = sessionId;
    }

    @Override
    public void run()
    {
        TrialpayLauncher.setSessionId(this.bridge.activity, this.sessionId);
    }
}
