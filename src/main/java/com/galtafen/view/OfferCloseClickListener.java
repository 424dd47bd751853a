/*
 * Closes the given OfferActivity when the attached view is tapped; no result is set here.
 */
package com.galtafen.view;

import android.view.View;

class OfferCloseClickListener implements View.OnClickListener {

    final OfferActivity activity;

    OfferCloseClickListener(OfferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

}
