/*
 * Handles the right-hand controls button. Without a network it only shows a connection error. When
 * cached banners are shown, it may first advance to the next cached campaign and then loads the
 * current campaign's index file from disk. Otherwise it loads the decoded target URL in the web
 * view.
 */
package com.lanrania.sdk.android;

import android.text.TextUtils;
import android.view.View;

import com.lanrania.sdk.android.cache.SdkUtils;

import java.io.File;

class NavigateClickListener
implements View.OnClickListener {
    final ShowWebControlsTask task;
    private final String url;

    NavigateClickListener(ShowWebControlsTask showWebControlsTask, String url) {
        this.task = showWebControlsTask;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        if (!SdkUtils.isNetworkAvailable(this.task.owner.activity.context)) {
            SdkUtils.showConnectionError(this.task.owner.activity.context);
        } else if (this.task.owner.activity.showCachedBanner) {
            // Advancing happens only after the page called moveForward; either way, the index file
            // of whichever campaign is current afterwards is loaded.
            if (this.task.owner.activity.moveForwardPending) {
                this.task.owner.activity.loadBanner(this.task.owner.activity.bannerCache.getNextCachedCampaign());
            }
            String campaignId = this.task.owner.activity.bannerCache.getCurrentPlayedCampaign();
            // A null or empty campaign id, or a missing index file, leaves the web view unchanged.
            if (!TextUtils.isEmpty(campaignId)) {
                File file = this.task.owner.activity.bannerCache.getIndexFile(campaignId);
                if (file != null) {
                    this.task.owner.activity.webView.loadUrl("file:///" + file.getAbsolutePath());
                }
            }
        } else {
            this.task.owner.activity.webView.loadUrl(WebViewActivity.decodeText(this.url));
        }
    }
}
