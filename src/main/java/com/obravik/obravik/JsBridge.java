/*
 * Object exposed to a WebView's JavaScript, where most methods forward a page call to
 * MainActivity, AppUtils, SessionService, DeviceInfo or an offer launcher and return any result as
 * a string or int. One shared instance keeps a key-value list that the page writes through setKV
 * and that Java code reads through getKV, such as the "uid" sent with pings and session reports.
 * setActivity must be called before any method that uses the activity, which starts out null. The
 * Supersonic, Galtafen and Trialpay setups and the offer toast are posted with runOnUiThread,
 * because JavaScript calls arrive on a WebView worker thread.
 */
package com.obravik.obravik;

import android.webkit.JavascriptInterface;

import com.obravik.obravik.offer.EverbadgeLauncher;
import com.obravik.obravik.offer.PersonaOffers;
import com.obravik.obravik.offer.SupersonicOffers;
import com.obravik.obravik.offer.TokenOffers;
import com.obravik.obravik.offer.TrialpayLauncher;
import com.obravik.obravik.offer.VungleOffers;
import com.obravik.tapcashcore.AppUtils;
import com.obravik.tapcashcore.SessionService;
import com.obravik.tapcashcore.diagnostics.DeviceInfo;
import com.obravik.tapcashcore.diagnostics.Logger;

import java.util.ArrayList;
import java.util.List;

public class JsBridge
{
    /**
     * Pairs set by the page. Lookups scan in insertion order, and setKV overwrites an existing
     * key, so each key appears at most once; every access goes through methods synchronized on
     * this instance.
     */
    private List<KeyValue> keyValues = null;
    MainActivity activity = null;
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static JsBridge instance = new JsBridge();

    protected JsBridge()
    {
        this.keyValues = new ArrayList<KeyValue>();
    }

    public static JsBridge getInstance()
    {
        return JsBridge.instance;
    }

    /**
     * After clearing, getKV returns null for every key until the page sets it again.
     */
    public synchronized void clearKeyValues()
    {
        if (this.keyValues != null)
        {
            this.keyValues.clear();
        }
    }

    public void setActivity(MainActivity activity)
    {
        this.activity = activity;
    }

    @JavascriptInterface
    public void clearCookies() {
        AppUtils.clearCookies(this.activity);
    }

    @JavascriptInterface
    public void closeLoadDlg()
    {
        this.activity.closeLoadDialog();
    }

    /**
     * exitApp shows a confirm dialog while forceExitApp shows a plain message dialog; both only
     * pass the title and message on to AppUtils.
     */
    @JavascriptInterface
    public void exitApp(String title, String message) {
        AppUtils.showConfirmDialog(this.activity, title, message);
    }

    @JavascriptInterface
    public void forceExitApp(String title, String message) {
        AppUtils.showMessageDialog(this.activity, title, message);
    }

    @JavascriptInterface
    public String getAndroidAdID()
    {
        return SessionService.getInstance().getAdvertisingId();
    }

    @JavascriptInterface
    public String getAndroidID()
    {
        // Each device getter passes null to DeviceInfo.getInstance and returns one of its values
        // to the page.
        return DeviceInfo.getInstance(null).getAndroidId();
    }

    @JavascriptInterface
    public String getDevice()
    {
        return DeviceInfo.getInstance(null).getModel();
    }

    @JavascriptInterface
    public String getDeviceInfo()
    {
        return DeviceInfo.getInstance(null).toJson();
    }

    @JavascriptInterface
    public String getImei()
    {
        return DeviceInfo.getInstance(null).getImei();
    }

    /**
     * Returns the first entry whose key equals the argument and logs the lookup. For example,
     * after setKV("uid", "42"), getKV("uid") gives "42", while an unknown key logs "value: null"
     * and returns null.
     */
    @JavascriptInterface
    public synchronized String getKV(String key)
    {
        for (KeyValue keyValue : this.keyValues)
        {
            if (keyValue.key.equals(key))
            {
                Logger.log("get key " + key + " value:" + keyValue.value);
                return keyValue.value;
            }
        }
        Logger.log("get key " + key + " value: null");
        return null;
    }

    @JavascriptInterface
    public int getKeyBackType()
    {
        return this.activity.getKeyBackType();
    }

    @JavascriptInterface
    public String getMac()
    {
        return DeviceInfo.getInstance(null).getMac();
    }

    @JavascriptInterface
    public String getOperators()
    {
        return DeviceInfo.getInstance(null).getOperatorName();
    }

    @JavascriptInterface
    public String getOsVersion()
    {
        return DeviceInfo.getInstance(null).getOsVersion();
    }

    @JavascriptInterface
    public void getPingInfo(String countText, String target, String callback)
    {
        Logger.log("ping: " + countText + ", " + target + ", " + callback);
        // defaults to 5 when unparsable, never below 1
        int count = 5;
        try
        {
            count = Integer.parseInt(countText);
        }
        catch (Exception e)
        {
        }
        if (count < 1) {
            count = 1;
        }
        // Worked values: "abc" leaves count at 5, "0" or "-3" becomes 1, and "10" stays 10. The
        // stored uid, target and callback are passed on unchanged.
        SessionService.getInstance().ping(this.getKV("uid"), count, target, callback);
    }

