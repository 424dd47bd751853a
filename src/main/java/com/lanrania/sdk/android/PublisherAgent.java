/*
 * Process-wide singleton that drives two flows. Brand-connect initialization for the offer wall
 * runs on a background thread and is finished by InitHandler. Interstitial requests go through a
 * shared request queue and are answered by InitResponseListener. Both flows build their request
 * with buildUrl, which joins DeviceInfo facts, credentials and caller parameters into one query
 * string. Credentials are stored through the cache manager and SharedPreferences, and changed
 * credentials wipe the cache. Periodic refreshes are AlarmManager broadcasts caught by receivers
 * that the constructor registers. getInstance must be called first, because it sets the static
 * context that every other method uses.
 */
package com.lanrania.sdk.android;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;

import com.lanrania.sdk.network.RequestQueue;
import com.lanrania.sdk.network.tools.ImageFetcher;
import com.lanrania.sdk.network.tools.JsonObjectRequest;
import com.lanrania.sdk.network.tools.RequestFactory;
import com.lanrania.sdk.android.callbacks.CacheCallback;
import com.lanrania.sdk.android.callbacks.CacheStatusCallback;
import com.lanrania.sdk.android.cache.CacheManager;
import com.lanrania.sdk.android.cache.DownloadListener;
import com.lanrania.sdk.android.cache.DownloadManager;
import com.lanrania.sdk.android.cache.ImageCacheManager;
import com.lanrania.sdk.android.cache.SdkUtils;
import com.lanrania.sdk.data.Config;
import com.lanrania.sdk.data.Offer;

import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

@SuppressLint("HandlerLeak")
public final class PublisherAgent implements DownloadListener {

    private final String logTag = "LanraNiaPublisherAgent";
    private static RequestQueue requestQueue;
    /**
     * Set only by the first getInstance call; the constructor, alarms, broadcasts and preference
     * access all depend on it.
     */
    static Context appContext;
    /**
     * Created on the first getInstance call; loadOffers fetches banner images through it.
     */
    static ImageFetcher imageFetcher;

    private static PublisherAgent instance;
    /*package*/ boolean initialized;

    /**
     * Server address parts read by buildUrl. They are public and mutable, and protocol and host
     * are trimmed before use, while buildUrl takes its port as an argument.
     */
    public static String protocol = "https";
    public static String host = "www.lanrania.com";
    public static int port = 443;


    //Init
    /*package*/ Handler handler;
    /**
     * Remembered from the latest requestInterstitial call so refreshOffers can repeat it.
     */
    private String applicationKey;
    private String applicationUserId;
    private Map<String, String> extraParams;
    /*package*/ Config config;
    /*package*/ List<Offer> offers;
    //Init callback listener for offer wall
    /*package */  CacheCallback offerWallListener;
    //Callback listener for interstitial requests
    /*package */ CacheStatusCallback initListener;
    /**
     * Listener from the latest requestInterstitial call, passed again by refreshOffers.
     */
    private CacheStatusCallback callback;


    /*package */BrandConnectData brandConnectData;
    private AdCompleteReceiver actionReceiver;
    /*package */ volatile String pendingAction = "";

    /*package */ Map<String, Object> settings;
    /*package */ Map<String, Object> bannerSettings;
    /*package */ long bannersToCache;
    /*package */ boolean initInProgress;

    /**
     * When true, refresh reschedules itself two minutes out instead of re-initializing.
     */
    private boolean refreshPostponed = false;
    /*package */ boolean allowMultiInit = true;
    /**
     * Set by refresh just before a forced init and read through isRefreshScheduled.
     */
    private boolean refreshScheduled = false;
    private RefreshIntervalReceiver refreshReceiver;


    /*package */ boolean offerWallShown = false;
    /*package */ DownloadManager brandConnectManager;

    /**
     * Registers receivers on the static appContext, so that context must already be set;
     * getInstance assigns it before calling this constructor.
     */
    private PublisherAgent() {
        actionReceiver = new AdCompleteReceiver(this);
        pendingAction = "";
        refreshPostponed = false;
        allowMultiInit = true;
        refreshScheduled = false;
        initInProgress = false;
        offerWallShown = false;
        handler = new InitHandler(this);
        refreshReceiver = new RefreshIntervalReceiver(this);
        registerRefreshReceiver();
        registerActionReceiver();
    }

