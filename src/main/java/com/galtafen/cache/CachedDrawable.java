package com.galtafen.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Shared drawable for the given cached image.
 *
 * We keep track of a CacheState for the given image, which is shared in all copies of this drawable.
 *
 */
class CachedDrawable extends BitmapDrawable {

	/**
	 * Key under which this drawable is registered in ImageLoader.liveDrawables and bitmapStore.
	 */
	String cacheKey;
	CacheState state;

	/**
	 * Public constructor, generates a fresh CacheState, so state is shared in all generated copies, for the same
	 * CachedDrawable.
	 * @param cacheKey Key
	 * @param resources Resources
	 * @param bitmap Bitmap
	 */
	public CachedDrawable(String cacheKey, Resources resources, Bitmap bitmap) {
		// A fresh CacheState starts at refCount 0; the private constructor raises it to 1.
		this(cacheKey, resources, bitmap, new CacheState());
	}

	/**
	 * Internal constructor, used when copying an image.
	 *
	 * @param cacheKey key
	 * @param resources Resources
	 * @param bitmap Bitmap
	 * @param state CacheState
	 */
	private CachedDrawable(String cacheKey, Resources resources, Bitmap bitmap, CacheState state) {
		super(resources, bitmap);
		this.cacheKey = cacheKey;
		this.state = state;

		// Register the bitmap and this drawable with the loader
		ImageLoader.activeBitmaps.add(bitmap);
		// A live drawable now owns the bitmap, so it is taken out of the reuse store until the
		// last copy is collected.
		ImageLoader.bitmapStore.remove(cacheKey);
		// Each copy overwrites the entry for this key, so the map holds the most recently created
		// copy.
		ImageLoader.liveDrawables.put(cacheKey, this);

		// One more drawable shares this state
		state.refCount++;
	}

	/**
	 * Generates a copy of the drawable with new resources.
	 *
	 * @param resources Resources
	 * @return (new) CachedDrawable
	 */
	public CachedDrawable withResources(Resources resources) {
		// Keep the shared tally by not creating a new State!
		return new CachedDrawable(cacheKey, resources, getBitmap(), state);
	}

	/** Mark the cache entry as evicted. */
	public void evict() {
		ImageLoader.log("BOOM! Headshot: " + cacheKey);

		// Setting the shared flag stops finalize from putting the bitmap back into bitmapStore.
		state.evicted = true;
		ImageLoader.liveDrawables.remove(cacheKey);
		ImageLoader.activeBitmaps.remove(getBitmap());
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Runs once per copy, so refCount drops to 0 only after every copy sharing this state is
		// collected.
		state.refCount--;

		// We clean up when the last drawable sharing this state is collected.
		if (state.refCount == 0) {
			// Not evicted: keep the bitmap stored for reuse.
			if (!state.evicted) {
				// The bitmap returns to the reuse store only if no copy was evicted.
				ImageLoader.bitmapStore.store(cacheKey, getBitmap());
			}
			ImageLoader.activeBitmaps.remove(getBitmap());
			ImageLoader.liveDrawables.remove(cacheKey);
			ImageLoader.log("Zombie GC event " + cacheKey);
		}
	}
}
