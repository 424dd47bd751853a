/*
 * Singleton that caches campaign assets and global assets on the device and tells a
 * DownloadListener when enough campaigns are ready. initialize() must come first: it creates the
 * CacheManager and loads the settings and campaign list from a config map. startCachingIfNeeded()
 * then checks stored campaigns against the new list and downloads missing global assets on one
 * thread. It also queues uncached campaigns, which a chain of CampaignDownloadTask threads linked
 * through downloadLock downloads one at a time. Flags such as paused and initDone are shared
 * between the caller and those threads, and outcomes reach the listener as Handler messages.
 */
package com.lanrania.sdk.android.cache;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lanrania.sdk.android.Logger;
import com.lanrania.sdk.android.PublisherAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DownloadManager {

    private final String logTag = "DownloadManager";

    private Context context;

    private List<BannerData> campaigns;

    CacheManager cacheManager;

    static DownloadManager instance;

    /**
     * Uncached campaigns in config order, rebuilt by queueUncachedCampaigns and drained from the
     * head by startNextCampaignDownload.
     */
    private BlockingQueue<BannerData> campaignQueue;

    /**
     * Both the number of campaigns taken into campaignsToCache and the cached-campaign count at
     * which campaign downloads stop.
     */
    private long bannersToCache;

    public static long cacheLimit;

    DownloadListener listener;

    private Map<String, Object> settings;

    private List<Map<String, Object>> campaignMaps;

    /**
     * Cached-campaign count at which init is reported as successful with message 1012.
     */
    private long bannersToInitSuccess;

    private boolean purgeCacheOnInit;

    private List<String> globalAssets;

    /**
     * Attempts per asset handed to each AssetDownloadTask.
     */
    private long connectionRetries;

    /**
     * URLs of global assets whose encoded file names are not yet in the cache, built by
     * refreshPendingGlobalAssets.
     */
    private List<String> pendingGlobalAssets;

    private BlockingQueue<String> globalAssetQueue;

    /**
     * Pool of the campaign currently downloading; each CampaignDownloadTask replaces it.
     */
    ExecutorService downloadExecutor;

    BlockingQueue<String> campaignAssetQueue;

    /**
     * Non-null while a campaign download is being started or running. tryStartDownload does
     * nothing until the finishing task, or a branch that starts nothing, sets it back to null.
     */
    Object downloadLock;

    /**
     * Once set, startNextCampaignDownload starts no further campaigns; validateCachedCampaigns
     * clears it.
     */
    boolean paused = false;

    private List<BannerData> campaignsCopy = new ArrayList<BannerData>();

    private List<BannerData> campaignsToCache;

    /**
     * Keeps the init result (1012 or 1015) from being sent more than once per validation cycle.
     */
    private boolean initDone = false;

    private boolean offersAvailable = true;

    /**
     * Handler's no-argument constructor binds to the Looper of the thread that creates this
     * object. getInstance must therefore first run on a thread with a Looper, and listener calls
     * then run on that thread rather than on the download threads.
     */
    Handler handler = new CallbackHandler(this);

    private DownloadManager(Context appCtx) {
        this.context = appCtx;
    }

    /**
     * Synchronized so only one instance is made; the context is kept from the first call and
     * ignored on later ones.
     */
    public synchronized static DownloadManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new DownloadManager(ctx);
        }

        return instance;
    }

    String encodeFileName(String url) {
        String[] segments = url.split(File.separator);
        String fileName = segments[segments.length - 1];
        String encodedFileName = null;
        try {
            encodedFileName = URLEncoder.encode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return encodedFileName;
    }

    /**
     * Sends the report as a GET with 10-second connect and read timeouts. The response code and
     * body are read but not used, and any failure is only printed, so callers never see an error.
     */
    void reportBrokenAsset(String action, String bannerID, String secretKey, String type,
                                  String brokenAssetName) {
        Logger.log(logTag, "Broken Asset Request URL: " + brokenAssetName);
        try {
            String urlParams = buildBrokenAssetUrl(action, bannerID, secretKey, type, brokenAssetName);
            URL url = new URL(urlParams);
            URLConnection urlConn = url.openConnection();

            HttpURLConnection httpUrlConn = (HttpURLConnection) urlConn;

            httpUrlConn.setConnectTimeout(10000);
            httpUrlConn.setReadTimeout(10000);
            httpUrlConn.setRequestMethod("GET");
            httpUrlConn.connect();

            httpUrlConn.getResponseCode();
            int contentLength = httpUrlConn.getContentLength();

            StringBuilder builder = new StringBuilder();
            if (contentLength > 0) {
                InputStream stream = httpUrlConn.getInputStream();
                final byte[] buffer = new byte[1024 * 100];
                if (contentLength > 0) {
                    while (stream.read(buffer) != -1) {
                        builder.append(buffer);
                    }
                }
                stream.close();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String buildBrokenAssetUrl(String action, String bannerID, String secretKey, String type,
                                       String brokenAssetName) {
        StringBuilder urlParams = new StringBuilder().append(PublisherAgent.protocol).append("://");
        try {
            urlParams.append(action).append("bannerid").append("=")
                    .append(URLEncoder.encode(bannerID, "UTF-8")).append("&")
                    .append("s").append("=")
                    .append(URLEncoder.encode(secretKey, "UTF-8")).append("&")
                    .append("type").append("=")
                    .append(URLEncoder.encode(type, "UTF-8")).append("&")
                    .append("brokenAsset").append("=")
                    .append(URLEncoder.encode(brokenAssetName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return urlParams.toString();
    }

    /**
     * The settings map must hold all four keys, as unboxing a missing Long or Boolean throws
     * NullPointerException. bannersToCache is set before setupCampaigns because it caps
     * campaignsToCache, and a requested purge runs before the new asset lists and statuses are
     * saved.
     */
    private void loadConfig(Map<String, Object> config) {
        this.campaignMaps = (List<Map<String, Object>>) config.get("campaigns");
        this.settings = (Map<String, Object>) config.get("settings");
        this.setBannersToCache((Long) settings.get("numOfBannersToCache"));
        this.setBannersToInitSuccess((Long) settings.get("numOfBannersToInitSuccess"));
        this.setPurgeCacheOnInit((Boolean) settings.get("purgeCacheOnInit"));
        this.setConnectionRetries((Long) settings.get("connectionRetries"));
        this.setGlobalAssets((List<String>) (config.get("globalAssets")));
        cacheLimit = this.getBannersToCache();
        if (this.isPurgeCacheOnInit()) {
            cacheManager.clearAllCache();
        }
        setupCampaigns(this.campaignMaps);
    }

    /**
     * Every campaign goes into campaigns with status CAMPAING_STATUS_INIT, but only those with
     * assets get an entry in the asset map. campaignsToCache takes the first bannersToCache
     * campaigns in config order; with limit 2 and campaigns A, B, C it keeps A and B.
     */
    private void setupCampaigns(List<Map<String, Object>> campaignMaps) {
        Map<String, List<String>> campaignAssets = new HashMap<String, List<String>>();
        List<Map<String, String>> campaignStatuses = new ArrayList<Map<String, String>>();
        List<BannerData> campaigns = new ArrayList<BannerData>();
        this.campaignsToCache = new ArrayList<BannerData>();
        if (campaignMaps != null && campaignMaps.size() > 0) {
            Iterator<Map<String, Object>> iterator = campaignMaps.iterator();
            while (iterator.hasNext()) {
                BannerData campaign = new BannerData(iterator.next());
                campaigns.add(campaign);
                List<String> assets = campaign.getStaticContent();
                if (assets != null && !assets.isEmpty()) {
                    campaignAssets.put(campaign.getBannerId(), assets);
                }
                Map<String, String> campaignStatus = new HashMap<String, String>();
                campaignStatus.put(campaign.getBannerId(), "CAMPAING_STATUS_INIT");
                campaignStatuses.add(campaignStatus);
                if (this.campaignsToCache.size() < this.bannersToCache) {
                    this.campaignsToCache.add(campaign);
                }
            }
        }
        cacheManager.saveCampaignAssets(campaignAssets);
        cacheManager.saveCampaignStatuses(campaignStatuses);
        this.setCampaigns(campaigns);
    }

    /**
     * Walks every campaign that has cached assets, and one no longer in campaignsToCache is
     * removed and marked deleted. One with a stored timestamp stays cached only if that timestamp
     * equals the reported one, ignoring case; stored "7" against reported "8" is deleted so it
     * downloads again. One with no stored timestamp is left untouched.
     */
    private void validateCachedCampaigns() {
        this.setInitDone(false);
        this.paused = false;
        Map<String, String> campaignTimestamps = this.mapCampaignTimestamps(this.getCampaignsToCache());
        Map<String, String> cachedTimestamps = cacheManager.loadCampaigns();
        Map<String, Integer> cachedAssetCounts = cacheManager.getCampaignAssetCounts();
        Iterator<Entry<String, Integer>> iterator = cachedAssetCounts.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, Integer> campaign = iterator.next();
            if (!campaignTimestamps.containsKey(campaign.getKey())) {
                cacheManager.removeCampaign(campaign.getKey());
                cacheManager.clearCampaignCache(campaign.getKey());
                cacheManager.updateCampaignStatus(campaign.getKey(),
                        "CAMPAING_STATUS_DELETED");
                continue;
            }
            String cachedTimestamp = cachedTimestamps.get(campaign.getKey());
            String reportedTimestamp = campaignTimestamps.get(campaign.getKey());
            if (!TextUtils.isEmpty(cachedTimestamp)) {
                if (!cachedTimestamp.equalsIgnoreCase(reportedTimestamp)) {
                    cacheManager.removeCampaign(campaign.getKey());
                    cacheManager.clearCampaignCache(campaign.getKey());
                    cacheManager.updateCampaignStatus(campaign.getKey(),
                            "CAMPAING_STATUS_DELETED");
                } else {
                    cacheManager.updateCampaignStatus(campaign.getKey(),
                            "CAMPAING_STATUS_CACHED");
                }
            }
        }
    }

    /**
     * Each name from listCachedCampaigns that is not the encoded name of a current global asset is
     * passed to deleteCampaignFile. The pending list is then every global asset whose encoded name
     * was absent from that listing, which was taken before the deletions.
     */
    private void refreshPendingGlobalAssets() {
        Map<String, String> globalMap = this.mapEncodedNamesToUrls(this.getGlobalAssets());
        List<String> cachedList = cacheManager.listCachedCampaigns();
        Iterator<String> cachedIterator = cachedList.iterator();
        while (cachedIterator.hasNext()) {
            String cachedAsset = cachedIterator.next();
            if (!globalMap.containsKey(cachedAsset)) {
                cacheManager.deleteCampaignFile(cachedAsset);
            }
        }

        this.pendingGlobalAssets = new ArrayList<String>();
        Iterator<Entry<String, String>> globalIterator = globalMap.entrySet().iterator();
        while (globalIterator.hasNext()) {
            Entry<String, String> asset = globalIterator.next();
            if (!cachedList.contains(asset.getKey())) {
                pendingGlobalAssets.add(asset.getValue());
            }
        }
    }

    /**
     * The lock is set first so tryStartDownload cannot start a second chain meanwhile. Every
     * branch that starts nothing sets it back to null, while a started task keeps it until its run
     * ends.
     */
    private void startNextCampaignDownload() {

        downloadLock = new Object();

        if (!SdkUtils.isNetworkAvailable(this.context)) {
            downloadLock = null;
        } else if (paused) {
            downloadLock = null;
        } else if (campaignQueue != null && campaignQueue.peek() != null) {
            Logger.log(logTag, "Num Of Banners To Cache: " + this.getBannersToCache()
                    + " Campaigns Time Stamp Map:" + cacheManager.loadCampaigns().size());
            if (this.getBannersToCache() > cacheManager.loadCampaigns().size()) {
                // Queued campaigns already cached (state not 0) are polled off and skipped.
                // Because each skipped one is removed, the iterator's current campaign is always
                // the head, so poll() hands that same campaign to the new task.
                Iterator<BannerData> iterator = campaignQueue.iterator();
                while (iterator.hasNext()) {
                    BannerData campaign = iterator.next();
                    if (cacheManager.getCampaignCacheState(campaign.getBannerId()) == 0) {
                        CampaignDownloadTask nextCampaignTask = new CampaignDownloadTask(this,
                                campaignQueue.poll());
                        Thread dlThread = new Thread(nextCampaignTask);
                        dlThread.start();
                        return;
                    } else {
                        campaignQueue.poll();
                        downloadLock = null;
                    }
                }
            } else {
                downloadLock = null;
            }
        } else {
            // An empty queue ends the chain: init is reported with 1012 if any campaign has cached
            // assets, otherwise with 1015, once per cycle.
            downloadLock = null;
            if (!cacheManager.getCampaignAssetCounts().isEmpty()) {
                if (!this.isInitDone()) {
                    this.setInitDone(true);
                    handler.sendEmptyMessage(1012);
                }
            } else if (!this.isInitDone()) {
                this.setInitDone(true);
                handler.sendEmptyMessage(1015);
            }
        }
    }

    /**
     * Returns [url, code], where code is an HTTP status or an internal code. 1007 means an empty
     * URL, 1006 no bytes, 1004 a malformed URL, 1008 a socket timeout, 1009 another I/O error,
     * 1010 a URI syntax error and 1011 a server status outside 200-399.
     */
    public List<Object> downloadFile(String urlToDownload, String folder, String fileName,
            String campaignName, int retry) {
        Logger.log("File Download", "Folder: " + campaignName + ", Try: " + retry + ", File: "
                + fileName);

        List<Object> downloadState = new ArrayList<Object>();
        HttpURLConnection httpUrlConn = null;
        int responseCode = 0;
        InputStream stream = null;
        FileOutputStream outputStream = null;

        // An empty or null URL returns [url, 1007] without connecting.
        if (TextUtils.isEmpty(urlToDownload)) {
            downloadState.add(urlToDownload);
            downloadState.add(1007);
        } else {
            try {
                URL url = new URL(urlToDownload);
                // toURI rejects some strings that URL accepts, such as one containing a space,
                // giving 1010.
                url.toURI();
                URLConnection urlConn = url.openConnection();
                httpUrlConn = (HttpURLConnection) urlConn;
                httpUrlConn.setRequestMethod("GET");
                httpUrlConn.setConnectTimeout(10000);
                httpUrlConn.setReadTimeout(10000);
                httpUrlConn.connect();

                // For a 404 the code is read here and getInputStream below throws
                // FileNotFoundException. The file is already open by then, so 404 is kept and
                // later mapped to 1011.
                responseCode = httpUrlConn.getResponseCode();

                // initCacheDir and getDirectory are called only for their effects; global assets
                // pass an empty campaign name and skip getDirectory.
                cacheManager.initCacheDir();

                if (!TextUtils.isEmpty(campaignName)) {
                    cacheManager.getDirectory(campaignName);
                }

                File file = new File(folder + File.separator + fileName);

                outputStream = new FileOutputStream(file);

                stream = httpUrlConn.getInputStream();

                // Reads of up to 100 KB; each write uses only the count just read.
                final byte[] buffer = new byte[1024 * 100];
                boolean gotData = false;
                int endOfStream = -1;
                while ((endOfStream = stream.read(buffer)) != -1) {
                    gotData = true;
                    outputStream.write(buffer, 0, endOfStream);
                }

                // nothing was downloaded
                if (!gotData) {
                    responseCode = 1006;

                }
            } catch (MalformedURLException e) {
                responseCode = 1004;
            } catch (SocketTimeoutException e) {
                responseCode = 1008;
            } catch (FileNotFoundException e) {
                // the server's response code is kept (and mapped below), unless the file could not
                // be opened for writing
                if (outputStream == null) {
                    responseCode = 1009;
                }
            } catch (IOException e) {
                responseCode = 1009;
            } catch (URISyntaxException e) {
                responseCode = 1010;
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException e1) {
                }
                // A server status outside 200-399 becomes 1011; codes from 1000 up are this
                // method's own.
                if (responseCode < 200 || (responseCode > 399 && responseCode < 1000)) {
                    responseCode = 1011;

                }
                if (responseCode != 200) {
                    Logger.log(logTag, "Response Code: " + responseCode + " For URL: "
                            + urlToDownload);
                }
                if (httpUrlConn != null) {
                    httpUrlConn.disconnect();
                }
                // Added in finally, so every path except the empty URL returns [url, code] here.
                downloadState.add(urlToDownload);
                downloadState.add(responseCode);
            }
        }
        return downloadState;
    }

    /**
     * Campaigns are checked before global assets; both rely on the CacheManager and config that
     * initialize set up.
     */
    public void validateCache() {
        this.validateCachedCampaigns();
        this.refreshPendingGlobalAssets();
    }

    public void setBannersToCache(long bannersToCache) {
        this.bannersToCache = bannersToCache;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setCampaigns(List<BannerData> campaigns) {
        this.campaigns = campaigns;
    }

    /**
     * Must be the first call on the manager, since every other method uses the CacheManager
     * created here; calling it again replaces that CacheManager and reloads the config.
     */
    public void initialize(Map<String, Object> config) {
        cacheManager = new CacheManager(context);
        loadConfig(config);
    }

    public void setPurgeCacheOnInit(boolean purgeCacheOnInit) {
        this.purgeCacheOnInit = purgeCacheOnInit;
    }

    public List<BannerData> getCampaigns() {
        return campaigns;
    }

    public void setGlobalAssets(List<String> globalAssets) {
        this.globalAssets = globalAssets;
    }

    public void setInitDone(boolean initDone) {
        this.initDone = initDone;
    }

    public void setBannersToInitSuccess(long banners) {
        this.bannersToInitSuccess = banners;
    }

    public List<BannerData> getCampaignsToCache() {
        return this.campaignsToCache;
    }

    /**
     * Keys are encodeFileName results, so two URLs ending in the same name keep only the later
     * URL. Null or empty input gives an empty map.
     */
    public Map<String, String> mapEncodedNamesToUrls(List<String> source) {
        Map<String, String> nameUrlMap = new HashMap<String, String>();
        if (source == null || source.isEmpty()) {
            return nameUrlMap;

        } else {
            for (String url : source) {
                nameUrlMap.put(this.encodeFileName(url), url);
            }
            return nameUrlMap;
        }
    }

    public void setConnectionRetries(long retries) {
        this.connectionRetries = retries;
    }

    public List<String> getGlobalAssets() {
        return this.globalAssets;
    }

    /**
     * Keyed by banner id with the last update time as value; a repeated id keeps the later
     * campaign's time.
     */
    public Map<String, String> mapCampaignTimestamps(List<BannerData> campaigns) {
        Map<String, String> campaignMap = new HashMap<String, String>();
        if (campaigns == null || campaigns.isEmpty()) {
            return campaignMap;
        } else {
            for (BannerData campaign : campaigns) {
                campaignMap.put(campaign.getBannerId(), campaign.getLastUpdateTime());
            }
            return campaignMap;
        }

    }

    public long getBannersToCache() {
        return this.bannersToCache;
    }

    public long getBannersToInitSuccess() {

        return this.bannersToInitSuccess;
    }

    public boolean isPurgeCacheOnInit() {
        return this.purgeCacheOnInit;
    }

    public long getConnectionRetries() {
        return this.connectionRetries;
    }

    /**
     * campaignsCopy is set to the same list as campaigns, not a copy. A campaign counts as
     * uncached when its cache state is 0.
     */
    public void queueUncachedCampaigns() {
        this.campaignsCopy = this.getCampaigns();
        List<BannerData> uncachedCampaigns = new ArrayList<BannerData>();
        Iterator<BannerData> iterator = campaignsCopy.iterator();
        while (iterator.hasNext()) {
            BannerData campaign = iterator.next();
            if (cacheManager.getCampaignCacheState(campaign.getBannerId()) == 0) {
                uncachedCampaigns.add(campaign);
            }
        }
        if (campaignQueue != null) {
            campaignQueue.clear();
        }
        // ArrayBlockingQueue needs a capacity of at least one. With nothing uncached, the old
        // queue stays cleared and startNextCampaignDownload takes its empty-queue branch.
        if (uncachedCampaigns.size() > 0) {
            campaignQueue = new ArrayBlockingQueue<BannerData>(uncachedCampaigns.size());
            campaignQueue.addAll(uncachedCampaigns);
        }
        // Example: bannersToInitSuccess 0 reports 1012 at once, while 3 with two campaigns cached
        // waits for a CampaignDownloadTask to reach 3.
        if ((this.getBannersToInitSuccess() <= cacheManager.getCampaignAssetCounts().size())
                && !this.isInitDone()) {
            this.setInitDone(true);
            handler.sendEmptyMessage(1012);
        }
        this.tryStartDownload();
    }

    /**
     * Begins a chain only when none is running; a running chain continues from
     * CampaignDownloadTask when it finishes.
     */
    public void tryStartDownload() {
        if (downloadLock == null) {
            startNextCampaignDownload();
        }
    }

    /**
     * Runs on a GlobalAssetsTask thread alongside the campaign chain, downloading every pending
     * global asset in parallel into the cache root with an empty campaign name. Results are
     * collected as in CampaignDownloadTask, but a network or broken-asset failure clears the whole
     * cache and pauses the manager, stopping campaign downloads too.
     */
    public void downloadGlobalAssets() {

        if (pendingGlobalAssets == null || pendingGlobalAssets.isEmpty()) {
            return;
        }

        globalAssetQueue = new ArrayBlockingQueue<String>(pendingGlobalAssets.size());
        globalAssetQueue.addAll(pendingGlobalAssets);

        List<Object> assetDownloadState = null;

        String cachePath = cacheManager.getCachePath();
        ExecutorService downLoadExecutor = Executors.newFixedThreadPool(pendingGlobalAssets.size());
        CompletionService<List<Object>> ecs = new ExecutorCompletionService<List<Object>>(
                downLoadExecutor);
        Logger.log(logTag, "Start of downloading global assets");
        for (String assetUrl : pendingGlobalAssets) {
            String fileName = this.encodeFileName(assetUrl);
            ecs.submit(new AssetDownloadTask(this, assetUrl, cachePath, fileName, this
                    .getConnectionRetries(), ""));
        }

        // Stops at the first code other than 200; after a full success the last result is 200 and
        // the switch below does nothing.
        for (String url : pendingGlobalAssets) {
            try {
                assetDownloadState = ecs.take().get();
                String dlAssetUrl = (String) assetDownloadState.get(0);
                int dlAssetResponseCode = (Integer) assetDownloadState.get(1);
                if (dlAssetResponseCode != 200) {
                    break;
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                continue;
            } catch (ExecutionException e) {
                // A task that threw failed its asset, so collection stops as for a failing code.
                break;
            }
        }
        downLoadExecutor.shutdown();
        try {
            // Waits without a practical limit for every submitted download, including ones still
            // running after an early break.
            downLoadExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
        } catch (InterruptedException e) {
        }

        if (downLoadExecutor.isShutdown()) {
            if (assetDownloadState != null) {
                String errorUrl = (String) assetDownloadState.get(0);
                int errorCode = (Integer) assetDownloadState.get(1);
                switch (errorCode) {
                    // socket timeout or I/O error
                    case 1008:
                    case 1009:
                        if (!this.isInitDone()) {
                            handler.sendEmptyMessage(1014);
                        }
                        downLoadExecutor.shutdownNow();
                        paused = true;
                        cacheManager.clearAllCache();
                        break;
                    // broken asset, reported to the server
                    case 404:
                    case 1004:
                    case 1005:
                    case 1006:
                    case 1010:
                    case 1011:
                        downLoadExecutor.shutdownNow();
                        paused = true;
                        cacheManager.clearAllCache();
                        // The key is loaded by a fixed name rather than a per-campaign one; when
                        // nothing loads, an empty key is sent.
                        byte[] logSecretKey = SdkUtils.loadBytes("ssa_mobile_sdk_secret_key");
                        String logKey = "";
                        if (logSecretKey != null) {
                            logKey = new String(logSecretKey);
                        }
                        Thread sendLogThread = new Thread(new SendLogTask(this, logKey, errorUrl));
                        sendLogThread.start();
                        break;
                    default:
                        break;
                }
            }
            Logger.log(logTag, "End of downloading global assets");
        }
    }

    public void setOffersAvailable(boolean offersAvailable) {
        this.offersAvailable = offersAvailable;
    }

    /**
     * Sets the same flag as a network failure, so the chain stops at its next start attempt; the
     * next validateCache clears it.
     */
    public void pause() {
        paused = true;
    }

    /**
     * Does nothing unless checkStorageState returns true. Validation comes before both downloads
     * because it builds pendingGlobalAssets and resets paused and initDone. Global assets then
     * download on their own thread while the campaign queue is built here and its chain started.
     */
    public void startCachingIfNeeded() {
        if (cacheManager.checkStorageState()) {
            instance.validateCache();
            Thread assetThread = new Thread(new GlobalAssetsTask(this));
            assetThread.start();
            instance.queueUncachedCampaigns();
        }
    }

    public boolean isInitDone() {
        return this.initDone;
    }
}
