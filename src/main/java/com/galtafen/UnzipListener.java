/*
 * Told the zip name and whether its download or unpacking succeeded.
 */
package com.galtafen;

public interface UnzipListener {
	public void onUnzipResult(String path, boolean success);
}
