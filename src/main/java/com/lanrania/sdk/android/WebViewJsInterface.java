package com.lanrania.sdk.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.lanrania.sdk.android.cache.DownloadManager;
import com.lanrania.sdk.android.cache.SdkUtils;

import java.util.List;
import java.util.Map;

public class WebViewJsInterface {
    final WebViewActivity activity;

    public WebViewJsInterface(WebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Maps the JavaScript text "null" as well as a real null to null.
     */
    private String nullIfLiteralNull(String string2) {
        String string3;
        if (string2 != null && !string2.equals("null")) {
            string3 = string2;
        } else {
            string3 = null;
        }
        return string3;
    }

    @JavascriptInterface
    public void __toast(String string2) {
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.activity, string2, 1).show();
    }

    @JavascriptInterface
    public void adComplete(int n2) {
        // The action and extra key must match what AdCompleteReceiver reads.
        Intent intent = new Intent("com.lanrania.sdk.android.actions.ACTION_BRAND_CONNECT_AD_COMPLETE");
        intent.putExtra("key_activity_data_action", n2);
        this.activity.sendBroadcast(intent);
        Logger.log("WebViewActivity", "adComplete(...)");
    }

    @JavascriptInterface
    public void closeNow() {
        Logger.log("WebViewActivity", "closeNow()");
        this.activity.finish();
    }

    @JavascriptInterface
    public void displayMessage(String string2, String string3) {
        new AlertDialog.Builder(this. activity).setMessage(WebViewActivity.decodeText(string2)).setPositiveButton(WebViewActivity.decodeText(string3), null).show();
    }

    @JavascriptInterface
    public void dontCloseWebviewWhenComingToForeground(boolean bl2) {
        this.activity.keepOpenOnForeground = bl2;
        Logger.log("WebViewActivity", "dontCloseWebviewWhenComingToForegroundorword(" + Boolean.toString(bl2) + ")");
    }

    @JavascriptInterface
    public void hideWebControls() {
        this.activity.runOnUiThread(new HideWebControlsTask(this));
    }

    @JavascriptInterface
    public String isBannerCached() {
        String string2;
        // The search starts one past the current index, so the banner on screen is never returned.
        int n2 = this.activity.bannerCache.getCurrentPlayedPosition() + 1;
        while (true) {
            if (n2 >= this.activity.bannerCache.loadCampaignStatuses().size()) {
                string2 = "";
                break;
            }
            Map.Entry entry = (Map.Entry) ((Map) this.activity.bannerCache.loadCampaignStatuses().get(n2)).entrySet().iterator().next();
            string2 = (String)entry.getKey();
            String string3 = (String)entry.getValue();
            // A state of 1 stops the search whether or not the file exists; only a present file
            // selects the banner.
            if (this.activity. bannerCache.getCampaignCacheState(string2) == 1) {
                if (this.activity.bannerCache.loadCampaigns().get(string2) != null) {
                    // Only the pending key and index are stored here; removeCachedBanner applies
                    // them to the cache.
                    this.activity.bannerKey = string2;
                    this.activity.bannerIndex = n2;
                } else if ("CAMPAING_STATUS_IN_PROGRESS".equalsIgnoreCase(string3)) {
                    string2 = "";
                } else {
                    string2 = "";
                }
                break;
            }
            // Broken campaigns are skipped; any other status ends the search.
            if (!"CAMPAING_STATUS_BROKEN".equalsIgnoreCase(string3)) {
                string2 = "";
                break;
            }
            ++n2;
        }
        Logger.log("WebViewActivity", string2 + " = isBannerCached()");
        return string2;
    }

    @JavascriptInterface
    public boolean isOnline() {
        boolean bl2 = SdkUtils.isNetworkAvailable(this.activity.context);
        Logger.log("WebViewActivity", Boolean.toString(bl2) + " = isOnline()");
        return bl2;
    }

    @JavascriptInterface
    public void moveForward() {
        this.activity.moveForwardPending = true;
        Logger.log("WebViewActivity", "moveForward()");
    }

    @JavascriptInterface
    public void noMoreOffers() {
        this.activity.noMoreOffers = true;
        Intent intent = new Intent("com.lanrania.sdk.android.actions.ACTION_BRAND_CONNECT_NO_MORE_OFFERS");
        this.activity.sendBroadcast(intent);
        Logger.log("WebViewActivity", "noMoreOffers()");
    }

    @JavascriptInterface
    public void removeCachedBanner(String string2) {
        this.activity.moveForwardPending = false;
        // Counts down the live campaigns before the target; with cacheLimit 2, the second one
        // reached triggers the delete.
        long l2 = DownloadManager.cacheLimit;
        List list = this.activity.bannerCache.loadCampaignStatuses();
        int n2 = 1 + this.activity.bannerCache.getCurrentPlayedPosition();
        while (n2 < list.size()) {
            Map.Entry entry = (Map.Entry) ((Map) list.get(n2)).entrySet().iterator().next();
            String string3 = (String)entry.getKey();
            // Broken campaigns do not use up the limit.
            if (!"CAMPAING_STATUS_BROKEN".equalsIgnoreCase((String)entry.getValue())) {
                // Reaching the target first keeps its files.
                if (string2.equalsIgnoreCase(string3)) break;
                l2 -= 1L;
                if (l2 == 0L) {
                    this.activity.bannerCache.clearCampaignCache(string2);
                    this.activity.bannerCache.removeCampaign(string2);
                    this.activity.bannerCache.updateCampaignStatus(string2, "CAMPAING_STATUS_DELETED");
                    this.activity.bannerManager.queueUncachedCampaigns();
                    break;
                }
            }
            ++n2;
        }
        // The loop reached the end without break, so the key was not found among later campaigns
        // and is removed.
        if (n2 == list.size()) {
            this.activity.bannerCache.clearCampaignCache(string2);
            this.activity.bannerCache.removeCampaign(string2);
            this.activity.bannerCache.updateCampaignStatus(string2, "CAMPAING_STATUS_DELETED");
            this.activity.bannerManager.queueUncachedCampaigns();
        }
        // Applies the position chosen by isBannerCached, even when nothing was deleted.
        this.activity.bannerCache.setCurrentPlayedCampaign(this.activity. bannerKey);
        this.activity.bannerCache.saveCurrentPosition(this.activity.bannerIndex);
        Logger.log("WebViewActivity", "removeCachedBanner(" + string2 + ")");
    }

    @JavascriptInterface
    public void setBackButtonState(String string2) {
        this.activity.webView.setmBackButtonSate(string2);
    }

    @JavascriptInterface
    public void shouldConfirmClose(boolean bl2) {
        this.activity.confirmClose = bl2;
    }

    @JavascriptInterface
    public void shouldConfirmClose(boolean bl2, String string2, String string3, String string4) {
        this.activity.confirmClose = bl2;
        this.activity.closeConfirmTitle = string2;
        this.activity.closeConfirmMessage = string3;
        this.activity.closeConfirmLabel = string4;
    }

    @JavascriptInterface
    public void showWebControls(String string2, String string3, String string4, String string5) {
        this.showWebControls(string2, string3, string4, string5, null, null);
    }

    @JavascriptInterface
    public void showWebControls(String string2, String string3, String string4, String string5, String string6, String string7) {
        // The colour goes through nullIfLiteralNull so that "null" from JavaScript picks the
        // default colour; the others are passed unchanged.
        String string8 = this.nullIfLiteralNull(string3);
        // Views may only be changed on the UI thread.
        this.activity.runOnUiThread(new ShowWebControlsTask(this, string8, string2, string4, string5, string6, string7));
    }
}
