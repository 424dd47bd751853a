/*
 * Builds the vertical four-gray gradient that serves as the border layer behind OfferCompactView's
 * white background, and recreates it for every new drawable size.
 */
package com.galtafen.view;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

class OfferBackgroundShaderFactory extends ShapeDrawable.ShaderFactory {

    final OfferCompactView offerView;

    OfferBackgroundShaderFactory(OfferCompactView offerView) {
        this.offerView = offerView;
    }

    @Override
	public Shader resize(int width, int height) {
        // Null positions space the four colors evenly from y 0 to the given height; width is
        // ignored, so the gradient never changes across the view.
        return new LinearGradient(0, 0, 0, height, 
        	new int[] {
        		Color.parseColor("#ff333333"),
        		Color.parseColor("#ff666666"),
        		Color.parseColor("#ff999999"),
        		Color.parseColor("#ffcccccc")
        		}, 
        	null, Shader.TileMode.REPEAT); 
    }
}