    /**
     * Only the first call sets appContext, the request queue and the image fetcher. Later calls
     * return the same agent and ignore their context.
     */
    public static PublisherAgent getInstance(Context context) {
        if (instance == null) {
            appContext = context;
            instance = new PublisherAgent();

            // Create a shared request queue
            requestQueue = RequestFactory.newRequestQueue(context, null, false);

            imageFetcher = ImageCacheManager.initManager(appContext);
        }

        return instance;
    }

    /**
     * The query starts with applicationUserId without a leading ampersand, and every later pair is
     * prefixed with '&'. Each key and value passes through SdkUtils.encode. For example, path
     * "/p?" with user u and key k yields "/p?applicationUserId=u&applicationKey=k&deviceOEM=..."
     * followed by the remaining device fields.
     */
    URL buildUrl(Context context,
                         String path, int port, String applicationKey, String applicationUserId, Map<String, String> extraParams) {
        DeviceInfo di = DeviceInfo.getInstance(context);

        StringBuilder items = new StringBuilder();

        // Combine device info with required data
        if (applicationUserId != null && applicationUserId.length() > 0) {
            items.append(SdkUtils.encode("applicationUserId")).append("=")
                    .append(SdkUtils.encode(applicationUserId));
        }
        if (applicationKey != null && applicationKey.length() > 0) {
            items.append("&").append(SdkUtils.encode("applicationKey")).append("=")
                    .append(SdkUtils.encode(applicationKey));
        }

        String manufacturer = di.getManufacturer();
        if (manufacturer != null) {
            items.append("&").append(SdkUtils.encode("deviceOEM")).append("=")
                    .append(SdkUtils.encode(manufacturer));
        }

        String model = di.getModel();
        if (model != null) {
            items.append("&").append(SdkUtils.encode("deviceModel")).append("=")
                    .append(SdkUtils.encode(model));
        }

        // Each identifier becomes deviceIds[key]=value with the brackets encoded too. Entries
        // whose value is null are skipped, and keys follow the map's sorted order.
        String deviceIdsMap = SdkUtils.encode("deviceIds");
        Set<String> keys = di.getDeviceIds().keySet();
        for (String key : keys) {
            String value = di.getDeviceIds().get(key);
            if (value != null) {
                items.append("&").append(deviceIdsMap)
                        .append(SdkUtils.encode("[")).append(SdkUtils.encode(key)).append(SdkUtils.encode("]")).append("=")
                        .append(SdkUtils.encode(value));
            }
        }

        String osName = di.getOsName();
        if (osName != null) {
            items.append("&").append(SdkUtils.encode("deviceOs")).append("=")
                    .append(SdkUtils.encode(osName));
        }

        // The API level is sent as its decimal string, e.g. 19 becomes "19".
        String osVersion = Integer.toString(di.getOsVersion());
        if (osVersion != null) {
            items.append("&").append(SdkUtils.encode("deviceOSVersion")).append("=")
                    .append(SdkUtils.encode(osVersion));
        }


        // SDK
        String sdkVersion = di.getSdkVersion();
        if (sdkVersion != null) {
            items.append("&").append(SdkUtils.encode("SDKVersion")).append("=")
                    .append(SdkUtils.encode(sdkVersion));
        }

        //carrier name
        if (di.getCarrierName() != null && di.getCarrierName().length() > 0) {
            items.append("&").append(SdkUtils.encode("mobileCarrier")).append("=")
                    .append(SdkUtils.encode(di.getCarrierName()));
        }

        //connection type
        String connectionType = SdkUtils.getConnectionType(context);
        if (!TextUtils.isEmpty(connectionType)) {
            items.append("&").append(SdkUtils.encode("connectionType")).append("=")
                    .append(SdkUtils.encode(connectionType));
        }

        //device language
        Locale deviceLocale = context.getResources().getConfiguration().locale;
        // Only the language part of the locale is sent, upper-cased, so en_US yields EN.
        String language = deviceLocale.getLanguage();
        if (!TextUtils.isEmpty(language)) {
            //language is sent in upper case
            items.append("&").append(SdkUtils.encode("deviceLanguage")).append("=")
                    .append(SdkUtils.encode(language.toUpperCase()));
        }

        //available free space
        if (CacheManager.isExternalStorageAvailable(context)) {
            // Sent only when external storage is available, because getDiskFreeSize reads the
            // external cache directory; the value is whole megabytes.
            long freeMegabytes = getDiskFreeSize(context);
            //added free space in MB
            items.append("&").append(SdkUtils.encode("diskFreeSize")).append("=")
                    .append(SdkUtils.encode(String.valueOf(freeMegabytes)));
        }

        // Extra parameters
        if (extraParams != null && extraParams.size() > 0) {
            // Caller parameters are appended last without filtering, so they can repeat keys
            // already in the query.
            for (Entry<String, String> param : extraParams.entrySet()) {
                items.append("&").append(SdkUtils.encode(param.getKey())).append("=")
                        .append(SdkUtils.encode(param.getValue()));
            }
        }

        // Append the query items to the path
        String fullPath = new StringBuilder()
                .append(path).append(items.toString())
                .toString();

        try {
            // A malformed result is rethrown unchecked, so callers get a runtime exception and
            // never a null URL.
            return new URL(protocol.trim(), host.trim(), port, fullPath.trim());
        } catch (MalformedURLException e) {
            throw new UncheckedWrapperException(e);
        }
    }

