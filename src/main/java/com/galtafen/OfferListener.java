/*
 * Callback for an offer flow: completion, failure with an ErrorCode, or dismissal.
 */
package com.galtafen;

public interface OfferListener {
	public void onComplete();
	public void onFailed(ErrorCode errorCode);
	public void onDismiss();
}
