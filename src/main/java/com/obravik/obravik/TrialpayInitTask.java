package com.obravik.obravik;

import com.obravik.obravik.offer.TrialpayLauncher;

class TrialpayInitTask implements Runnable
{
    final JsBridge bridge;

    private final String offerData;

    TrialpayInitTask(JsBridge bridge, String offerData) {
        this.bridge = bridge;
        this.offerData = offerData;
    }

    @Override
    public void run()
    {
        TrialpayLauncher.setSessionId(this.bridge.activity, this.offerData);
    }
}
