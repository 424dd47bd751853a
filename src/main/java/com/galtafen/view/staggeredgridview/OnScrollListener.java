package com.galtafen.view.staggeredgridview;

import android.view.ViewGroup;

/**
 * Told when a StaggeredGridView scrolls: the first visible item, how many show and how many
 * there are.
 */
public interface OnScrollListener {
	/**
	 * StaggeredGridView itself calls only onScroll, not this.
	 */
	void onScrollStateChanged(ViewGroup view, int scrollState);

	/**
	 * firstVisibleItem is 0 also when no item is visible.
	 */
	void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
