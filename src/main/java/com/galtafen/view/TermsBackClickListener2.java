package com.galtafen.view;

import android.view.View;

/**
 * Closes the terms screen through MenuCallbacks, which the host activity must implement.
 */
class TermsBackClickListener2 implements View.OnClickListener {

	final PrivacyFragment termsFragment;
	
	TermsBackClickListener2(PrivacyFragment termsFragment){
		this.termsFragment = termsFragment;
		
	}
	
	@Override
	public void onClick(View v) {
		((MenuCallbacks) termsFragment.getActivity()).onCloseRequested();
		
	}
}
