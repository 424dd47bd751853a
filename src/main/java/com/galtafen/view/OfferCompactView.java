/*
 * Builds a compact offer card entirely in code. It holds an image, a bold title and a thin
 * divider, then an action bar with two equal halves split by a vertical divider: a currency icon
 * with credit text, and a price-term icon with price text. A bottom separator and a one-line
 * description follow. Both constructors lead to buildLayout, which creates every child once, wires
 * the tree and stores the children in fields that the getters hand out, so callers fill in text
 * and images afterwards. The card's background puts a white layer over a gradient layer from
 * OfferBackgroundShaderFactory. Sizes are dp values multiplied by UiUtils.density and truncated to
 * whole pixels.
 */
package com.galtafen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.galtafen.GaltaFenAssets;
import com.galtafen.UiUtils;

public class OfferCompactView extends LinearLayout {

	// ===========================================================
	// Fields
	// ===========================================================
	private static final float dividerThickness = 1 * UiUtils.density;
	/**
	 * Set by buildLayout during construction; the getters return these same instances.
	 */
	protected AspectRatioImageView offerImageView;
	protected TextView offerTitleTextView;
	protected TextView offerCreditTextView;
	protected ImageView offerCurrencyImageView;
	protected ImageView offerPriceTermImageView;
	protected TextView offerPriceTextView;
	protected TextView offerDescriptionTextView;
	protected View offerBottomSeparatorView;
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	// ===========================================================
	// Constructors
	// ===========================================================
	
	public OfferCompactView(final Context context) {
		this(context, null);
	}
	
