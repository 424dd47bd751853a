package com.galtafen.cache;

import android.content.Context;

/**
 * Something that loads an image from a URL; params, when given, add the http call's parameters.
 */
interface ImageSource {

	/**
	 * Loads the image at url; params may be null, and then no parameters are added.
	 */
	void load(Context context, ParamsBuilder params, String url);

}