    @JavascriptInterface
    public String getSesseionInfo()
    {
        // The same string is first reported under the stored uid and then returned to the page;
        // getSesseionInfoV2 does the same with the V2 calls.
        String sessionInfo = SessionService.getInstance().getSessionInfo();
        SessionService.getInstance().reportSessionInfo(this.getKV("uid"), sessionInfo);
        return sessionInfo;
    }

    @JavascriptInterface
    public String getSesseionInfoV2()
    {
        String sessionInfo = SessionService.getInstance().getSessionInfoV2();
        SessionService.getInstance().reportSessionInfoV2(this.getKV("uid"), sessionInfo);
        return sessionInfo;
    }

    @JavascriptInterface
    public void hideStartDlg()
    {
        this.activity.hideStartDialog();
    }

    @JavascriptInterface
    public void initEverbadge(String subId) {
        EverbadgeLauncher.setSubId(this.activity, subId);
    }

    @JavascriptInterface
    public void initPersonaly(String userId) {
        PersonaOffers.startWithUserId(this.activity.getApplicationContext(), userId);
    }

    /**
     * These three setups are posted to the UI thread, while initPersonaly and initVungle call
     * their SDKs straight from the JavaScript thread.
     */
    @JavascriptInterface
    public void initSupersonic(String userId) {
        this.activity.runOnUiThread(new SupersonicInitTask(this, userId));
    }

    @JavascriptInterface
    public void initGaltafen(String userId) {
        this.activity.runOnUiThread(new GaltafenInitTask(this, userId));
    }

    @JavascriptInterface
    public void initTrialpay(String sessionId) {
        this.activity.runOnUiThread(new TrialpayInitTask(this, sessionId));
    }

    @JavascriptInterface
    public void initVungle(String appId) {
        VungleOffers.init(this.activity, appId);
    }

    @JavascriptInterface
    public void messageBox(String title, String message, String button)
    {
        this.activity.showMessageBox(title, message, button);
    }

    @JavascriptInterface
    public void openMarket(String url) {
        AppUtils.openMarketOrUrl(this.activity, url);
    }

    @JavascriptInterface
    public void openStar() {
        // Opens this app's own store page through a fixed market URI.
        AppUtils.openMarketOrUrl(this.activity, "market://details?id=com.obravik.obravik");
    }

    @JavascriptInterface
    public void openUrl(String url)
    {
        // The toast is only queued on the UI thread, while the URL is opened straight away from
        // the calling thread.
        this.activity.runOnUiThread(new OfferToastTask(this));
        AppUtils.openUrl(this.activity, url);
    }

    @JavascriptInterface
    public void playSound(int soundId) {
        AppUtils.playSound(soundId);
    }

    @JavascriptInterface
    public void sendMailTo(String mailTo, String cc, String bcc, String subject, String body, String chooserTitle)
    {
        AppUtils.sendEmail(this.activity, mailTo, cc, bcc, subject, body, chooserTitle);
    }

    @JavascriptInterface
    public void sendSMSTo(String number, String text)
    {
        AppUtils.sendSms(this.activity, number, text);
    }

    @JavascriptInterface
    public synchronized void setKV(String key, String value)
    {
        Logger.log("set kv: "+ key + ", " + value);
        for (KeyValue keyValue : this.keyValues)
        {
            if (keyValue.key.equals(key))
            {
                keyValue.value = value;
                return;
            }
        }
        this.keyValues.add(new KeyValue(this, key, value));
    }

    @JavascriptInterface
    public void setKeyBackType(int type)
    {
        this.activity.setKeyBackType(type);
    }

    @JavascriptInterface
    public void showEverbadge() {
        // Each show method checks the network first; when none is available it passes its own name
        // to showNetworkError and launches nothing.
        if (!AppUtils.isNetworkAvailable(this.activity)) {
            this.activity.showNetworkError("showEverbadge");
            return;
        }
        EverbadgeLauncher.start(this.activity);
    }

    @JavascriptInterface
    public void showLoadDlg(String title, String message)
    {
        this.activity.showLoadDialog(title, message);
    }

    @JavascriptInterface
    public void showPersonaly() {
        if (!AppUtils.isNetworkAvailable(this.activity)) {
            this.activity.showNetworkError("showPersonaly");
            return;
        }
        PersonaOffers.start(this.activity.getApplicationContext());
    }

    @JavascriptInterface
    public void showStartDlg()
    {
        this.activity.showStartDialog();
    }

    @JavascriptInterface
    public void showSupersonic() {
        if (!AppUtils.isNetworkAvailable(this.activity)) {
            this.activity.showNetworkError("showSupersonic");
            return;
        }
        SupersonicOffers.start(this.activity);
    }

    @JavascriptInterface
    public void showGaltafen() {
        if (!AppUtils.isNetworkAvailable(this.activity)) {
            this.activity.showNetworkError("showGaltafen");
            return;
        }
        TokenOffers.start(this.activity);
    }

    @JavascriptInterface
    public void showTrialpay() {
        if (!AppUtils.isNetworkAvailable(this.activity)) {
            this.activity.showNetworkError("showTrialpay");
            return;
        }
        TrialpayLauncher.start(this.activity);
    }

    @JavascriptInterface
    public void showVungle() {
        if (!AppUtils.isNetworkAvailable(this.activity)) {
            this.activity.showNetworkError("showVungle");
            return;
        }
        VungleOffers.show();
    }

    @JavascriptInterface
    public void synCookies(String url, String cookie) {
        AppUtils.setCookie(this.activity, url, cookie);
    }

}
