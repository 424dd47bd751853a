/*
 * onReceive stores the broadcast's referrer first and then starts a ReferrerReportTask thread,
 * which calls report to POST it as a form field. The network call runs off the receiver's thread,
 * and report logs either the response code or the exception instead of throwing.
 */
package com.obravik.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obravik.tapcashcore.AppUtils;
import com.obravik.tapcashcore.diagnostics.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The app's own install-referrer receiver: keeps the referrer in the "tracking" preferences and
 * reports it to the app's server.
 */
public class EventDispatcher extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		// apply writes asynchronously, so onReceive returns without waiting on the disk.
		context.getSharedPreferences("tracking", Context.MODE_PRIVATE).edit().putString("referrer", referrer).apply();
		new Thread(new ReferrerReportTask(referrer)).start();
	}

	static void report(String referrer) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(AppUtils.serverUrl + "/track/referrer.json").openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			// URLEncoder.encode throws on a null referrer, and the catch below logs it.
			out.write(("referrer=" + URLEncoder.encode(referrer, "UTF-8")).getBytes("UTF-8"));
			out.close();
			Logger.log("referrer report: " + connection.getResponseCode());
			connection.disconnect();
		} catch (Exception e) {
			Logger.log("referrer report: " + e);
		}
	}
}
