/*
 * Downloads one asset through DownloadManager.downloadFile, repeating the attempt only after a
 * socket timeout. It runs as a Callable so a completion service can collect its [url, code]
 * result.
 */
package com.lanrania.sdk.android.cache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class AssetDownloadTask implements Callable<List<Object>> {

    final DownloadManager manager;

    private String url;

    private String folderName;

    private String fileName;

    private long retries;

    private String campaignId;

    public AssetDownloadTask(DownloadManager downloadManager, String url, String folderName,
            String fileName, long retries, String campaignId) {
        manager = downloadManager;
        this.url = url;
        this.folderName = folderName;
        this.fileName = fileName;
        this.retries = retries;
        this.campaignId = campaignId;
    }

    public List<Object> downloadWithRetries() {
        List<Object> downloadState = null;
        // Attempt i is passed as the try number for logging. With retries 3, timeout, timeout, 200
        // returns [url, 200], and three timeouts return [url, 1008]. Any other code stops at once,
        // and with retries 0 the loop never runs and null is returned.
        for (int i = 0; i < this.retries; i++) {
            downloadState = new ArrayList<Object>();
            downloadState = manager.downloadFile(url, folderName, fileName, campaignId, i);
            // retry only on socket timeout
            if ((Integer) downloadState.get(1) == 1008) {
                continue;
            }
            break;
        }
        return downloadState;
    }

    @Override
    public List<Object> call() {
        return this.downloadWithRetries();
    }
}
