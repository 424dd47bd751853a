/*
 * Runs on the UI thread after the advertising-ID lookup and turns the result into one ErrorHandler
 * call: the opt-out error when the user opted out, otherwise the advertiser ID.
 */
package com.galtafen;

class OptOutCallbackRunnable implements Runnable {

	private final boolean optedOut;
	private final ErrorHandler callback;
	private final String advertiserId;

	final AdvertiserIdTask advertiserTask;

	OptOutCallbackRunnable(AdvertiserIdTask advertiserTask, boolean optedOut,
			ErrorHandler callback, String advertiserId) {
		this.advertiserTask = advertiserTask;
		this.optedOut = optedOut;
		this.callback = callback;
		this.advertiserId = advertiserId;
	}

	@Override
	public void run() {

		// opted out then show error
		if (this.optedOut && callback != null) {
			callback.onError(ErrorCode.API_ERROR_USER_OPT_OUT);
		}

		// return advertiser id
		else {
			// Also reached when opted out with a null callback, where this check makes it a no-op.
			if (callback != null) {
				callback.onError(advertiserId);
			}
		}
	}
}
