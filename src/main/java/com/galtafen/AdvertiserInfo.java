/*
 * Immutable pair of an advertising ID and the user's opt-out flag, set once by the constructor and
 * only read afterwards.
 */
package com.galtafen;

final class AdvertiserInfo {

	private final String advertiserId;
	private final boolean optOutEnabled;

	AdvertiserInfo(String advertiserId, boolean optOutEnabled) {
		this.advertiserId = advertiserId;
		this.optOutEnabled = optOutEnabled;
	}

	public String getAdvertiserId() {
		return advertiserId;
	}

	public boolean isOptOutEnabled() {
		return optOutEnabled;
	}

}
