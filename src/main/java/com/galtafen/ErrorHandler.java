/*
 * Callback taking an error either as an ErrorCode or as plain message text.
 */
package com.galtafen;

public interface ErrorHandler {
	public void onError(ErrorCode errorCode);
	public void onError(String errorMessage);
}
