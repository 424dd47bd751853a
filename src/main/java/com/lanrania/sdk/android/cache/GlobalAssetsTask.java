/*
 * Runnable that runs downloadGlobalAssets on DownloadManager's static instance, keeping that
 * blocking download off the caller's thread.
 */
package com.lanrania.sdk.android.cache;

class GlobalAssetsTask implements Runnable {

    final DownloadManager manager;

    GlobalAssetsTask(DownloadManager downloadManager) {
        manager = downloadManager;
    }

    @Override
    public void run() {
        manager.instance.downloadGlobalAssets();
    }
}
