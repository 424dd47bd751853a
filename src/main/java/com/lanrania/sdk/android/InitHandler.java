/*
 * Runs on the agent's handler and finishes brand-connect initialization by writing many
 * package-level fields of the shared agent. Message 1 marks the agent initialized, stores the
 * result data from the bundle, persists the credentials carried in msg.obj and schedules the next
 * refresh. It then either starts the download manager or, when no banners are to be cached, hands
 * the data straight to the offer-wall listener. Message 2 passes the error text from the bundle to
 * that listener.
 */
package com.lanrania.sdk.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanrania.sdk.android.cache.DownloadManager;

import java.util.Map;

class InitHandler extends Handler {
    final PublisherAgent agent;


    InitHandler(PublisherAgent agent) {
        this.agent = agent;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                //good state

                //init brand connect completed successfully
                agent.initialized = true;
                Bundle bundle = msg.getData();
                agent.brandConnectData = (BrandConnectData) bundle.getSerializable(BRAND_CONNECT_DATA);
                InitConfig payload = (InitConfig) msg.obj;
                InitConfig config = new InitConfig(payload.getApplicationKey(), payload.getApplicationUserId(), payload.getExtraParameters());
                agent.saveBrandConnectConfig(PublisherAgent.appContext, config);

                Map<String, Object> settings = (Map<String, Object>) agent.settings.get("settings");
                if (settings.containsKey("refreshInterval")) {
                    // The interval is in minutes and is cast from Long to int, so 15 schedules an
                    // alarm 15 minutes out, while 0 or a negative value schedules nothing. A
                    // missing key falls back to 30 minutes.
                    long refreshInterval = (Long) settings.get("refreshInterval");
                    if (refreshInterval > 0) {
                        //schedule refresh
                        agent.scheduleBcRefresh((int) refreshInterval);
                    }

                } else {
                    //default refresh interval of 30 minutes
                    agent.scheduleBcRefresh(30);
                }

                // The flag is set both directly and through the setter; startInit reads it to
                // decide whether a later non-forced init is refused.
                if (settings.containsKey("allowMultiInitCalls")) {
                    //get value from map
                    agent.allowMultiInit = (Boolean) settings.get("allowMultiInitCalls");
                    agent.setAllowMultiInit(agent.allowMultiInit);
                }

                if (agent.bannerSettings.containsKey("numOfBannersToCache")) {
                    //get value from map
                    agent.bannersToCache = (Long) agent.bannerSettings.get("numOfBannersToCache");
                    agent.setBannersToCache(agent.bannersToCache);
                }

                // With a positive count, the download manager takes over and reports back through
                // the agent's DownloadListener methods. Otherwise init ends here.
                if (agent.getBannersToCache() > 0) {
                    //init brand connect manager
                    agent.brandConnectManager = DownloadManager.getInstance(PublisherAgent.appContext);
                    agent.brandConnectManager.initialize(agent.settings);
                    agent.brandConnectManager.setListener(agent);
                    agent.brandConnectManager.startCachingIfNeeded();
                } else {
                    //if banners to cache is 0 init is completed at this point
                    if (agent.offerWallListener != null) {
                        agent.offerWallListener.setDelegate(agent.brandConnectData);
                    }
                }

                break;

            case 2:
                //error state
                if (agent.offerWallListener != null) {
                    String errDesc = msg
                            .getData()
                            .getString("brand_connect_error_description");
                    agent.offerWallListener.onCampaignLoaded(errDesc);
                }
                break;
        }


    }

    /**
     * Bundle key for the serialized BrandConnectData carried by the success message.
     */
    static final String BRAND_CONNECT_DATA = "brand_connect";


}