    /**
     * Stores the credentials, clearing the cache when they changed.
     *
     * @param context application context
     */
    private void saveCredentials(Context context, final String applicationUserId,
                                 final String applicationKey) {

        CacheManager cacheManager = new CacheManager(context);
        final String previousUserId = cacheManager.getUserId();
        final String previousApplicationKey = cacheManager.getApplicationKey();
        // A null stored value means nothing was saved yet, so nothing is cleared. Otherwise a
        // case-insensitive mismatch in the user id or the key clears the whole cache. Both new
        // values are stored in every case.
        if (previousUserId != null) {
            if (!previousUserId.equalsIgnoreCase(applicationUserId)) {
                //user id is updated need to clear the cache
                cacheManager.clearAllCache();
            }
        }
        if (previousApplicationKey != null) {
            if (!previousApplicationKey.equalsIgnoreCase(applicationKey)) {
                //App key is updated need to clear the cache
                cacheManager.clearAllCache();
            }
        }

        cacheManager.setUserId(applicationUserId);
        cacheManager.setApplicationKey(applicationKey);
    }

    private void startInit(final Context context, final String applicationKey,
                           final String applicationUserId, CacheCallback listener, final Map<String, String> parameters,
                           boolean forceInit) {
        // The listener is stored before any check runs, so even a call that is refused below
        // replaces the previous offer-wall listener.
        if (listener != null) {
            offerWallListener = listener;
        } else {
            //if listener is null no point starting the init process
            return;
        }

        boolean alreadyInit = false;

        // forceInit lets refresh bypass a disallowed multi-init; a running download is paused
        // before the new init starts.
        if (isAllowMultiInit() || forceInit) {
            if (brandConnectManager != null) {
                //pause current caching if any
                brandConnectManager.pause();
                alreadyInit = brandConnectManager.isInitDone();
            }
        } else {
            if (offerWallListener != null) {
                offerWallListener.onCampaignLoaded("Multi Init Calls not allowed");
            }
            return;
        }


        // Checks run in a fixed order: multi-init policy, then credentials. Each refusal is
        // reported through onCampaignLoaded and stops before any state is saved.
        if (TextUtils.isEmpty(applicationUserId) || TextUtils.isEmpty(applicationKey)) {
            if (offerWallListener != null) {
                offerWallListener.onCampaignLoaded("User id or Application key are missing");
            }
            return;
        }

        // When the previous download manager had finished its init, the listener gets
        // onCacheStarted before the new init begins.
        if (alreadyInit) {
            if (offerWallListener != null) {
                offerWallListener.onCacheStarted();
            }
        }

        saveCredentials(context, applicationUserId, applicationKey);

        //reset new session
        CacheManager cacheManager = new CacheManager(context);
        // Resets the session progress held by the cache manager before the background init thread
        // starts.
        cacheManager.saveCurrentPosition(0);
        cacheManager.setCurrentPlayedCampaign(null);
        startInitThread(context, applicationKey, applicationUserId, parameters);
    }

    /**
     * Starts the brand connect init; the listener hears its outcome.
     */
    public void initBrandConnect(Context context, String applicationKey, String applicationUserId,
                                 CacheCallback listener, Map<String, String> parameters) {
        // Passes forceInit false, so allowMultiInit decides whether a repeat call goes ahead.
        startInit(context, applicationKey, applicationUserId, listener, parameters, false);
    }

