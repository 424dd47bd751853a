/*
 * Runnable that reports one failed asset on its own thread. It calls reportBrokenAsset with an
 * endpoint built from PublisherAgent's host and port, an empty banner id, the stored key and type
 * "2".
 */
package com.lanrania.sdk.android.cache;

import com.lanrania.sdk.android.PublisherAgent;

class SendLogTask implements Runnable {

    final DownloadManager manager;

    final private String secretKey;

    final private String assetName;

    SendLogTask(DownloadManager downloadManager, String key, String asset) {
        manager = downloadManager;
        secretKey = key;
        assetName = asset;
    }

    @Override
    public void run() {
        manager.reportBrokenAsset(
                new StringBuilder().append(PublisherAgent.host).append(":").append(PublisherAgent.port)
                        .append("/api/v1/mobileSDKLog.php?").toString(), "", secretKey,
                "2", assetName);
    }
}
