/*
 * Copies the grid's visible and total item counts into OffersFragment on each scroll callback, and
 * ignores scroll state changes.
 */
package com.galtafen.view;

import android.view.ViewGroup;

import com.galtafen.view.staggeredgridview.OnScrollListener;

class ScrollListener implements OnScrollListener {

	final OffersFragment offersFragment;
		
	ScrollListener(OffersFragment offersFragment){
		this.offersFragment = offersFragment;
	}
	
	@Override
	public void onScrollStateChanged(ViewGroup view, int scrollState) {
		// do nothing	
		}
	@Override
	public void onScroll(ViewGroup view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		offersFragment.visibleItemCount = visibleItemCount;
		offersFragment.totalItemCount = totalItemCount;
	}
}
