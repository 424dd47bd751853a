/*
 * Methods that page JavaScript calls on the web view activity. Most calls set activity fields,
 * send the ad-complete or no-more-offers broadcasts, or post view changes to the UI thread.
 * isBannerCached and removeCachedBanner walk the banner cache's status list from the entry after
 * the current played position. Each entry is a one-entry map from campaign id to status. The key
 * and index that isBannerCached records are the ones removeCachedBanner makes current.
 */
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
     * Pages may pass the text "null" for a missing value; this maps it, and a real null, to null.
     */
    private String nullIfLiteralNull(String value) {
        if (value != null && !value.equals("null")) {
            return value;
        } else {
            return null;
        }
    }

    @JavascriptInterface
    public void __toast(String message) {
        Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface
    public void adComplete(int credits) {
        Intent intent = new Intent("com.lanrania.sdk.android.actions.ACTION_BRAND_CONNECT_AD_COMPLETE");
        intent.putExtra("key_activity_data_action", credits);
        this.activity.sendBroadcast(intent);
        Logger.log("WebViewActivity", "adComplete(...)");
    }

    @JavascriptInterface
    public void closeNow() {
        Logger.log("WebViewActivity", "closeNow()");
        this.activity.finish();
    }

    /**
     * The message and button label are decoded first; the button has no listener, so it only
     * dismisses the dialog.
     */
    @JavascriptInterface
    public void displayMessage(String message, String buttonLabel) {
        new AlertDialog.Builder(this. activity).setMessage(WebViewActivity.decodeText(message)).setPositiveButton(WebViewActivity.decodeText(buttonLabel), null).show();
    }

    @JavascriptInterface
    public void dontCloseWebviewWhenComingToForeground(boolean keepOpen) {
        this.activity.keepOpenOnForeground = keepOpen;
        Logger.log("WebViewActivity", "dontCloseWebviewWhenComingToForegroundorword(" + Boolean.toString(keepOpen) + ")");
    }

    @JavascriptInterface
    public void hideWebControls() {
        // Bridge calls do not arrive on the UI thread, so the view change is posted to it.
        this.activity.runOnUiThread(new HideWebControlsTask(this));
    }

    /**
     * Returns the id of the next usable cached campaign after the current played position, or ""
     * if there is none. For example, with position 2, entry 3 broken and not in state 1, and entry
     * 4 in state 1 and present in loadCampaigns, it returns entry 4's id and stores it in
     * bannerKey and bannerIndex. When the result is empty, those fields keep their earlier values.
     */
    @JavascriptInterface
    public String isBannerCached() {
        String campaignId;
        int index = this.activity.bannerCache.getCurrentPlayedPosition() + 1;
        while (true) {
            if (index >= this.activity.bannerCache.loadCampaignStatuses().size()) {
                campaignId = "";
                break;
            }
            Map.Entry entry = this.activity.bannerCache.loadCampaignStatuses().get(index).entrySet().iterator().next();
            campaignId = (String)entry.getKey();
            String status = (String)entry.getValue();
            // Cache state 1 ends the search either way: the id is kept and recorded only when
            // loadCampaigns also holds it; otherwise the result is empty, whatever the status.
            if (this.activity. bannerCache.getCampaignCacheState(campaignId) == 1) {
                if (this.activity.bannerCache.loadCampaigns().get(campaignId) != null) {
                    this.activity.bannerKey = campaignId;
                    this.activity.bannerIndex = index;
                } else if ("CAMPAING_STATUS_IN_PROGRESS".equalsIgnoreCase(status)) {
                    campaignId = "";
                } else {
                    campaignId = "";
                }
                break;
            }
            // Broken campaigns are skipped; any other status ends the search.
            if (!"CAMPAING_STATUS_BROKEN".equalsIgnoreCase(status)) {
                campaignId = "";
                break;
            }
            ++index;
        }
        Logger.log("WebViewActivity", campaignId + " = isBannerCached()");
        return campaignId;
    }

    @JavascriptInterface
    public boolean isOnline() {
        boolean online = SdkUtils.isNetworkAvailable(this.activity.context);
        Logger.log("WebViewActivity", Boolean.toString(online) + " = isOnline()");
        return online;
    }

    @JavascriptInterface
    public void moveForward() {
        this.activity.moveForwardPending = true;
        Logger.log("WebViewActivity", "moveForward()");
    }

    /**
     * Sets the activity flag before broadcasting the action that AdCompleteReceiver turns into
     * onNoMoreOffers.
     */
    @JavascriptInterface
    public void noMoreOffers() {
        this.activity.noMoreOffers = true;
        Intent intent = new Intent("com.lanrania.sdk.android.actions.ACTION_BRAND_CONNECT_NO_MORE_OFFERS");
        this.activity.sendBroadcast(intent);
        Logger.log("WebViewActivity", "noMoreOffers()");
    }

    /**
     * Counts non-broken entries after the current played position down from
     * DownloadManager.cacheLimit. The named campaign is deleted if the count reaches zero before
     * the campaign is met, or if the list ends without meeting it. For example, with limit 2 and
     * entries A, B broken, C, D: targeting D, the count hits zero at C and D is deleted; targeting
     * C, A uses one count, C is met and C is kept.
     */
    @JavascriptInterface
    public void removeCachedBanner(String campaignId) {
        this.activity.moveForwardPending = false;
        long remaining = DownloadManager.cacheLimit;
        List statuses = this.activity.bannerCache.loadCampaignStatuses();
        int index = 1 + this.activity.bannerCache.getCurrentPlayedPosition();
        while (index < statuses.size()) {
            Map.Entry entry = (Map.Entry) ((Map) statuses.get(index)).entrySet().iterator().next();
            String key = (String)entry.getKey();
            if (!"CAMPAING_STATUS_BROKEN".equalsIgnoreCase((String)entry.getValue())) {
                if (campaignId.equalsIgnoreCase(key)) break;
                remaining -= 1L;
                if (remaining == 0L) {
                    this.activity.bannerCache.clearCampaignCache(campaignId);
                    this.activity.bannerCache.removeCampaign(campaignId);
                    this.activity.bannerCache.updateCampaignStatus(campaignId, "CAMPAING_STATUS_DELETED");
                    this.activity.bannerManager.queueUncachedCampaigns();
                    break;
                }
            }
            ++index;
        }
        // Both early exits break with index below size, so this runs only when the walk reached
        // the end, including when no entries follow the current position.
        if (index == statuses.size()) {
            this.activity.bannerCache.clearCampaignCache(campaignId);
            this.activity.bannerCache.removeCampaign(campaignId);
            this.activity.bannerCache.updateCampaignStatus(campaignId, "CAMPAING_STATUS_DELETED");
            this.activity.bannerManager.queueUncachedCampaigns();
        }
        // Makes the campaign last found by isBannerCached the current played one, and saves its
        // index.
        this.activity.bannerCache.setCurrentPlayedCampaign(this.activity. bannerKey);
        this.activity.bannerCache.saveCurrentPosition(this.activity.bannerIndex);
        Logger.log("WebViewActivity", "removeCachedBanner(" + campaignId + ")");
    }

    @JavascriptInterface
    public void setBackButtonState(String state) {
        this.activity.webView.setBackButtonState(state);
    }

    @JavascriptInterface
    public void shouldConfirmClose(boolean confirm) {
        this.activity.confirmClose = confirm;
    }

    /**
     * Besides the flag, stores the title, message and button label the activity keeps for its
     * close confirmation; the one-argument form leaves earlier texts as they were.
     */
    @JavascriptInterface
    public void shouldConfirmClose(boolean confirm, String title, String message, String buttonLabel) {
        this.activity.confirmClose = confirm;
        this.activity.closeConfirmTitle = title;
        this.activity.closeConfirmMessage = message;
        this.activity.closeConfirmLabel = buttonLabel;
    }

    @JavascriptInterface
    public void showWebControls(String position, String backgroundColor, String leftButtonAction, String leftButtonLabel) {
        this.showWebControls(position, backgroundColor, leftButtonAction, leftButtonLabel, null, null);
    }

    @JavascriptInterface
    public void showWebControls(String position, String backgroundColor, String leftButtonAction, String leftButtonLabel, String rightButtonLabel, String rightButtonTarget) {
        // Only the color is normalized; the other arguments pass as given, so the text "null" in
        // them counts as a value.
        String color = this.nullIfLiteralNull(backgroundColor);
        this.activity.runOnUiThread(new ShowWebControlsTask(this, color, position, leftButtonAction, leftButtonLabel, rightButtonLabel, rightButtonTarget));
    }
}
