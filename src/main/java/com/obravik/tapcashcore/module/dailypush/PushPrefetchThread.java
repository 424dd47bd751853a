/*
 * Background thread that fills in missing images for unshown banners: it passes each banner's
 * title to downloadBytes and saves the bytes under the banner's page ID.
 */
package com.obravik.tapcashcore.module.dailypush;

/**
 * 下载缺少的图片的线程
 * 
 * */
class PushPrefetchThread extends Thread {
	final DailyPushManager owner ;

	PushPrefetchThread(DailyPushManager owner) {
		this.owner = owner ;
	}

	@Override
	public void run() {
		PushMessage[] banners=owner.loadUnshownBanners(); 
		for(PushMessage banner : banners) {
			if(banner.getImageData()==null) {
				byte[] img = owner.downloadBytes(banner.getTitle()) ;
				owner.saveImage(banner.getPageId(), img);
			}
		}
	}
}
