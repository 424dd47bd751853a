/*
 * Builds a full-size offer panel in code, with the offer image in the upper half. The lower half
 * stacks a title, up to three description lines, a read-only five-star rating, a divider, a credit
 * and price action bar and a large action button. A 60 dp close button sits over the top-right
 * corner, layered on the content through a FrameLayout. Only the one-argument constructor calls
 * buildLayout; the two-argument one, which layout inflation uses, leaves the view empty, and every
 * getter then returns null. Callers fill in content and attach click handling through the getters
 * after construction.
 */
package com.galtafen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import com.galtafen.GaltaFenAssets;
import com.galtafen.UiUtils;

public class OfferView extends LinearLayout {

	// ===========================================================
	// Fields
	// ===========================================================
	
	protected ImageView offerImageView;
	protected TextView offerTitleTextView;
	protected TextView offerCreditTextView;
	protected ImageView offerCurrencyImageView;
	protected ImageView offerPriceTermImageView;
	protected TextView offerPriceTextView;
	protected TextView offerDescriptionTextView;
	protected View offerBottomSeparatorView;
	protected RatingBar offerRatingBar;
	protected Button actionButton;
	protected ImageButton closeButton;
	
	// ===========================================================
	// Constructors
	// ===========================================================

	public OfferView(final Context context) {
		// Delegates to the two-argument constructor, which builds nothing, and only then creates
		// the children.
		this(context, null);
		buildLayout(context);
	}
	
	public OfferView(final Context context, final AttributeSet attrs) {
		// No buildLayout call here: a view made this way has no children and null fields until
		// buildLayout is invoked.
		super(context, attrs);
	}

	// ===========================================================
	// Getters
	// ===========================================================
	
	public Button getActionButton() {
		// Returns the child created in buildLayout, or null if the view came from the two-argument
		// constructor; the same holds for every getter below.
		return actionButton;
	}
	
	public ImageButton getCloseButton() {
		return closeButton;
	}
	
	public View getOfferBottomHorizontalSeparatorView() {
		return offerBottomSeparatorView;
	}
	
	public TextView getOfferCreditTextView() {
		return this.offerCreditTextView;
	}
	
	public ImageView getOfferCurrencyImageView() {
		return offerCurrencyImageView;
	}
	
	public TextView getOfferDescriptionTextView() {
		return this.offerDescriptionTextView;
	}
	
	public ImageView getOfferImageView() {
		return this.offerImageView;
	}
	
	public ImageView getOfferPriceTermImageView() {
		return offerPriceTermImageView;
	}
	
	public TextView getOfferPriceTextView() {
		return offerPriceTextView;
	}
	
	public RatingBar getOfferRatingBar() {
		return offerRatingBar;
	}
	
	public TextView getOfferTitleTextView() {
		return this.offerTitleTextView;
	}
	
