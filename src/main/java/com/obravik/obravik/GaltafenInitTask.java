/*
 * Hands a user ID and the bridge's activity to TokenOffers. JsBridge.initGaltafen posts it with
 * runOnUiThread, so the call leaves the JavaScript thread.
 */
package com.obravik.obravik;

import com.obravik.obravik.offer.TokenOffers;

class GaltafenInitTask implements Runnable
{
    final JsBridge bridge;

    private final String userId;

    GaltafenInitTask(JsBridge bridge, String userId) {
        this.bridge = bridge;
        this.userId = userId;
    }

    @Override
    public void run()
    {
        TokenOffers.setUserId(this.bridge.activity, this.userId);
    }
}
