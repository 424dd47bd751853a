/*
 * Relays a failed interstitial request to the agent's status callback as a message produced by
 * ErrorParser, and does nothing when no callback is registered.
 */
package com.lanrania.sdk.android;

import com.lanrania.sdk.network.AdResponse;
import com.lanrania.sdk.network.ErrorListener;
import com.lanrania.sdk.network.ErrorParser;

class InitErrorListener implements ErrorListener {

    final PublisherAgent agent;

    InitErrorListener(PublisherAgent agent) {
        this.agent = agent;
    }

    @Override
    public void onErrorResponse(AdResponse error) {
        if (agent.initListener != null) {
            agent.initListener.onCampaignDeleted(ErrorParser.getErrorMessage(error));
        }
    }
}
