package com.galtafen.view.staggeredgridview;

import android.database.DataSetObserver;

/**
 * Binds the grid's items again when its adapter's data changes.
 */
class AdapterObserver extends DataSetObserver {

	final StaggeredGridView grid;

	AdapterObserver(StaggeredGridView grid) {
		this.grid = grid;
	}

	@Override
	public void onChanged() {
		// Only onChanged is handled; onInvalidated leaves the grid as it is.
		grid.populate();
	}
}
