package com.galtafen.cache;

/**
 * Cache state.
 * Reference count and eviction flag shared by all copies of a CachedDrawable.
 * 
 *
 */
class CacheState {

	/**
	 * Once set, no shown code clears it; one eviction affects every copy sharing this state.
	 */
	boolean evicted;
	/**
	 * Number of CachedDrawable copies that share this state and have not yet been finalized.
	 */
	int refCount;

}
