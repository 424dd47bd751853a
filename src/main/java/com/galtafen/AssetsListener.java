/*
 * Receives a single success flag when asset loading finishes or fails.
 */
package com.galtafen;

public interface AssetsListener {
	public void onLoaded(boolean success);
}