	protected void buildLayout(final Context context){
		FrameLayout frame = new FrameLayout(context);
		
		LinearLayout linearLayout = new LinearLayout(context);

		LinearLayout.LayoutParams llp = null;

		// The white fill covers the whole panel behind the image and text; the close button is
		// drawn over it.
		linearLayout.setBackgroundColor(Color.WHITE);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		// Offer image
		LinearLayout imageLayout = new LinearLayout(context);
		// Zero height with weight 1, matched by the middle section, gives the image area and the
		// text area equal halves of the panel height.
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
		llp.weight = 1.0f;
		imageLayout.setLayoutParams(llp);
		
		this.offerImageView = new ImageView(context);
		llp = new LinearLayout.LayoutParams((int)(180 * UiUtils.density), (int)(180 * UiUtils.density));
		LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		fillParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

		// low density screens get a fixed size image, others fill the area
		if (UiUtils.density <= 1)	{
			// The size scales with density, so density 1.0 gives a 180 px square and density 0.75
			// a 135 px one.
			this.offerImageView.setLayoutParams(llp);
		} else {
			this.offerImageView.setLayoutParams(fillParams);
		}
		
		// FIT_CENTER scales the bitmap to fit the view's box without distortion, leaving empty
		// bands where the aspect ratios differ.
		this.offerImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// Middle Part
		LinearLayout middleParentLayout = new LinearLayout(context);

		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
		middleParentLayout.setOrientation(LinearLayout.VERTICAL);
		llp.weight = 1.0f;
		middleParentLayout.setLayoutParams(llp);
		// The weights below (title 2, description 5, rating 1, action bar 7, button 12) add up to
		// this 27, so spare height goes 12/27 to the button and 2/27 to the title; the separator
		// has a fixed 2 dp height and no weight.
		middleParentLayout.setWeightSum(27.0f);

		this.offerTitleTextView = new TextView(context);
		this.offerTitleTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
		this.offerTitleTextView.setTypeface(GaltaFenAssets.fontTypeface, Typeface.BOLD);
		
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.weight = 2.0f;
		this.offerTitleTextView.setTextSize(18.0f);
		// These margins are raw pixels and are not scaled by density like the 3 dp margins
		// elsewhere; the text size 18 is in sp.
		llp.setMargins(15, 4, 0, 0);
		this.offerTitleTextView.setLayoutParams(llp);

		this.offerDescriptionTextView = new TextView(context);
		this.offerDescriptionTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
		this.offerDescriptionTextView.setTypeface(GaltaFenAssets.fontTypeface);
		this.offerDescriptionTextView.setLineSpacing(-3.0f, 1.0f);
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		this.offerDescriptionTextView.setMaxLines(3);
		llp.weight = 5.0f;
		llp.setMargins(15, 0, 0, 0);
		this.offerDescriptionTextView.setLayoutParams(llp);

		this.offerRatingBar = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Indicator mode shows the rating but ignores touches; the 0.01 step lets a fractional
		// rating such as 3.47 fill part of a star.
		this.offerRatingBar.setIsIndicator(true);
		offerRatingBar.setStepSize(0.01f);
		offerRatingBar.setNumStars(5);
		// The cast assumes the small rating style's progress drawable is a LayerDrawable with at
		// least three layers. Layer 2 is tinted dark gray and layer 1 light gray, and SRC_ATOP
		// recolors only their visible pixels.
		final LayerDrawable stars = (LayerDrawable) this.offerRatingBar.getProgressDrawable();
		stars.getDrawable(2).setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_ATOP);
		stars.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
		llp.weight = 1.0f;
		llp.setMargins(15, 0 , 0 , 0);
		this.offerRatingBar.setLayoutParams(llp);

