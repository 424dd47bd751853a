/*
 * Places the banner's close button near the top-right corner of the displayed image, using the
 * image's on-screen size after scaling. The image view must already be laid out with its drawable
 * set, since the code reads the image matrix and the drawable bounds.
 */
package com.obravik.tapcashcore.module.dailypush;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obravik.tapcashcore.diagnostics.Logger;

/**
 * 动态调整关闭按钮位置的线程
 * 
 * */
class DailyPushLayoutRunnable implements Runnable {
	private final ImageView imageView ;
	final DailyPushActivity activity ;
	DailyPushLayoutRunnable(DailyPushActivity activity,ImageView imageView) {
		this.activity = activity ;
		this.imageView = imageView ;
	}

	@Override
	public void run() {

		// 计算关闭按钮的位置
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The visible frame's top is taken as the status bar height and removed from the usable
		// screen height.
		int statusBarHeight = frame.top;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm) ;
		int screenW = dm.widthPixels ;
		int screenH = dm.heightPixels-statusBarHeight ;
		Logger.log("screenW= "+screenW+", screenH = "+screenH);
		Logger.log("iv_W = "+imageView.getWidth()+", iv_H = "+imageView.getHeight());
		int drawable_X=imageView.getDrawable().getBounds().width();
        int drawable_Y=imageView.getDrawable().getBounds().height();
        Logger.log("drawable_X = "+drawable_X+", drawable_Y = "+drawable_Y);
        Matrix m = imageView.getImageMatrix();    
        float[] values = new float[10];    
        m.getValues(values);    
        float scale_X = values[0]; //水平方向的缩放值    
        float scale_Y = values[4]; //竖直方向的缩放值    
        Logger.log("scale_X = "+scale_X+", scale_Y = "+scale_Y);
        int scaledWidth = (int) (drawable_X*scale_X);//原图片宽乘以相应缩放的值    
        int scaledHeight = (int) (drawable_Y*scale_Y);//原图片高乘以相应缩放的值    
        Logger.log("scaledWidth = "+scaledWidth+", scaledHeight = "+scaledHeight);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT) ;
        
        Logger.log(Double.valueOf((screenW+scaledWidth)/2.0));
        
		// (screenW+scaledWidth)/2 is the right edge of a horizontally centred image, and the
		// button is moved 60 density units left of it; e.g. screenW 1080, scaledWidth 900, density
		// 3: 990 - 60 - 120 = 810.
		lp.leftMargin = (int) ((scaledWidth+screenW)/2.0 - 20*activity.density - 40*activity.density) ;
		// (screenH-scaledHeight)/2 is the top of a vertically centred image, and the button sits
		// 20 units above it; e.g. screenH 1800, scaledHeight 1200, density 3: 300 - 60 = 240.
		lp.topMargin = (int) ((screenH-scaledHeight)/2.0f - 20*activity.density) ;

		// The new params replace any set earlier.
		activity.closeView.setLayoutParams(lp);
	}

}
