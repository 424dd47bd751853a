/*
 * Hosts the offer wall in a two-pane SlidingPaneLayout: a grey menu pane on the left, and a white
 * content pane on the right showing the offers list or the support, terms or privacy screen.
 * onCreate reads the app, client, advertiser and user parameters from the extras, builds both
 * panes with generated ids and installs a MenuFragment and an OffersFragment built from those
 * parameters. Through the callback methods, a selected menu item swaps the right pane's fragment
 * and closes the sliding pane. A clicked offer opens OfferActivity directly for VIDEO, or
 * OfferDescriptionActivity first for other types. Request codes 10 and 20 link those launches to
 * onActivityResult, which opens an offer returned by the description screen or refreshes the
 * visible offers list after an offer page closes.
 */
package com.galtafen.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galtafen.GaltaFen;
import com.galtafen.UiUtils;
import com.galtafen.model.ConversionType;
import com.galtafen.model.GaltaFenOffer;

/**
 * The Offer Wall view controller.
 *
 *
 */
public class OfferWallActivity extends FragmentActivity implements MenuCallbacks {

    /**
     * The left panel holds the menu and the right panel holds the current content fragment.
     */
    private SlidingPaneLayout slidingPane;
    private FrameLayout rightPanel, leftPanel;

    private MenuFragment menuFragment;
    private OffersFragment offersFragment;
    /**
     * Support, terms and privacy fragments are created on first selection in showFragment and
     * reused on later selections.
     */
    private SupportFragment supportFragment;
    private TermsFragment termsFragment;
    private PrivacyFragment privacyFragment;

    // the ids of the panels
    private int rightPanelId;
    /**
     * Both ids come from UiUtils.generateViewId in onCreate, and fragment transactions address the
     * panels through getId().
     */
    private int leftPanelId;

    // keeping the extra parameters
    private String appId;
    private String clientId;
    private String advertiserId;
    private String customParams;
    private String userStat;
    private String level;

    /**
     * A missing key leaves its field null. All six values go to OffersFragment.newInstance, and
     * appId and clientId also go to SupportFragment.
     */
    private void readExtras(Bundle extras) {
        this.appId = extras.getString("APP_ID_EXTRA");
        this.clientId = extras.getString("CLIENT_ID_EXTRA");
        this.advertiserId = extras.getString("ADVERTISER_ID_EXTRA");
        this.customParams = extras.getString("CUSTOM_PARAMS_EXTRA");
        this.userStat = extras.getString("USR_STAT_EXTRA");
        this.level = extras.getString("LEVEL_EXTRA");
    }

    /**
     * Method that opens the offer inside the webview. Without the description kind of intermediary screen
     */
    private void openOffer(GaltaFenOffer offer) {
        // open up the webview with the link
        Intent intent = new Intent(this, OfferActivity.class);
        if (GaltaFen.loggingEnabled) {
            Log.i("OfferWallActivity", " openOffer");
        }
        intent.putExtra("clickURL", offer.getClickUrl());
        intent.putExtra("conversionType", offer.getConversionType().ordinal());
        // Request code 20 makes onActivityResult refresh the offers list when OfferActivity comes
        // back with the RESULT_OK that its finish sets.
        this.startActivityForResult(intent, 20);
    }

    private void openOfferDescription(GaltaFenOffer offer, int[] touchPoint) {
        if (GaltaFen.loggingEnabled) {
            // touchPoint must be a non-null array with at least two entries, x then y.
            Log.i("OfferWallActivity", " touch point: (" + touchPoint[0] + "," + touchPoint[1] + ")");
        }
        Intent intent = new Intent(this, OfferDescriptionActivity.class);
        // The offer travels as a Parcelable, so OfferDescriptionActivity receives it rebuilt
        // through GaltaFenOffer's Parcel constructor.
        intent.putExtra("OFFER_EXTRA", offer);
        intent.putExtra("CHORDS_EXTRA_X", touchPoint[0]);
        intent.putExtra("CHORDS_EXTRA_Y", touchPoint[1]);
        // The request code is sent as an extra too, so OfferDescriptionActivity can store it in
        // its requestCode field.
        intent.putExtra("REQUEST_CODE_EXTRA", 10);
        this.startActivityForResult(intent, 10);
    }

    private void showFragment(String itemName) {
        if (GaltaFen.loggingEnabled) {
            Log.i("OfferWallActivity", "itemName: " + itemName);
        }
        // Item names are matched ignoring case. An unknown name replaces no fragment but still
        // closes the pane.
        if (itemName.equalsIgnoreCase("OFFERS")) {
            android.support.v4.app.FragmentManager fragmentManager = this.getSupportFragmentManager();
            // Reuses the single OffersFragment instance created in setupFragments.
            fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(rightPanel.getId(), offersFragment).commit();
        } else if (itemName.equalsIgnoreCase("SUPPORT")) {
            if (supportFragment == null) {
                supportFragment = SupportFragment.newInstance(this.appId, this.clientId);
            }
            android.support.v4.app.FragmentManager fragmentManager = this.getSupportFragmentManager();
            fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(rightPanel.getId(), supportFragment).commit();
        } else if (itemName.equalsIgnoreCase("TERMS")) {
            if (termsFragment == null) {
                termsFragment = TermsFragment.newInstance();
            }
            android.support.v4.app.FragmentManager fragmentManager = this.getSupportFragmentManager();
            fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(rightPanel.getId(), termsFragment).commit();
        } else if (itemName.equalsIgnoreCase("PRIVACY")) {
            if (privacyFragment == null) {
                privacyFragment = PrivacyFragment.newInstance();
            }
            android.support.v4.app.FragmentManager fragmentManager = this.getSupportFragmentManager();
            fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(rightPanel.getId(), privacyFragment).commit();
        }
        // closePane slides the content pane back over the menu, so the chosen screen is in view.
        slidingPane.closePane();
    }