		View horizontalSeparator = new View(context);
		// 2 dp tall and inset 3 dp on each side; with no weight its height stays fixed.
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(2 * UiUtils.density));
		llp.setMargins((int)(3 * UiUtils.density), 0, (int)(3 * UiUtils.density), 0);
		horizontalSeparator.setBackgroundColor(Color.parseColor("#ffcccccc"));
		
		horizontalSeparator.setLayoutParams(llp);

		// ACTION BAR
		LinearLayout actionContainer = new LinearLayout(context);
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.setMargins((int)(3 * UiUtils.density), (int)(10 * UiUtils.density), (int)(3 * UiUtils.density), (int)(10 * UiUtils.density));
		actionContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		llp.weight = 7.0f;
		actionContainer.setLayoutParams(llp);

		// action button horizontal container - CREDIT
		LinearLayout creditContainer = new LinearLayout(context);
		// Zero width with weight 1, the same as the price half, gives each half an equal share of
		// the bar's width after the 2 px divider.
		llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		creditContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		creditContainer.setLayoutParams(llp);
		
		this.offerCurrencyImageView = new ImageView(context);
		// A 40 dp square whose weight 17 equals the credit text's, so spare width in this half is
		// split evenly between icon and text. Id 5 matches the id OfferCompactView gives its
		// currency icon.
		llp = new LinearLayout.LayoutParams((int)(40 * UiUtils.density), (int)(40 * UiUtils.density), 17.0f);
		this.offerCurrencyImageView.setId(5);
		this.offerCurrencyImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.offerCurrencyImageView.setPadding((int)(1 * UiUtils.density), (int)(1 * UiUtils.density), (int)(1 * UiUtils.density), (int)(1 * UiUtils.density));
		this.offerCurrencyImageView.setLayoutParams(llp);
		
		this.offerCreditTextView = new TextView(context);
		this.offerCreditTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
		this.offerCreditTextView.setTypeface(GaltaFenAssets.fontTypeface);
		this.offerCreditTextView.setMinLines(2);
		// Equal minimum and maximum fix the text at exactly two lines tall, so the credit half
		// keeps one height for short or long text; longer text ends in an ellipsis.
		this.offerCreditTextView.setMaxLines(2);
		this.offerCreditTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		this.offerCreditTextView.setEllipsize(TextUtils.TruncateAt.END);
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17.0f);
		llp.leftMargin = (int)(1 * UiUtils.density);
		llp.topMargin = (int)(3 * UiUtils.density);
		this.offerCreditTextView.setTextSize(18.0f);
		this.offerCreditTextView.setLayoutParams(llp);

		View verticalSeparator = new View(context);
		// 2 raw pixels wide, not scaled by density, and as tall as the action bar.
		llp = new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.FILL_PARENT);

		verticalSeparator.setBackgroundColor(Color.parseColor("#ffcccccc"));
		verticalSeparator.setLayoutParams(llp);

		// action button horizontal container - PRICE
		final LinearLayout priceContainer = new LinearLayout(context);
		llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		priceContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		priceContainer.setLayoutParams(llp);

		this.offerPriceTermImageView = new ImageView(context);
		llp = new LinearLayout.LayoutParams((int)(40 * UiUtils.density), (int)(40 * UiUtils.density), 17.0f);
		llp.topMargin = (int)(3 * UiUtils.density);
		this.offerPriceTermImageView.setId(7);
		// CENTER_INSIDE only scales images down, so a small price-term icon keeps its own size
		// inside the 40 dp box, unlike the FIT_CENTER currency icon.
		this.offerPriceTermImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		this.offerPriceTermImageView.setPadding((int)(1 * UiUtils.density), (int)(1 * UiUtils.density), (int)(1 * UiUtils.density), (int)(1 * UiUtils.density));
		this.offerPriceTermImageView.setLayoutParams(llp);
		
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17.0f);
		llp.leftMargin = (int)(3 * UiUtils.density);
		llp.topMargin = (int)(3 * UiUtils.density);
		this.offerPriceTextView = new TextView(context);
		this.offerPriceTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
		this.offerPriceTextView.setTypeface(GaltaFenAssets.fontTypeface);
		// One line ending in an ellipsis, so a long price cannot make the bar taller.
		this.offerPriceTextView.setSingleLine(true);
		this.offerPriceTextView.setEllipsize(TextUtils.TruncateAt.END);

		this.offerPriceTextView.setTextSize(18.0f);
		this.offerPriceTextView.setLayoutParams(llp);

		this.actionButton = new Button(context);
		this.actionButton.setTypeface(GaltaFenAssets.fontTypeface);

		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// setBackgroundColor replaces the button's default background with a flat opaque color, so
		// the default background's pressed look is gone.
		this.actionButton.setBackgroundColor(0xFF00FFC6);
		llp.weight = 12f;
		this.actionButton.setTextSize(22f);
		this.actionButton.setTextColor(Color.BLACK);
		this.actionButton.setLayoutParams(llp);

		frame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

		this.closeButton = new ImageButton(context);
		this.closeButton.setBackgroundColor(Color.TRANSPARENT);
		this.closeButton.setImageBitmap(GaltaFenAssets.closeButtonIcon);
		this.closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
		// A 60 dp square anchored to the frame's top-right corner; FIT_XY stretches the icon
		// bitmap to fill it exactly.
		FrameLayout.LayoutParams closeButtonParams = new FrameLayout.LayoutParams((int) (60 * UiUtils.density), (int) (60 * UiUtils.density), Gravity.TOP | Gravity.RIGHT);
		this.closeButton.setLayoutParams(closeButtonParams);

		// Fills the frame so the close button overlays the content rather than taking space beside
		// it.
		linearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

		// The tree is assembled only after every child is configured; the order of the addView
		// calls fixes the order on screen, top to bottom and left to right.
		imageLayout.addView(offerImageView);
		
		middleParentLayout.addView(this.offerTitleTextView);
		middleParentLayout.addView(this.offerDescriptionTextView);
		middleParentLayout.addView(this.offerRatingBar);
		middleParentLayout.addView(horizontalSeparator);

		creditContainer.addView(this.offerCurrencyImageView);
		creditContainer.addView(this.offerCreditTextView);

		priceContainer.addView(this.offerPriceTermImageView);
		priceContainer.addView(this.offerPriceTextView);
		
		actionContainer.addView(creditContainer);
		actionContainer.addView(verticalSeparator);
		actionContainer.addView(priceContainer);
		middleParentLayout.addView(actionContainer);
		// Added last, so it sits at the bottom of the lower half, below the action bar.
		middleParentLayout.addView(this.actionButton);

		linearLayout.addView(imageLayout);
		linearLayout.addView(middleParentLayout);

		frame.addView(linearLayout);
		// Added after the content, so it draws on top and, in a FrameLayout, gets the first chance
		// at touches in its corner.
		frame.addView(closeButton);

		// The frame becomes this view's only child; the outer LinearLayout adds no other content.
		this.addView(frame);
	}
}
