/*
 * Closes the daily push banner: clears the shared shown flag, records the banner ID as shown and
 * finishes the activity.
 */
package com.obravik.tapcashcore.module.dailypush;

import android.view.View;

/**
 * 关闭监听器
 * 
 * */
class DailyPushCloseListener implements View.OnClickListener {
	final DailyPushActivity activity ;
	DailyPushCloseListener(DailyPushActivity activity) {
		this.activity = activity ;
	}
	
	@Override
	public void onClick(View v) {

		DailyPushManager.bannerShown = false ;
		activity.markShown(activity.bannerId) ;
		activity.finish();
	}

}
