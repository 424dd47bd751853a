package com.galtafen.view;

import android.view.View;

/**
 * Closes the terms screen through MenuCallbacks, which the host activity must implement.
 */
class TermsBackClickListener2 implements View.OnClickListener {

	final TermsFragment2 termsFragment;
	
	TermsBackClickListener2(TermsFragment2 termsFragment){
		this.termsFragment = termsFragment;
		
	}
	
	@Override
	public void onClick(View v) {
		((MenuCallbacks) termsFragment.getActivity()).onCloseRequested();
		
	}
}
