package com.galtafen.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps no drawable shows any more, kept by key for reuse; the least recently used go first.
 */
class BitmapStore {

	/**
	 * sizeOf is not overridden, so the limit counts entries: at most 50 bitmaps, whatever their
	 * size.
	 */
	private final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(50);

	void store(String key, Bitmap bitmap) {
		// A second put under the same key replaces the earlier bitmap.
		bitmaps.put(key, bitmap);
	}

	Bitmap get(String key) {
		return bitmaps.get(key);
	}

	void remove(String key) {
		bitmaps.remove(key);
	}

}
