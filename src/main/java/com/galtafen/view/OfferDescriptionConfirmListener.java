/*
 * Confirm button handler for OfferDescriptionActivity that either hands the offer back to its
 * caller or opens it directly.
 */
package com.galtafen.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class OfferDescriptionConfirmListener implements View.OnClickListener {

    final OfferDescriptionActivity activity;

    OfferDescriptionConfirmListener(OfferDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // With a nonzero requestCode, the offer goes back as a Parcelable under OFFER_EXTRA with
        // RESULT_OK and the activity finishes. With zero, the activity stays open and calls
        // openOffer.
        if (activity.requestCode != 0) {
            Intent returnIntent = new Intent();
            Bundle b = new Bundle();
            b.putParcelable("OFFER_EXTRA", activity.offer);
            returnIntent.putExtras(b);
            activity.setResult(Activity.RESULT_OK, returnIntent);
            activity.finish();
        } else {
            activity.openOffer(activity.offer);
        }
    }
}
