/*
 * Callback told true when an image view's image becomes null, false when one is set.
 */
package com.galtafen.view;

public interface ImageChangeListener {
	public void onImageEmptyChanged(boolean empty);
}
