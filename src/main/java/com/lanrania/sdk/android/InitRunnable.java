/*
 * Makes one blocking brand connect init request from the agent's URL builder and port, keeps the
 * parsed JSON on the agent, and then sends one message to agent.handler, so it belongs on a worker
 * thread.
 */
package com.lanrania.sdk.android;

import android.content.Context;
import android.os.Message;

import org.json.simple.parser.JSONParser;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Scanner;

/**
 * Fetches the brand connect init JSON and posts the result to the agent's handler: what 1 with the
 * data and the config, or 2 with the error description.
 */
class InitRunnable implements Runnable {
    private final PublisherAgent agent;
    private final Context context;
    private final String applicationKey;
    private final String applicationUserId;
    private final Map<String, String> parameters;

    InitRunnable(PublisherAgent agent, Context context, String applicationKey, String applicationUserId,
                 Map<String, String> parameters) {
        this.agent = agent;
        this.context = context;
        this.applicationKey = applicationKey;
        this.applicationUserId = applicationUserId;
        this.parameters = parameters;
    }

    @Override
    public void run() {
        // The message is obtained before the try, so success and failure both fill and send this
        // one message.
        Message msg = agent.handler.obtainMessage();
        try {
            HttpURLConnection connection = (HttpURLConnection) agent.buildUrl(context, "/api/rest/v1/mobile/brandConnect?",
                    PublisherAgent.port, applicationKey, applicationUserId, parameters).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // A code other than 200 becomes an exception caught below, so it reaches the handler
            // as what 2 with, for example, "init BrandConnect failed with HTTP 404".
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException("init BrandConnect failed with HTTP " + connection.getResponseCode());
            }
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // body as one token.
            String json = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
            Map<String, Object> settings = (Map<String, Object>) new JSONParser().parse(json);
            // The settings are set on the agent before the message is sent, so the handler can
            // read them; a top-level JSON array fails the Map cast and ends as what 2.
            agent.settings = settings;
            agent.bannerSettings = (Map<String, Object>) settings.get("settings");
            msg.what = 1;
            msg.obj = new InitConfig(applicationKey, applicationUserId, parameters);
            msg.getData().putSerializable(InitHandler.BRAND_CONNECT_DATA, new BrandConnectData());
        } catch (Exception e) {
            msg.what = 2;
            msg.getData().putString("brand_connect_error_description", String.valueOf(e.getMessage()));
        }
        agent.handler.sendMessage(msg);
    }
}
