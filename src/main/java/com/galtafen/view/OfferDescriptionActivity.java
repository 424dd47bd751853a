/*
 * Shows one offer's details before the user commits to it: image, title, subtitle, rating,
 * credits, price-type icon and label. onCreate reads the parceled offer, the touch coordinates and
 * the request code from the intent extras, then builds an OfferView. populateViews fills each
 * child view that OfferView returns, wires the action and close buttons, and sets a layout
 * animation built from the touch point. openOffer finishes this screen and starts OfferActivity
 * with the offer's click URL and conversion-type ordinal.
 */
package com.galtafen.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galtafen.GaltaFen;
import com.galtafen.GaltaFenAssets;
import com.galtafen.GaltaFenLocalisation;
import com.galtafen.UiUtils;
import com.galtafen.cache.ImageLoader;
import com.galtafen.model.ConversionType;
import com.galtafen.model.GaltaFenOffer;

import java.text.DecimalFormat;

/**
 * Offer description Activity.
 *
 *
 */
public class OfferDescriptionActivity extends Activity {

    /**
     * Defaults to 0 and is overwritten from REQUEST_CODE_EXTRA; OfferWallActivity passes 10, the
     * same code it starts this activity with.
     */
    int requestCode = 0;
    private OfferView contentView;
    /**
     * Two entries, x then y, taken from the extras; allocated in onCreate only when the intent
     * carries extras.
     */
    private int[] touchPoint;
    /**
     * Unparceled from OFFER_EXTRA, which OfferWallActivity fills with the clicked GaltaFenOffer.
     */
    GaltaFenOffer offer;

    /**
     * Populate the views with data.
     *
     */
    private void populateViews() {
        // Each view lookup is null-checked, so a layout without some of these views still fills
        // the rest.
        ImageView offerImageView = contentView.getOfferImageView();
        if (offerImageView != null) {
            if (GaltaFen.loggingEnabled) {
                Log.i("OfferDescriptionActivity", "offer.getSquareImageUrl() " + offer.getSquareImageUrl());
            }
            // For APP_INSTALL offers this URL comes from artworkSqr, otherwise from thumbnail,
            // each with the http: prefix GaltaFenOffer adds.
            ImageLoader.load(offerImageView, offer.getSquareImageUrl(), 0, null);
        }
        TextView offerTitleTextView = contentView.getOfferTitleTextView();
        if (offerTitleTextView != null) {
            offerTitleTextView.setText(offer.getTitle());
        }
        TextView offerDescriptionTextView = contentView.getOfferDescriptionTextView();
        if (offerDescriptionTextView != null) {
            offerDescriptionTextView.setText("" + offer.getSubtitle());
        }
        RatingBar offerRatingBar = contentView.getOfferRatingBar();
        if (offerRatingBar != null) {
            // The bar starts hidden and is shown only for APP_INSTALL offers rated at least 4.
            offerRatingBar.setVisibility(View.INVISIBLE);
        }
        if (ConversionType.APP_INSTALL == offer.getConversionType() && offerRatingBar != null) {
            float rating = 0;
            // An appRanking that is null or not a number is caught and leaves the rating at 0,
            // which keeps the bar hidden. For example, "4.5" shows 4.5 stars, while "3.9" still
            // sets 3.9 but stays invisible.
            try {
                rating = Float.parseFloat(offer.getAppRanking());
            } catch (Exception ex) {

            }
            if (rating >= 4 && offerRatingBar != null) {
                offerRatingBar.setVisibility(View.VISIBLE);
            }
            offerRatingBar.setRating(rating);
        }
        ImageView offerCurrencyImageView = contentView.getOfferCurrencyImageView();
        if (offerCurrencyImageView != null) {
            if (GaltaFen.loggingEnabled) {
                Log.i("OfferDescriptionActivity", "offer.getCurrencyImageUrl() " + offer.getCurrencyImageUrl());
            }
            ImageLoader.load(offerCurrencyImageView, offer.getCurrencyImageUrl(), 0, null);
        }
        TextView offerCreditTextView = contentView.getOfferCreditTextView();
        if (offerCreditTextView != null) {
            // The default locale pattern drops trailing zeros and keeps at most three fraction
            // digits, so 50.0 credits shows as "50" and 12.5 as "12.5". The label goes on the next
            // line.
            DecimalFormat format = new DecimalFormat();
            format.setDecimalSeparatorAlwaysShown(false);
            if (GaltaFen.loggingEnabled) {
                Log.i("OfferDescriptionActivity", "credits text: " + offer.getCredits() + "\n" + offer.getCreditsLabel());
            }
            String creditsTextTrimmed = format.format(offer.getCredits());
            offerCreditTextView.setText(creditsTextTrimmed + "\n" + offer.getCreditsLabel());
        }
        ImageView offerPriceTermImageView = contentView.getOfferPriceTermImageView();
        if (offerPriceTermImageView != null) {
            // The icon depends only on the conversion type.
            offerPriceTermImageView.setImageBitmap(GaltaFenAssets.getIconForAdType(offer.getConversionType()));
        }
        TextView offerPriceTextView = contentView.getOfferPriceTextView();
        if (offerPriceTextView != null) {
            offerPriceTextView.setText(GaltaFenLocalisation.getOfferTypeLabel(offer));
        }

        Button actionButton = contentView.getActionButton();
        if (actionButton != null) {

            // APP_INSTALL offers get the INSTALL label and all other types get EARN; lookup
            // receives translate's result for the same key as its second argument.
            if (offer.getConversionType() == ConversionType.APP_INSTALL) {
                actionButton.setText(GaltaFenLocalisation.lookup("INSTALL", GaltaFenLocalisation.translate("INSTALL")));
            } else {
                actionButton.setText(GaltaFenLocalisation.lookup("EARN", GaltaFenLocalisation.translate("EARN")));
            }
            actionButton.setOnClickListener(new OfferDescriptionConfirmListener(this));
        }
        // The close button gets the cancel listener, while the action button above gets the
        // confirm listener.
        contentView.getCloseButton().setOnClickListener(new OfferDescriptionCancelListener(this));

        // The animation is built from the point the user touched in the offer wall; a child delay
        // of 0 animates all children together.
        LayoutAnimationController controller = new LayoutAnimationController(UiUtils.createAnimation(touchPoint), 0);
        contentView.setLayoutAnimation(controller);
    }

