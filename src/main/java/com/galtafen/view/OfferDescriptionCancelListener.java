/*
 * Cancel button handler that marks the OfferDescriptionActivity result as canceled and closes it.
 */
package com.galtafen.view;

import android.app.Activity;
import android.view.View;

class OfferDescriptionCancelListener implements View.OnClickListener {

    final OfferDescriptionActivity activity;

    OfferDescriptionCancelListener(OfferDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Set before finish so a caller that started this activity for a result receives
        // RESULT_CANCELED.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
