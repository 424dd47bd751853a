package com.lanrania.sdk.android.callbacks;

import com.lanrania.sdk.android.BrandConnectData;

/**
 * This interface can be implemented to act upon cache campaign
 * 
 */
public interface CacheCallback {
	/**
	 * Receives the data object the callback acts for.
	 */
	public void setDelegate(BrandConnectData brandConnectData);

	public void onCacheStarted();

	public void onCampaignLoaded(String campaignId);

	/**
	 * progress is passed as an int for the given campaign.
	 */
	public void onProgress(String campaignId, int progress);

	public void onAdComplete(String campaignId, int credits);

	public void onNoMoreOffers();
}
