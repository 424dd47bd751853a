package com.lanrania.sdk.android.callbacks;

/**
 * This interface can be implemented to get events related to cache manager check
 * 
 *
 */
public interface CacheStatusCallback {
	/**
	 * Reports that the whole cache was removed.
	 */
	public void onCacheCleared();

	public void onCampaignDeleted(String campaignId);

	/**
	 * Signals a failure without details.
	 */
	public void onCacheError();
}
