/*
 * Blocks while it probes the target count times. It then posts the summary JSON to /ping.json with
 * the uid and broadcasts a javascript: URL on the action that UrlActionReceiver listens for. That
 * URL calls the named callback with the same JSON.
 */
package com.obravik.tapcashcore;

import android.content.Intent;

import com.obravik.tapcashcore.diagnostics.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetAddress;

class PingTask implements Runnable
{
    private final String uid;

    private final int count;

    private final String target;

    private final String callback;

    PingTask(String uid, int count, String target, String callback) {
        this.uid = uid;
        this.count = count;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        JSONObject result = new JSONObject();
        try
        {
            JSONArray times = new JSONArray();
            for (int i = 0; i < count; i++)
            {
                long start = System.nanoTime();
                try
                {
                    // isReachable waits up to 2000 ms. An unreachable host or a failed lookup
                    // records no time, so lost probes only lower received.
                    if (InetAddress.getByName(target).isReachable(2000))
                    {
                        // The nanoTime difference includes the name lookup; dividing by 1,000,000
                        // gives whole milliseconds, so 12,500,000 ns becomes 12.
                        times.put((System.nanoTime() - start) / 1000000);
                    }
                }
                catch (Exception e)
                {
                }
            }
            result.put("target", target).put("sent", count).put("received", times.length()).put("times", times);
        }
        catch (JSONException e)
        {
        }
        AppUtils.post("/ping.json", "uid", uid, "ping", result.toString());
        Intent intent = new Intent("com.obravik.urlact");
        // With callback "done", the URL reads javascript:done({...}), so the page's function
        // receives the object itself rather than a string.
        intent.putExtra("acturl", "javascript:" + callback + "(" + result + ")");
        DeviceInfo.getInstance(null).getContext().sendBroadcast(intent);
    }
}
