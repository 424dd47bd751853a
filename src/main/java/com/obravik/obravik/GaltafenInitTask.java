package com.obravik.obravik;

import com.obravik.obravik.offer.TokenOffers;

class GaltafenInitTask implements Runnable
{
    final JsBridge bridge;

    private final String offerData;

    GaltafenInitTask(JsBridge bridge, String offerData) {
        this.bridge = bridge;
        this.offerData = offerData;
    }

    @Override
    public void run()
    {
        TokenOffers.setUserId(this.bridge.activity, this.offerData);
    }
}
