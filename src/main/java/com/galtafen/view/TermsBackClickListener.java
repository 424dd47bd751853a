/*
 * Forwards a tap on the terms screen's menu button to the host activity's
 * MenuCallbacks.onCloseRequested.
 */
package com.galtafen.view;

import android.view.View;

class TermsBackClickListener implements View.OnClickListener {

    final TermsFragment fragment;

    TermsBackClickListener(TermsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((MenuCallbacks) fragment.getActivity()).onCloseRequested();
    }

}
