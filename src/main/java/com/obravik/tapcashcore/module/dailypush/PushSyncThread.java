/*
 * Background thread that fetches banners in the given index range, merges them with the stored
 * banners through syncBanners, then calls startSync; a null fetch result skips both.
 */
package com.obravik.tapcashcore.module.dailypush;

/**
 * 拉取并同步Push消息的线程
 * 
 * */
class PushSyncThread extends Thread {
	private final int fromIndex ;
	private final int toIndex ;
	final DailyPushManager owner ;

	PushSyncThread(DailyPushManager owner,int fromIndex, int toIndex) {
		this.owner = owner ;
		this.fromIndex = fromIndex ;
		this.toIndex = toIndex ;
	}

	@Override
	public void run() {
		PushMessage[] messages = owner.fetchBanners(fromIndex, toIndex) ;
		if(messages!=null) {
			PushMessage[] banners = owner.loadAllBanners() ;
			owner.syncBanners(messages, banners);
			owner.startSync();
		}
	}
}
