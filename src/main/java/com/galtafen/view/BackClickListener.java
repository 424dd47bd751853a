/*
 * Click handler that casts the offers fragment's host activity to MenuCallbacks and asks it to
 * close the screen.
 */
package com.galtafen.view;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final OffersFragment offersFragment;
	
	BackClickListener(OffersFragment offersFragment){
		this.offersFragment = offersFragment;
	}
	
	@Override
	public void onClick(View v) {
		((MenuCallbacks) offersFragment.getActivity()).onCloseRequested();
		
	}

}