    /**
     * Reported through DownloadListener. Result type 0 is recorded on brandConnectData before the
     * data is handed to the listener; other types pass the data unchanged.
     */
    @Override
    public void onInitResult(int resultType) {
        if (offerWallListener != null) {
            if (resultType == 0) {
                brandConnectData.setResultType(resultType);
            }
            offerWallListener.setDelegate(brandConnectData);
        }
    }

    @Override
    public void onInitError(String error) {
        if (offerWallListener != null) {
            offerWallListener.onCampaignLoaded(error);
        }
    }

    @Override
    public void onCachingComplete() {
    }

    /**
     * Only the first offer is used. It proceeds only when both its image URL and the config's
     * callback URL are non-empty. Both image caches are cleared before the fetch, and
     * BannerLoadCallback receives the status callback, the tracking flag and the callback URL.
     */
    void loadOffers(List<Offer> offers, Config config, CacheStatusCallback callback) {
        boolean offersAvailable = offers != null && offers.size() > 0 && config != null;
        if (offersAvailable) {
            Offer interstitialOffer = offers.get(0);
            config.isAdsDisabled();
            String imageUrl = interstitialOffer.getInterstitial().getImageUrl();
            String callbackUrl = config.getCallbackUrl();
            if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(callbackUrl)) {
                boolean isTrackingDisabled = config.isTrackingDisabled();
                //clear the image caches before loading the new banner
                ImageCacheManager.clearDiskCache();
                ImageCacheManager.clearMemoryCache();
                imageFetcher.load(imageUrl, new BannerLoadCallback(this /*Agent*/, callback, isTrackingDisabled, callbackUrl));
            } else if (callback != null) {
                callback.onCampaignDeleted("Missing Image URL");
            }
        } else {
            if (callback != null) {
                // Offers are present in the other branch only when config is null, hence "Missing
                // Config".
                if (offers == null || offers.size() == 0) {
                    callback.onCampaignDeleted("Missing Offers");
                } else {
                    callback.onCampaignDeleted("Missing Config");
                }
            }
        }
    }

    /**
     * Needs an external cache directory, which is why buildUrl checks storage availability first.
     */
    public static long getDiskFreeSize(Context context) {
        File cacheDir = context.getExternalCacheDir();
        StatFs stat = new StatFs(cacheDir.getPath());
        // Both factors are widened to long before multiplying so large volumes do not overflow
        // int. Dividing by 1024*1024 truncates, so 5,500,000,000 bytes gives 5245 MB.
        long bytesAvailable = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
        long megAvailable = bytesAvailable / 1048576;
        return megAvailable;
    }

    /*package */void scheduleBcRefresh(int delay) {

        // Uses request code 0 and the same action each time, so PendingIntent.getBroadcast returns
        // a matching intent and a new call replaces the pending alarm rather than adding one.
        Intent intent = new Intent("bc_refresh_interval_intent");
        PendingIntent pending = PendingIntent.getBroadcast(appContext, 0, intent, 0);
        Calendar cal = Calendar.getInstance();
        long startTime = System.currentTimeMillis();
        cal.setTimeInMillis(startTime);
        // Adds the delay in minutes, e.g. delay 30 at 10:00 sets the wake-up alarm for 10:30.
        cal.add(Calendar.MINUTE, delay);

        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pending);
    }

    private void startInitThread(Context context, String applicationKey, String applicationUserId, Map<String, String> parameters) {
        // Each call starts a new thread running InitRunnable.
        new Thread(new InitRunnable(this, context, applicationKey, applicationUserId, parameters)).start();
    }

    public CacheCallback getListener() {
        return offerWallListener;
    }

    public void setBannersToCache(long bannersToCache) {
        this.bannersToCache = bannersToCache;
    }

    // ##### UTIL METHODS ##### /
    public void saveBrandConnectConfig(Context context, InitConfig initConfig) {
        SharedPreferences sp = context.getSharedPreferences(INIT_SP_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString(PREF_KEY_INIT_BRAND_CONNECT_APPLICATION_KEY, initConfig.getApplicationKey());
        editor.putString(PREF_KEY_INIT_BRAND_CONNECT_APPLICATION_USER_ID, initConfig.getApplicationUserId());
        Map<String, String> extraParameters = initConfig.getExtraParameters();
        // When extraParameters is null, the stored JSON string is left unchanged; commit writes
        // synchronously.
        if (extraParameters != null) {
            editor.putString(PREF_KEY_INIT_BRAND_CONNECT_EXTRA_PARAMETERES, JSONValue.toJSONString(extraParameters));
        }

        editor.commit();
    }

    public InitConfig loadBrandConnectConfig(Context context) {
        SharedPreferences sp = context.getSharedPreferences(INIT_SP_KEY, Context.MODE_PRIVATE);
        String appKey = sp.getString(PREF_KEY_INIT_BRAND_CONNECT_APPLICATION_KEY, "");
        String userId = sp.getString(PREF_KEY_INIT_BRAND_CONNECT_APPLICATION_USER_ID, "");
        String params = sp.getString(PREF_KEY_INIT_BRAND_CONNECT_EXTRA_PARAMETERES, "");
        Map<String, String> extraParams = null;
        // Unparseable extra parameters are printed and treated as none.
        if (!TextUtils.isEmpty(params)) {
            JSONParser parser = new JSONParser();
            try {
                extraParams = (Map<String, String>) parser.parse(params);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Returns null unless both the key and the user id are stored and non-empty.
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(userId)) {
            return new InitConfig(appKey, userId, extraParams);
        } else {
            return null;
        }
    }

    static final String INIT_SP_KEY = "com.lanrania.sdk.android";
    //Preference Keys
    private static final String PREF_KEY_INIT_BRAND_CONNECT_APPLICATION_KEY = "preferences_key_init_brand_connect_application_key";
    private static final String PREF_KEY_INIT_BRAND_CONNECT_APPLICATION_USER_ID = "preferences_key_init_brand_connect_application_user_id";
    private static final String PREF_KEY_INIT_BRAND_CONNECT_EXTRA_PARAMETERES = "preferences_key_init_brand_connect_extra_parameters";


    private void registerActionReceiver() {
        Logger.log(logTag, "Register ActionReceiver Broadcast");

        IntentFilter filter = new IntentFilter("com.lanrania.sdk.android.actions.ACTION_BRAND_CONNECT_AD_COMPLETE");
        // Both actions go to the same receiver instance, registered once for each filter.
        appContext.registerReceiver(actionReceiver, filter);

        filter = new IntentFilter("com.lanrania.sdk.android.actions.ACTION_BRAND_CONNECT_NO_MORE_OFFERS");
        appContext.registerReceiver(actionReceiver, filter);
    }

    private void registerRefreshReceiver() {
        Logger.log(logTag, "Register Refresh Interval Broadcast");

        //  Action Complete Receiver
        IntentFilter filter = new IntentFilter("bc_refresh_interval_intent");
        appContext.registerReceiver(refreshReceiver, filter);

        //register is refresh receiver
        filter = new IntentFilter("is_refresh_interval_intent");
        appContext.registerReceiver(refreshReceiver, filter);
    }

    private void sendNoMoreOffers() {
        // No more offers left to show
        if (appContext != null) {
            // The agent's own action receiver is registered for this action.
            Intent intent = new Intent("com.lanrania.sdk.android.actions.ACTION_BRAND_CONNECT_NO_MORE_OFFERS");
            appContext.sendBroadcast(intent);
        }
    }

    /*package */final void refresh(Context context) {
        PublisherAgent instance = PublisherAgent.getInstance(context);
        // Expects a config saved by an earlier successful init, since loadBrandConnectConfig
        // returns null when nothing is stored.
        InitConfig savedConfig = instance.loadBrandConnectConfig(context);
        String applicationKey = savedConfig.getApplicationKey();
        String applicationUserId = savedConfig.getApplicationUserId();
        Map<String, String> extraParameters = savedConfig.getExtraParameters();
        // Downloads are paused in both branches, including the postponed one.
        DownloadManager.getInstance(context).pause();

        if (instance.isRefreshPostponed()) {
            //refresh is postponed, reschedule it in 2 minutes
            instance.scheduleBcRefresh(2);
            Logger.log(logTag, "Postpone refresh interval");
        } else {
            instance.setRefreshScheduled(true);
            // forceInit true bypasses allowMultiInit and reuses the current offer-wall listener;
            // the no-more-offers broadcast goes out after the init thread has been started.
            startInit(context, applicationKey, applicationUserId, instance.getListener(), extraParameters, true);
            instance.sendNoMoreOffers();
        }
    }

    /*package*/final void refreshOffers() {
        // Does nothing until getInstance has built the queue. Otherwise it cancels queued requests
        // tagged with this agent, reconnects the image cache and repeats the last interstitial
        // request with its stored listener and credentials.
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            ImageCacheManager.reconnect();
            requestInterstitial(callback, applicationKey, applicationUserId, extraParams);
        }
    }

    final boolean isInitialized() {
        return initialized;
    }

    void scheduleIsRefresh(int delay) {

        // Same scheme as scheduleBcRefresh but on a different action, so the two refresh alarms
        // replace only their own pending alarm.
        Intent intent = new Intent("is_refresh_interval_intent");
        PendingIntent pending = PendingIntent.getBroadcast(appContext, 0, intent, 0);
        Calendar cal = Calendar.getInstance();
        long startTime = System.currentTimeMillis();
        cal.setTimeInMillis(startTime);
        cal.add(Calendar.MINUTE, delay);

        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pending);
    }

    public void setRefreshScheduled(boolean refreshScheduled) {
        this.refreshScheduled = refreshScheduled;
    }

    public void setRefreshPostponed(boolean refreshPostponed) {
        this.refreshPostponed = refreshPostponed;
    }

    public void saveActivityMode(Context context, String state) {
        SharedPreferences sp = context.getSharedPreferences(INIT_SP_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PREF_KEY_MAIN_OR_WEBVIEW, state);
        editor.commit();
    }

    private static final String PREF_KEY_MAIN_OR_WEBVIEW = "preferences_key_main_or_webview";

    public void showOfferWall(final Context context, final String applicationKey,
                              final String applicationUserId, final Map<String, String> extraParams) {

        // With no network, a connection error is shown; missing credentials return silently.
        if(!SdkUtils.isNetworkAvailable(context)){
            SdkUtils.showConnectionError(context);
            return;
        }
        if (TextUtils.isEmpty(applicationUserId) || TextUtils.isEmpty(applicationKey)) {
            return;
        }

        // Create URL
        final URL url = buildUrl(context, "/delivery/mobilePanel.php?", port, applicationKey, applicationUserId, extraParams);
        Logger.log("Show offer wall", url.toString());
        // The mode is saved before launch. FLAG_ACTIVITY_NEW_TASK is needed because the context
        // may not be an Activity.
        saveActivityMode(context, "web_view_activity");
        Intent intent = new Intent(context.getApplicationContext(), WebViewActivity.class);
        intent.putExtra("activity_data_url", url.toString());
        intent.putExtra("activity_type", "activity_type_offer_wall");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void setAllowMultiInit(boolean allowMultiInit) {
        this.allowMultiInit = allowMultiInit;
    }

    public boolean isRefreshPostponed() {
        return refreshPostponed;
    }

    public long getBannersToCache() {
        return bannersToCache;
    }

    public boolean isAllowMultiInit() {
        return allowMultiInit;
    }

    public boolean isRefreshScheduled() {
        return refreshScheduled;
    }

    public void requestInterstitial(CacheStatusCallback listener, final String applicationKey, final String applicationUserId, final Map<String, String> extraParams) {
        // The listener and credentials are stored before any check, so refreshOffers repeats the
        // latest call even when it was rejected.
        callback = listener;
        this.applicationKey = applicationKey;
        this.applicationUserId = applicationUserId;
        this.extraParams = extraParams;
        // The listener is cast to Context, so a non-null listener must also be a Context such as
        // an Activity.
        Context context = (Context) listener;
        if (listener != null) {
            initListener = listener;
        } else {
            //if listener is null no point starting the init process
            return;
        }

        if (TextUtils.isEmpty(applicationUserId) || TextUtils.isEmpty(applicationKey)) {
            if (initListener != null) {
                initListener.onCampaignDeleted("User id or Application key are missing");
            }
            return;
        }

        saveCredentials(context, applicationUserId, applicationKey);

        URL url = buildUrl(context, "/api/rest/v1/mobile/interstitial?", port, applicationKey, applicationUserId, extraParams);

        // The parsed reply goes to InitResponseListener and failures go to InitErrorListener, both
        // bound to this agent.
        JsonObjectRequest interstitialRequest = new JsonObjectRequest(0, url.toString().trim(), null,
                new InitResponseListener(this), new InitErrorListener(this));

        //add the request to the queue
        requestQueue.add(interstitialRequest);
    }
}
