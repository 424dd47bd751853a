/*
 * Forwards a tap to the host activity's onCloseRequested, reaching the activity through the given
 * SupportFragment; that activity must implement MenuCallbacks or the cast fails.
 */
package com.galtafen.view;

import android.view.View;

class FragmentBackClickListener implements View.OnClickListener {

    final SupportFragment fragment;

    FragmentBackClickListener(SupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((MenuCallbacks) fragment.getActivity()).onCloseRequested();
    }

}