    private void setupFragments() {
        menuFragment = new MenuFragment();
        // Built from the extras read earlier in onCreate, so readExtras has to run before this
        // method.
        offersFragment = OffersFragment.newInstance(this.appId, this.clientId, this.advertiserId, this.customParams, this.userStat, this.level);
        // add fragment to the left panel
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // The left panel receives a newly created MenuFragment in this transaction.
        fragmentManager.beginTransaction().replace(leftPanel.getId(), new MenuFragment()).commit();

        // add fragment to the right panel
        fragmentManager = this.getSupportFragmentManager();
        // The right panel starts with the offers list.
        fragmentManager.beginTransaction().replace(rightPanel.getId(), offersFragment).commit();

    }

    @Override
    public void onCloseRequested() {
        // openPane reveals the left menu pane.
        slidingPane.openPane();
    }

    /**
     * VIDEO offers skip the description screen. Every other type, MOBILE_CONTENT included, goes
     * through OfferDescriptionActivity first.
     */
    public void onOfferClicked(GaltaFenOffer offer, int[] touchPoint) {
        if (offer.getConversionType() == ConversionType.VIDEO) {
            openOffer(offer);
        } else {
            // open the offer description activity and feed it with offer extra
            openOfferDescription(offer, touchPoint);
        }
    }

    @Override
    public void onItemSelected(String itemName) {
        showFragment(itemName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is dereferenced here, so a RESULT_OK under request code 10 must carry an intent
        // whose extras hold OFFER_EXTRA.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            if (GaltaFen.loggingEnabled) {
                Log.i("OfferWallActivity", " OFFER_DECRIPTION_REQUEST_CODE");
            }
            Bundle extras = data.getExtras();
            GaltaFenOffer offer = extras.getParcelable("OFFER_EXTRA");
            openOffer(offer);
        } else if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            if (GaltaFen.loggingEnabled) {
                Log.i("OfferWallActivity", " OPEN_OFFER_REQUEST_CODE");
            }

            // Refreshes only while the offers fragment is on screen; with support, terms or
            // privacy showing, nothing is reloaded.
            if (offersFragment != null && offersFragment.isVisible()) {
                if (GaltaFen.loggingEnabled) {
                    Log.i("OfferWallActivity", " refreshing offers");
                }
                offersFragment.refreshOffers();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The panels and their fragments are built anew below, so none is restored into old ids.
        super.onCreate(null);

        Intent myIntent = getIntent();
        // Read before setupFragments, whose OffersFragment depends on these values.
        if (myIntent != null && myIntent.getExtras() != null) {
            this.readExtras(myIntent.getExtras());
        }

        // Requested before any further content is set, as window features require.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        UiUtils.initMetrics(this);
        UiUtils.initScreen(this);

        //slidingpanel:
        slidingPane = new SlidingPaneLayout(this);
        FrameLayout.LayoutParams slidingLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        slidingPane.setLayoutParams(slidingLayout);

        // The sliding pane becomes the whole content view before any panel is added to it.
        setContentView(slidingPane);

        // Ids are generated at runtime because the panels are built in code. setupFragments uses
        // them as fragment containers, so they must be set before it runs.
        this.rightPanelId = UiUtils.generateViewId();
        this.leftPanelId = UiUtils.generateViewId();

        // Setup the layout
        // create the left layout
        leftPanel = new FrameLayout(this);
        // The left pane is 180 density-scaled units wide; for example, a density of 2 gives (int)
        // (2 * 180) = 360 px.
        SlidingPaneLayout.LayoutParams leftParams = new SlidingPaneLayout.LayoutParams((int) (UiUtils.density * 180), FrameLayout.LayoutParams.MATCH_PARENT);
        leftPanel.setBackgroundColor(Color.parseColor("#CCCCCC"));
        leftPanel.setLayoutParams(leftParams);
        leftPanel.setId(leftPanelId);
        // create the right layout
        rightPanel = new FrameLayout(this);
        // The right pane wraps its content in width and fills the height.
        SlidingPaneLayout.LayoutParams rightParams = new SlidingPaneLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rightPanel.setBackgroundColor(Color.parseColor("#FFFFFF"));
        rightPanel.setLayoutParams(rightParams);
        rightPanel.setId(rightPanelId);

        // SlidingPaneLayout treats its first child as the pane that slides away and the second as
        // the content, so the left panel must be added first.
        slidingPane.addView(leftPanel);
        slidingPane.addView(rightPanel);

        // The slide listener receives this activity.
        slidingPane.setPanelSlideListener(new ActivityDrawerListener(this));

        // Fragments are added only after both panels carry their ids and sit in the layout.
        this.setupFragments();
    }

    @Override
    public void onPause() {
        if (GaltaFen.loggingEnabled) {
            Log.i("OfferWallActivity", " super.onPause();");
        }
        // Beyond the optional log line, pausing adds nothing to FragmentActivity's own handling.
        super.onPause();
    }

}
