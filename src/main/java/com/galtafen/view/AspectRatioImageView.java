package com.galtafen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * ImageView that sizes itself from the drawable's aspect ratio, fixing the width when the width is
 * constrained and the height otherwise.
 */
public class AspectRatioImageView extends ImageView {

	private boolean fixedWidth = false;
	
	// notified whenever the image is set or cleared
	private ImageChangeListener imageChangeListener;
		
	public AspectRatioImageView(Context context) { 
		super(context);
		init();
	}
	
	private void init() {
		this.setScaleType(ScaleType.CENTER_INSIDE); // don't zoom in, just fit into whatever width/height is available
	}
	
	public ImageChangeListener getImageChangeListener() {
		return imageChangeListener;
	}

	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		 
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) { 
			fixedWidth = true; 
		} else if (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST) {
			fixedWidth = false;
		} else {
			// Both dimensions unconstrained (UNSPECIFIED) are rejected.
			throw new IllegalStateException("width or height needs to be set to match_parent or a specific dimension");
		}
		
		// the image is cropped in at least one dimension so that it keeps its aspect ratio
		if (getDrawable() != null && getDrawable().getIntrinsicWidth() != 0) {  
			if(fixedWidth) { 
				// keep width
				int drawableWidth = getDrawable().getIntrinsicWidth();
				int drawableHeight = getDrawable().getIntrinsicHeight();
				
				int canvasWidth = maxWidth;
				/** canvasHeight will contain the height that the image will actually occupy on screen, therefore we want to 
				 * enforce it to be smaller or equal than the max height from the layout parameters*/
				int canvasHeight = (canvasWidth * drawableHeight / drawableWidth);

				if(maxHeight > 0 && canvasHeight > maxHeight) {	
					canvasHeight = maxHeight;
					canvasWidth = (canvasHeight * drawableWidth / drawableHeight);
				}
				setScaleType(ScaleType.CENTER_CROP);
				this.setMeasuredDimension(canvasWidth, canvasHeight);	 
				} else {
					// keep height, minus the padding of the grandparent layout
					int availableHeight = maxHeight;
					// The grandparent is cast to RelativeLayout, so any other layout there throws
					// ClassCastException.
					if(getParent() != null && getParent().getParent() != null) {
						availableHeight -= ((RelativeLayout)getParent().getParent()).getPaddingTop() + ((RelativeLayout)getParent().getParent()).getPaddingBottom();
					}
					// Divides by the intrinsic height, which must be non-zero.
					int availableWidth = availableHeight * getDrawable().getIntrinsicWidth() / getDrawable().getIntrinsicHeight();								
					this.setMeasuredDimension(availableWidth, availableHeight);	
				}						
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	} 
	

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (this.imageChangeListener != null) {
			// The listener receives true when the image is cleared and false when a bitmap is set.
			this.imageChangeListener.onImageEmptyChanged(bm == null);
		}
	}

	public void setImageChangeListener(ImageChangeListener imageChangeListener) {
		this.imageChangeListener = imageChangeListener;
	}


	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (this.imageChangeListener != null) {
			this.imageChangeListener.onImageEmptyChanged(drawable == null);
		}
	}

	@Override
	public void setImageResource(int resId) {
		// Resource changes are not reported to the listener.
		super.setImageResource(resId);
	}
}
