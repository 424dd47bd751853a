/*
 * Grid adapter that turns each GaltaFenOffer into an OfferCompactView built in code. A view
 * recycled by the grid is rebound in full on each call: the square image and currency icon go
 * through ImageLoader, and the title, credits, type icon, price label and subtitle are set
 * directly from the offer. Text colours are set again each time as well.
 */
package com.galtafen.view;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtafen.GaltaFen;
import com.galtafen.GaltaFenAssets;
import com.galtafen.GaltaFenLocalisation;
import com.galtafen.cache.ImageLoader;
import com.galtafen.model.ConversionType;
import com.galtafen.model.GaltaFenOffer;

import java.text.DecimalFormat;

class OfferAdapter extends ArrayAdapter<GaltaFenOffer> {
	/**
	 * Fragment whose activity is the context for newly created cells.
	 */
	final OffersFragment owner;
	
	public OfferAdapter(OffersFragment owner, Context context, GaltaFenOffer[] offers) {
		// Resource id 0 is passed because getView builds its cells in code and never inflates a
		// layout.
		super(context, 0, offers);
		this.owner = owner;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Check if an existing view is being reused, otherwise create a new one
		if (convertView == null) {
			// Both new and recycled views are cast to OfferCompactView below, and each child is
			// set again for the offer at this position.
			convertView = new OfferCompactView(owner.getActivity());
		}

		AspectRatioImageView offerImg = ((OfferCompactView)convertView).getOfferImageView(); 
		if(offerImg != null) { 
			// The image view is pointed at this offer's square image URL, with an
			// OfferImageCallback bound to this adapter.
			ImageLoader.load(offerImg, getItem(position).getSquareImageUrl(), 0, new OfferImageCallback(this));
		}

		TextView offerTitle = ((OfferCompactView)convertView).getOfferTitleTextView();
		if (offerTitle != null) {
			offerTitle.setText(getItem(position).getTitle());
			offerTitle.setTextColor(Color.parseColor("#ff5b5b5b"));
		}			

		ImageView currencyImageView = ((OfferCompactView)convertView).getOfferCurrencyImageView();
		if (currencyImageView != null){
			if (GaltaFen.loggingEnabled) {
				Log.i("OffersFragment", "getItem(position).getCurrencyImageUrl() " + getItem(position).getCurrencyImageUrl());
			}
		} 
		ImageLoader.load(currencyImageView, getItem(position).getCurrencyImageUrl(), 0, null);
	
		TextView credits = ((OfferCompactView)convertView).getOfferCreditTextView();
		if (credits != null) {
			// The value is formatted with the default locale's pattern, and the separator appears
			// only when there are fraction digits, so a whole value such as 150.0 prints as 150.
			DecimalFormat noAutoSep = new DecimalFormat();
			noAutoSep.setDecimalSeparatorAlwaysShown(false); 
			credits.setText(noAutoSep.format(getItem(position).getCredits()));
			credits.setTextColor(Color.parseColor("#ff5b5b5b"));

		}

		ImageView offerTypeIcon = ((OfferCompactView)convertView).getOfferPriceTermImageView();
		if (offerTypeIcon != null) {
			// The icon bitmap is chosen by the offer's conversion type.
			offerTypeIcon.setImageBitmap(GaltaFenAssets.getIconForAdType(getItem(position).getConversionType()));
		}

		TextView offerPriceTerm = ((OfferCompactView)convertView).getOfferPriceTextView();
		if (offerPriceTerm != null) {
			offerPriceTerm.setText(GaltaFenLocalisation.getOfferTypeLabel(getItem(position)));
			offerPriceTerm.setTextColor(Color.parseColor("#ff5b5b5b"));
		}

		TextView offerDescript = ((OfferCompactView)convertView).getOfferDescriptionTextView();
		if (offerDescript != null) {			
			// Hidden for video offers and shown again for the others, as views are recycled.
			if (getItem(position).getConversionType() == ConversionType.VIDEO) {
				offerDescript.setVisibility(View.GONE);
				((OfferCompactView)convertView).getOfferDescriptionTextView().setVisibility(View.GONE);
			} else {
				offerDescript.setVisibility(View.VISIBLE);
				offerDescript.setText(getItem(position).getSubtitle());
				offerDescript.setTextColor(Color.parseColor("#ff5b5b5b"));
			}
		}
		return convertView;
	}
}
