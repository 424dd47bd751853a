/*
 * Install-referrer receiver that passes the broadcast on to several receivers. EventDispatcher
 * always gets the original intent, and CampaignTrackingReceiver gets a copy with the referrer
 * URL-decoded. The decoded value then picks which of AdXAppTracker and MatTrackerReceiver receive
 * the original intent.
 */
package com.obravik.tapcashcore.module.googletrack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.AdX.tag.AdXAppTracker;
import com.mat.MatTrackerReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.obravik.tracking.EventDispatcher;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Tracker extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
			
			// own referrer receiver
			new EventDispatcher().onReceive(context, intent);
			
			//google analytics
			String referrer = null;
			Intent googleIntent = new Intent(intent);
			try {
				String raw = intent.getStringExtra("referrer");
				// Decoding turns e.g. utm_source%3Dx into utm_source=x. UTF-8 is always supported
				// in Java, so the catch is not expected to run; if it did, referrer stays null and
				// both trackers are called.
				referrer = raw == null ? null : URLDecoder.decode(raw, "UTF-8");
				googleIntent.putExtra("referrer", referrer);
				new CampaignTrackingReceiver().onReceive(context, googleIntent);
			} catch (UnsupportedEncodingException e) {
				new CampaignTrackingReceiver().onReceive(context, intent);
			}
			
			// adx and mat
			if (referrer == null || referrer.trim().equals("")) {
				new AdXAppTracker().onReceive(context, intent);
				new MatTrackerReceiver().onReceive(context, intent);
			} else {
				if (referrer.contains("mat_click_id")) {
					new MatTrackerReceiver().onReceive(context, intent);
				} else if (referrer.contains("utm_content=AD-X")) {
					new AdXAppTracker().onReceive(context, intent);
				} else {
					new AdXAppTracker().onReceive(context, intent);
					new MatTrackerReceiver().onReceive(context, intent);
				}
			}
		}
	}
}