	public OfferCompactView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// Runs from both constructors, including the one layout inflation uses; a subclass
		// override of buildLayout runs here, before that subclass's own field initializers.
		this.buildLayout(context);
	}
	
	// ===========================================================
	// Getters
	// ===========================================================
	
	public View getOfferBottomHorizontalSeparatorView() {
		// Like the other getters, returns the child created in buildLayout so callers can set its
		// content, visibility or listeners directly.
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
	
	public AspectRatioImageView getOfferImageView() {
		return this.offerImageView;
	}
	
	public ImageView getOfferPriceTermImageView() {
		return offerPriceTermImageView;
	}
	
	public TextView getOfferPriceTextView() {
		return offerPriceTextView;
	}
	
	public TextView getOfferTitleTextView() {
		return this.offerTitleTextView;
	}
	
	protected void buildLayout(final Context context){
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// Fills this view; the card's children are stacked top to bottom inside this inner layout,
		// not in the outer LinearLayout.
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		// gradient layer below a white layer inset on the right and bottom, leaving a thin border
		RectShape shape = new RectShape();
		ShapeDrawable topBottomBorder = new ShapeDrawable(shape);
		// ShapeDrawable calls the factory's resize with its new bounds, so the gradient always
		// spans the card's full height.
		topBottomBorder.setShaderFactory(new OfferBackgroundShaderFactory(this));
		
		ShapeDrawable whiteBckrd = new ShapeDrawable(shape);
		whiteBckrd.getPaint().setStyle(Paint.Style.FILL);
		whiteBckrd.getPaint().setColor(Color.WHITE);
		
		LayerDrawable finalDrawable = new LayerDrawable(new Drawable[] { topBottomBorder, whiteBckrd });
		// Layer 1 is the white fill. The 1 dp right and bottom insets are truncated to pixels, so
		// density 1.5 leaves a 1 px gradient strip and density 2 a 2 px one, while the top and
		// left edges stay white.
		finalDrawable.setLayerInset(1, 0, 0, (int)(1 * UiUtils.density), (int)(1 * UiUtils.density));
		
		linearLayout.setBackgroundDrawable(finalDrawable);
		
		// OFFER IMAGE
		this.offerImageView = new AspectRatioImageView(context);
		// In this vertical parent the weight shares leftover height: image, title and action bar
		// take it in the ratio 17:1:17, and the dividers and description get none. The 1 dp right
		// margin keeps a wide image off the right border strip.
		LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 17.0f);
		llp.setMargins(0, 0, (int)(1 * UiUtils.density), 0);
		this.offerImageView.setLayoutParams(llp);
		linearLayout.addView(this.offerImageView);
		
		this.offerTitleTextView = new TextView(context);
		this.offerTitleTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
		this.offerTitleTextView.setTypeface(GaltaFenAssets.fontTypeface, Typeface.BOLD);
		
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		// 3 dp at the sides and 10 dp above and below; at density 2 that is 6 px and 20 px.
		llp.setMargins((int)(3 * UiUtils.density), (int)(10 * UiUtils.density), (int)(3 * UiUtils.density), (int)(10 * UiUtils.density));
		this.offerTitleTextView.setLayoutParams(llp);

		linearLayout.addView(this.offerTitleTextView);
	
		View separator = new View(context);
		// The cast truncates the 1 dp thickness, so density 1.5 yields 1 px and any density below
		// 1 yields 0 px.
		llp = new LayoutParams(LayoutParams.FILL_PARENT, (int)dividerThickness);
		separator.setLayoutParams(llp);
		separator.setBackgroundColor(Color.parseColor("#ffcccccc"));
		linearLayout.addView(separator);
		
		// ACTION BAR
		LinearLayout actionBarLayout = new LinearLayout(context);
		// Horizontal by default; its weight 17 matches the image's share of leftover card height.
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17.0f);
		llp.setMargins((int)(3 * UiUtils.density), (int)(10 * UiUtils.density), (int)(3 * UiUtils.density), (int)(10 * UiUtils.density));
		actionBarLayout.setLayoutParams(llp);
		// Fixed ids 1 to 8 are spread over the action bar parts and the bottom separator; keep
		// them distinct so findViewById on the card resolves each one.
		actionBarLayout.setId(1);
		
		// action button horizontal container - CREDIT
		LinearLayout creditContainer = new LinearLayout(context);
		// Zero width plus weight 1, set the same way on the price half, splits the bar's width
		// evenly after the divider: a 301 px bar with a 1 px divider leaves 150 px for each half.
		llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		creditContainer.setLayoutParams(llp);
		creditContainer.setGravity(Gravity.CENTER);
		creditContainer.setId(2);
		
		this.offerCurrencyImageView = new ImageView(context);
		// A 25 dp square with weight 17, the same as the credit text, so spare width in the credit
		// half is split evenly between icon and text; FIT_CENTER keeps the bitmap undistorted and
		// centered in whatever box results.
		llp = new LinearLayout.LayoutParams((int)(25 * UiUtils.density), (int)(25 * UiUtils.density), 17.0f);
		this.offerCurrencyImageView.setId(5);
		this.offerCurrencyImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.offerCurrencyImageView.setPadding((int)(1 * UiUtils.density), (int)(1 * UiUtils.density), (int)(1 * UiUtils.density), (int)(1 * UiUtils.density));
		this.offerCurrencyImageView.setLayoutParams(llp);
		
		this.offerCreditTextView = new TextView(context);
		this.offerCreditTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
		this.offerCreditTextView.setTypeface(GaltaFenAssets.fontTypeface);
		
		this.offerCreditTextView.setSingleLine(true);
		// Long credit text stays on one line and ends in an ellipsis rather than making the bar
		// taller.
		this.offerCreditTextView.setEllipsize(TextUtils.TruncateAt.END);
		
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17.0f);
		llp.leftMargin = (int)(1 * UiUtils.density);
		llp.topMargin = (int)(3 * UiUtils.density);
		this.offerCreditTextView.setId(6);	
		this.offerCreditTextView.setLayoutParams(llp);
		
		View verticalSeparator = new View(context);
		// Spans the bar's full height and uses the same truncated thickness as the horizontal
		// dividers.
		llp = new LinearLayout.LayoutParams((int)dividerThickness, LinearLayout.LayoutParams.FILL_PARENT);
		verticalSeparator.setBackgroundColor(Color.parseColor("#ffcccccc"));
		verticalSeparator.setId(3);
		verticalSeparator.setLayoutParams(llp);
		
		// action button horizontal container - PRICE
		LinearLayout priceContainer = new LinearLayout(context);
		llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		priceContainer.setId(4);
		priceContainer.setGravity(Gravity.CENTER);
		priceContainer.setLayoutParams(llp);
		
		this.offerPriceTermImageView = new ImageView(context);
		// Smaller than the currency icon at 20 dp and moved 3 dp down and 2 dp right; weight 17
		// again splits spare width evenly with the price text.
		llp = new LinearLayout.LayoutParams((int)(20 * UiUtils.density), (int)(20 * UiUtils.density), 17.0f);
		llp.topMargin = (int)(3 * UiUtils.density);
		llp.leftMargin = (int)(2 * UiUtils.density);
		this.offerPriceTermImageView.setId(7);
		this.offerPriceTermImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.offerPriceTermImageView.setPadding((int)(1 * UiUtils.density), (int)(1 * UiUtils.density), (int)(1 * UiUtils.density), (int)(1 * UiUtils.density));
		this.offerPriceTermImageView.setLayoutParams(llp);
		
		// These params are built before the TextView exists and are only attached by
		// setLayoutParams below.
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17.0f);
		llp.leftMargin = (int)(1 * UiUtils.density);
		llp.topMargin = (int)(3 * UiUtils.density);
		this.offerPriceTextView = new TextView(context);
		this.offerPriceTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
		this.offerPriceTextView.setTypeface(GaltaFenAssets.fontTypeface);
		this.offerPriceTextView.setSingleLine(true);
		this.offerPriceTextView.setEllipsize(TextUtils.TruncateAt.END);
		this.offerPriceTextView.setLayoutParams(llp);

		// Children are added only after all of them are configured; the add order fixes the layout
		// from left to right: credit half, divider, price half.
		linearLayout.addView(actionBarLayout);
		actionBarLayout.addView(creditContainer);
		actionBarLayout.addView(verticalSeparator);
		actionBarLayout.addView(priceContainer);
		
		creditContainer.addView(this.offerCurrencyImageView);
		creditContainer.addView(this.offerCreditTextView);
		
		priceContainer.addView(this.offerPriceTermImageView);
		priceContainer.addView(this.offerPriceTextView);
								
		/*  EXTERNAL SEPARATOR*/
		this.offerBottomSeparatorView = new View(context);
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)dividerThickness);
		// Unlike the divider under the title, this one is inset 3 dp on each side.
		llp.setMargins((int)(3 * UiUtils.density), 0, (int)(3 * UiUtils.density), 0);
		this.offerBottomSeparatorView.setLayoutParams(llp);
		this.offerBottomSeparatorView.setBackgroundColor(Color.parseColor("#ffcccccc"));
		this.offerBottomSeparatorView.setId(8);
		linearLayout.addView(offerBottomSeparatorView);
				
		this.offerDescriptionTextView = new TextView(context);
		this.offerDescriptionTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
		this.offerDescriptionTextView.setTypeface(GaltaFenAssets.fontTypeface);
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.setMargins((int)(3 * UiUtils.density), (int)(10 * UiUtils.density), (int)(3 * UiUtils.density), (int)(10 * UiUtils.density));
		this.offerDescriptionTextView.setMaxLines(1);
		this.offerDescriptionTextView.setLayoutParams(llp);
		this.offerDescriptionTextView.setSingleLine(true);
		this.offerDescriptionTextView.setEllipsize(TextUtils.TruncateAt.END);
		// Must follow setSingleLine(true), which turns horizontal scrolling on; in this order the
		// line is measured to the view's width and the end ellipsis takes effect.
		this.offerDescriptionTextView.setHorizontallyScrolling(false);
				
		linearLayout.addView(this.offerDescriptionTextView);
		
		// The built card becomes the only child of this view.
		this.addView(linearLayout);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
	}
	
	/**
	 * Adds nothing to LinearLayout's own layout; child placement comes entirely from the params
	 * set in buildLayout.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
}
