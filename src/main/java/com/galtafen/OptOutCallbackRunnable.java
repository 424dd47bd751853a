package com.galtafen;

class OptOutCallbackRunnable implements Runnable {

	private final boolean adoptOut;
	private final ErrorHandler callback;
	private final String advertiserId;

	final AdvertiserIdTask adverisersTask;

	OptOutCallbackRunnable(AdvertiserIdTask adverisersTask, boolean adoptOut,
			ErrorHandler callback, String advertiserId) {
		this.adverisersTask = adverisersTask;
		this.adoptOut = adoptOut;
		this.callback = callback;
		this.advertiserId = advertiserId;
	}

	@Override
	public void run() {

		// opted out then show error
		if (this.adoptOut && callback != null) {
			callback.onError(ErrorCode.API_ERROR_USER_OPT_OUT);
		}

		// return advertiser id
		else {
			if (callback != null) {
				callback.onError(advertiserId);
			}
		}
	}
}