    private void readExtras(Bundle extras) {
        // The offer is rebuilt through GaltaFenOffer's Parcel constructor, in the field order
        // writeToParcel used.
        this.offer = extras.getParcelable("OFFER_EXTRA");
        // touchPoint must be allocated before this call; onCreate creates it just before.
        touchPoint[0] = extras.getInt("CHORDS_EXTRA_X");
        touchPoint[1] = extras.getInt("CHORDS_EXTRA_Y");
        // Bundle.getInt returns 0 for a missing key instead of throwing, so requestCode stays 0
        // when the extra is absent.
        try {
            this.requestCode = extras.getInt("REQUEST_CODE_EXTRA");
            if (GaltaFen.loggingEnabled) {
                Log.i("OfferDescriptionActivity", " requestcode: " + requestCode);
            }
        } catch (Exception e) {
            if (GaltaFen.loggingEnabled) {
                Log.i("OfferDescriptionActivity", " missing requestcode");
            }
        }

    }

    /**
     * OfferActivity is started with startActivity, not for a result, after this screen is
     * finished. The intent carries the same two extras that OfferActivity.onCreate reads.
     */
    void openOffer(GaltaFenOffer offer) {
        // open up the webview with the link
        Intent intent = new Intent(this, OfferActivity.class);
        Log.i("OfferDescriptionActivity", " openOffer");
        intent.putExtra("clickURL", offer.getClickUrl());
        intent.putExtra("conversionType", offer.getConversionType().ordinal());
        finish();
        this.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window's bounds go to windows behind it.
        // Window flags and features are set before super.onCreate and setContentView.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        Intent myIntent = getIntent();
        if (myIntent != null && myIntent.getExtras() != null) {
            // touchPoint is created only here, just before readExtras writes into it.
            touchPoint = new int[2];
            readExtras(myIntent.getExtras());
        }
        // Screen metrics are initialised before the OfferView is constructed and populated.
        UiUtils.initMetrics(this);
        UiUtils.initScreen(this);
        contentView = new OfferView(this);
        setContentView(contentView);
        // Runs after setContentView, so the layout animation set there applies when the view is
        // first laid out.
        this.populateViews();

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
