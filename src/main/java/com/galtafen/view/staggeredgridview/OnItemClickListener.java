package com.galtafen.view.staggeredgridview;

import android.view.View;

/**
 * Told which item of a StaggeredGridView was tapped.
 */
public interface OnItemClickListener {
	/**
	 * position is the item's index in the adapter, and id is the adapter's getItemId for it.
	 */
	void onItemClick(StaggeredGridView parent, View itemView, int position, long id);
}
