package com.obravik.tapcashcore.module.dailypush;

import android.content.Intent;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * Banner点击事件监听器
 * 
 * */
class DailyPushTouchListener implements android.view.View.OnTouchListener {
	final DailyPushActivity activity ;
	
	DailyPushTouchListener(DailyPushActivity activity) {
		this.activity = activity ;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		Matrix mt = new Matrix() ;
		// The inverse matrix undoes the image's scale and offset, so view coordinates become
		// bitmap pixels; e.g. at scale 2 with no offset, a touch at (100, 40) maps to (50, 20).
		activity.bannerView.getImageMatrix().invert(mt) ;
		float[] touchPoint = new float[] {event.getX(), event.getY()} ;
		mt.mapPoints(touchPoint) ;
		int x = (int)touchPoint[0];
		int y = (int)touchPoint[1];

		int bmpW = activity.bannerBitmap.getWidth() ;
		int bmpH = activity.bannerBitmap.getHeight() ;
		if(x>=0&&x<bmpW&&y>=0&&y<bmpH) {
			if(activity.bannerUrl.startsWith("active://")) {
				DailyPushManager.bannerShown = false ;
				activity.markShown(activity.bannerId) ;
				activity.finish();
				Intent intent = new Intent();
				intent.setAction("com.obravik.urlact");
				intent.putExtra("acturl", activity.bannerUrl.replaceFirst("active://", "http://"));
				activity.sendBroadcast(intent);
			}else {
				activity.openUrl(activity.bannerUrl) ;
			}
		}
		
		// Returning false leaves the event unconsumed.
		return false;
	}

}
