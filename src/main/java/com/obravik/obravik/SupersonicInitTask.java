/*
 * Hands a user ID and the bridge's activity to SupersonicOffers. JsBridge.initSupersonic posts it
 * with runOnUiThread, so the SDK call leaves the JavaScript thread.
 */
package com.obravik.obravik;

import com.obravik.obravik.offer.SupersonicOffers;

class SupersonicInitTask implements Runnable
{

    final JsBridge bridge;

    private final String userId;

    SupersonicInitTask(JsBridge bridge, String userId) {
        this.bridge = bridge;
        this.userId = userId;
    }

    @Override
    public void run()
    {
        SupersonicOffers.setUserId(this.bridge.activity, this.userId);
    }
}
