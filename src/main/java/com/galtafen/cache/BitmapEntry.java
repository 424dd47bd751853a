package com.galtafen.cache;

import android.graphics.Bitmap;

/**
 * A bitmap-based cache entry base class.
 * 
 *
 */
abstract class BitmapEntry implements ImageSource {

	/**
	 * Bitmap held by this entry; no code in this class assigns it.
	 */
	Bitmap bitmap;

}
