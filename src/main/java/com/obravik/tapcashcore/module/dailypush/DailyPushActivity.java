package com.obravik.tapcashcore.module.dailypush;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Push页: the first unshown banner over a dimmed screen, with a close button at its top right.
 */
public class DailyPushActivity extends Activity {
	ImageView bannerView ;
	TextView closeView ;
	Bitmap bannerBitmap ;
	int bannerId ;
	String bannerUrl ;
	float density ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Expects a stored banner with an image; showFirstBanner only starts this screen after
		// finding one.
		PushMessage banner = new DailyPushManager(this).firstBanner() ;
		bannerId = banner.getPageId() ;
		bannerUrl = banner.getUrl() ;
		// decodeByteArray returns null for bytes it can't decode, which leaves the banner view
		// empty.
		bannerBitmap = BitmapFactory.decodeByteArray(banner.getImageData(), 0, banner.getImageData().length) ;
		density = getResources().getDisplayMetrics().density ;

		RelativeLayout layout = new RelativeLayout(this) ;
		// An alpha of 0xB0 (176 of 255) dims the screen underneath to about 69% opacity.
		layout.setBackgroundColor(0xB0000000);
		bannerView = new ImageView(this) ;
		bannerView.setImageBitmap(bannerBitmap);
		bannerView.setOnTouchListener(new DailyPushTouchListener(this));
		layout.addView(bannerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// The close button is a 40 dp square; DailyPushLayoutRunnable moves it to the banner's corner.
		closeView = new TextView(this) ;
		closeView.setText("X");
		closeView.setTextColor(Color.WHITE);
		closeView.setBackgroundColor(0xFFC62828);
		closeView.setGravity(Gravity.CENTER);
		closeView.setMinWidth((int) (40*density));
		closeView.setMinHeight((int) (40*density));
		closeView.setOnClickListener(new DailyPushCloseListener(this));
		layout.addView(closeView);
		setContentView(layout);
		// post runs after the first layout pass, when the banner's size is known.
		bannerView.post(new DailyPushLayoutRunnable(this, bannerView));
	}

	/** However the screen goes, another banner may be offered; only closing or an active:// tap marks this one shown. */
	@Override
	protected void onDestroy() {
		DailyPushManager.bannerShown = false ;
		super.onDestroy();
	}

	/**
	 * Marks the page id that is passed in, not the bannerId field.
	 */
	void markShown(int bannerId) {
		new DailyPushManager(this).markShown(bannerId);
	}

	void openUrl(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
