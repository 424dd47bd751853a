/*
 * Result of SDK initialization: success, or a failure code.
 */
package com.galtafen;

interface InitCallback {
	public void onSuccess();

	public void onError(ErrorCode error);
}
