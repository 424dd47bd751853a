package com.galtafen.view;

/**
 * Runs when an offer image has arrived, so the grid lays out its cards again around it.
 */
class OfferImageCallback implements Runnable {

	final OfferAdapter adapter;

	OfferImageCallback(OfferAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		// This rebinds every item of the grid, not only the one whose image arrived.
		adapter.notifyDataSetChanged();
	}
}
