/*
 * Downloads every asset of one campaign in parallel on its own thread, then records the outcome in
 * the shared DownloadManager. The constructor looks up the campaign's asset URLs from the cache
 * manager. run() submits one AssetDownloadTask per URL, collects results until the first non-200
 * code and waits for all downloads to end. Depending on the failing code, it then marks the
 * campaign cached, or deletes it, or reports it broken, or pauses the manager. It ends by clearing
 * downloadLock and either starting the next campaign or signalling that caching is complete.
 */
package com.lanrania.sdk.android.cache;

import com.lanrania.sdk.android.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class CampaignDownloadTask implements Runnable {

    final DownloadManager manager;

    BannerData campaign;

    private List<String> assetUrls;

    private boolean cachingSucceeded;

    private boolean networkError;

    public CampaignDownloadTask(DownloadManager downloadManager, BannerData campaign) {
        manager = downloadManager;
        cachingSucceeded = true;
        networkError = false;
        this.campaign = campaign;
        if (this.campaign != null) {
            // Asset lists were saved per banner id by setupCampaigns; a campaign without one gets
            // an empty list, which run() treats as nothing to download.
            assetUrls = manager.cacheManager.loadCampaignAssets().get(
                    this.campaign.getBannerId());
            if (assetUrls == null) {
                assetUrls = new ArrayList<String>();
            }
            // ArrayBlockingQueue rejects a capacity below one, so the shared campaignAssetQueue is
            // replaced only for a campaign that has assets.
            if (assetUrls.size() > 0) {
                manager.campaignAssetQueue = new ArrayBlockingQueue<String>(assetUrls
                        .size());
                manager.campaignAssetQueue.addAll(assetUrls);
            }
        }
    }

    @Override
    public void run() {
        Logger.log("DownloadManager",
                "Start of downloading campaign " + this.campaign.getBannerId());
        String campaignID = "Empty campaign ID";
        String folderName = "Empty campaign folder dir name";
        if (campaign != null) {
            campaignID = campaign.getBannerId();
            folderName = manager.cacheManager.getDirectory(campaignID);
        }

        List<Object> assetDownloadState = null;
        // With no asset URLs none of the steps below run, so no status is written and no next
        // campaign is started from here.
        if (assetUrls != null && !assetUrls.isEmpty()) {

            manager.cacheManager.updateCampaignStatus(campaignID,
                    "CAMPAING_STATUS_IN_PROGRESS");
            // One thread per asset, so all of the campaign's files download at once; the pool is
            // stored on the manager, replacing the previous campaign's pool.
            manager.downloadExecutor = Executors.newFixedThreadPool(assetUrls.size());
            CompletionService<List<Object>> ecs = new ExecutorCompletionService<List<Object>>(
                    manager.downloadExecutor);

            for (String url : assetUrls) {
                String fileName = manager.encodeFileName(url);
                ecs.submit(new AssetDownloadTask(manager, url, folderName, fileName, manager
                        .getConnectionRetries(), campaignID));
            }
            // Takes one finished result per asset in completion order, not submission order. The
            // first code other than 200 ends the loop with assetDownloadState holding that
            // failure; if all succeed it holds the last 200.
            for (String url : assetUrls) {
                try {
                    assetDownloadState = ecs.take().get();
                    String dlAssetUrl = (String) assetDownloadState.get(0);
                    int dlAssetResponseCode = (Integer) assetDownloadState.get(1);
                    if (dlAssetResponseCode != 200) {
                        break;
                    }
                } catch (InterruptedException e) {
                    // The restored interrupt flag makes each later take() throw at once, so the
                    // remaining iterations pass without results.
                    Thread.currentThread().interrupt();
                    continue;
                } catch (ExecutionException e) {
                    // A task that threw failed its asset: collection stops, and the flags below
                    // delete the campaign instead of caching it.
                    cachingSucceeded = false;
                    networkError = true;
                    break;
                }
            }
            // shutdown() lets running downloads finish, and the unbounded wait means that even
            // after an early break every submitted download ends before the outcome is judged.
            manager.downloadExecutor.shutdown();
            try {
                manager.downloadExecutor.awaitTermination(Long.MAX_VALUE,
                        TimeUnit.NANOSECONDS);
            } catch (InterruptedException e) {
            }

            if (manager.downloadExecutor.isShutdown()) {
                if (assetDownloadState != null) {
                    String errorUrl = (String) assetDownloadState.get(0);
                    int errorCode = (Integer) assetDownloadState.get(1);
                    // Example: a server 404 arrives here as 1011 because downloadFile maps it, so
                    // it takes the broken-asset branch; a final 200 falls to default.
                    switch (errorCode) {
                        // broken asset, reported to the server
                        case 404:
                        case 1004:
                        case 1005:
                        case 1006:
                        case 1010:
                        case 1011:
                            manager.cacheManager.clearCampaignCache(campaign.getBannerId());
                            manager.cacheManager.removeCampaign(campaign.getBannerId());
                            manager.cacheManager.updateCampaignStatus(campaign.getBannerId(),
                                    "CAMPAING_STATUS_BROKEN");
                            cachingSucceeded = false;
                            // The key sent with the report is looked up by a name built from the
                            // banner id; when nothing loads, an empty key is sent.
                            byte[] logSecretKey = SdkUtils.loadBytes(campaign
                                    .getBannerId()
                                    + "ssa_mobile_sdk_secret_key");
                            String logKey = "";
                            if (logSecretKey != null) {
                                logKey = new String(logSecretKey);
                            }
                            Thread sendLogThread = new Thread(new SendLogTask(manager, logKey,
                                    errorUrl));
                            sendLogThread.start();
                            manager.downloadExecutor.shutdownNow();
                            break;
                        // socket timeout or I/O error
                        case 1008:
                        case 1009:
                            // Before init has finished, a network failure reaches the listener as
                            // an init error; paused then stops startNextCampaignDownload from
                            // starting further campaigns.
                            if (!manager.isInitDone()) {
                                manager.handler.sendEmptyMessage(1014);
                            }
                            networkError = true;
                            manager.cacheManager.deleteCampaign(campaign.getBannerId());
                            manager.paused = true;
                            cachingSucceeded = false;
                            manager.downloadExecutor.shutdownNow();
                            break;
                        default:
                            break;
                    }
                }
                Logger.log("DownloadManager", "End of downloading campaign "
                        + campaign.getBannerId());
                // Only a run where no branch cleared the flag records the campaign with its last
                // update time, which loadCampaigns() then counts toward the targets below.
                if (cachingSucceeded) {
                    manager.cacheManager.putCampaign(campaign.getBannerId(), campaign
                            .getLastUpdateTime());
                    manager.cacheManager.updateCampaignStatus(campaign.getBannerId(),
                            "CAMPAING_STATUS_CACHED");
                }

                // Also reached after a task threw, which sets networkError without the switch
                // seeing a network code.
                if (networkError) {
                    manager.cacheManager.deleteCampaign(campaign.getBannerId());
                }
                // Example: with bannersToInitSuccess 2, the run that brings the cached count to 2
                // sends 1012 once; initDone keeps later runs from repeating it.
                if ((manager.getBannersToInitSuccess() <= manager.cacheManager
                        .loadCampaigns().size())
                        && !manager.isInitDone()) {
                    manager.setInitDone(true);
                    manager.handler.sendEmptyMessage(1012);
                }
                // Must be cleared before tryStartDownload, which does nothing while the lock is
                // set.
                manager.downloadLock = null;
                Logger.log("DownloadManager",
                        "Num Of Banners To Cache: " + manager.getBannersToCache()
                                + " Campaigns Time Stamp Map:"
                                + manager.cacheManager.loadCampaigns().size());
                // While fewer campaigns are cached than bannersToCache, the next campaign is
                // started on a new thread, and a paused manager stops there; otherwise 1013
                // reports completion.
                if (manager.getBannersToCache() > manager.cacheManager
                        .loadCampaigns().size()) {
                    manager.tryStartDownload();
                } else {
                    manager.handler.sendEmptyMessage(1013);
                }
            }
        }
    }
}
