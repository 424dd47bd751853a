package com.galtafen.view;

import android.view.View;

/**
 * Closes the privacy screen through MenuCallbacks, which the host activity must implement.
 */
class PrivacyBackClickListener implements View.OnClickListener {

	final PrivacyFragment fragment;
	
	PrivacyBackClickListener(PrivacyFragment fragment){
		this.fragment = fragment;
		
	}
	
	/**
	 * The cast throws ClassCastException when the host is not a MenuCallbacks, and getActivity is
	 * null once the fragment is detached.
	 */
	@Override
	public void onClick(View v) {
		((MenuCallbacks) fragment.getActivity()).onCloseRequested();
		
	}
}
