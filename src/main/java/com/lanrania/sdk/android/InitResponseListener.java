/*
 * Handles the JSON reply to an interstitial request. When its status equals ok, ignoring case, the
 * offers and config are parsed onto the agent and loadOffers starts banner loading. A positive
 * value from config.getVersion() then schedules the interstitial refresh alarm that many minutes
 * ahead. Any other status is dropped silently, and a reply without status only prints a stack
 * trace.
 */
package com.lanrania.sdk.android;

import com.lanrania.sdk.network.ResponseListener;
import com.lanrania.sdk.data.OfferParser;

import org.json.JSONException;
import org.json.JSONObject;

class InitResponseListener implements ResponseListener<JSONObject> {
    final PublisherAgent agent;

    InitResponseListener(PublisherAgent agent) {
        this.agent = agent;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            Object status = response.get("status");
            if ("ok".equalsIgnoreCase((String) status)) {
                Logger.log("LanraNiaPublisherAgent", response.toString());

                agent.offers = OfferParser.parseOffers(response);
                agent.config = OfferParser.parseConfig(response);
                //start caching banners

                agent.loadOffers(agent.offers, agent.config, agent.initListener);

                if (agent.config != null) {
                    //schedule the interstitial refresh
                    int refreshInterval = agent.config.getVersion();
                    if (refreshInterval > 0) {
                        agent.scheduleIsRefresh(refreshInterval);
                    }
                }

            }
        } catch (JSONException e) {
            // No "status" property in provided JSON
            e.printStackTrace();
        }
    }
}
