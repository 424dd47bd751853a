/*
 * Handles the JSON response of the offers request for OffersFragment. A non-empty offers array is
 * stored on the fragment together with the credit labels and image URL, the grid is shown, and
 * showOffers lays it out with a column count that depends on the screen orientation. An empty
 * array shows the empty message instead. A failed request, or any exception while reading the
 * response, including a missing key, is reported to the global error listener as a server error
 * and printed.
 */
package com.galtafen.view;

import android.util.Log;
import android.view.View;

import com.galtafen.ErrorCode;
import com.galtafen.JsonCallback;
import com.galtafen.GaltaFen;
import com.galtafen.UiUtils;

import org.json.JSONObject;

class OffersCallback implements JsonCallback {
	
	final OffersFragment owner;
	
	OffersCallback(OffersFragment owner){
		this.owner = owner;
	}
	
	/**
	 * Called when loading the offers failed.
	 */
	@Override
	public void onFailure(Exception e){
		// notify the registered error listener, if any
		if (GaltaFen.getErrorListener() != null){
			GaltaFen.getErrorListener().onFailed(ErrorCode.API_ERROR_SERVER);
		}
		// also log the stack trace
		e.printStackTrace();
	}

	@Override
	public void onSuccess(JSONObject obj){
		
		try {
			// Kept on the fragment so onConfigurationChanged can rebuild the grid without fetching
			// again.
			owner.offersJson = obj.getJSONArray("offers");
			if (owner.offersJson != null && owner.offersJson.length() > 0) {
				owner.gridView.setVisibility(View.VISIBLE);
				owner.emptyView.setVisibility(View.INVISIBLE);
				
				owner.creditsSingular = obj.getString("creditsSingular");
				owner.creditsPlural = obj.getString("creditsPlural");		
				owner.creditsImageUrl = "http:" + obj.getString("creditsUrlImg");

				if (GaltaFen.loggingEnabled) {
					Log.i("OffersFragment", "creditURl" + owner.creditsImageUrl);
				}
				int numberOfColumns;
				// Three columns in landscape and two otherwise, the same counts
				// onConfigurationChanged uses.
				if("LANDSCAPE".equals(UiUtils.getScreenOrientation(owner.getActivity()))) {
					numberOfColumns = 3;
				} else {
					numberOfColumns = 2;
				}
				owner.showOffers(owner.offersJson, owner.creditsSingular, owner.creditsPlural, owner.creditsImageUrl, numberOfColumns);	

			} else {
				owner.gridView.setVisibility(View.INVISIBLE);
				owner.emptyView.setVisibility(View.VISIBLE);
			}		
		}  catch (Exception e) {
		
			// notify the registered error listener, if any
			if (GaltaFen.getErrorListener() != null){
				GaltaFen.getErrorListener().onFailed(ErrorCode.API_ERROR_SERVER);

			}
			// also log the stack trace
			e.printStackTrace();
		}
		
	}
}
