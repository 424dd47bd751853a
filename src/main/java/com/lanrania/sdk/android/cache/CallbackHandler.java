/*
 * Turns the integer messages posted by the download code into DownloadListener calls. Each case
 * does nothing when no listener is set, so a message sent before setListener is dropped.
 */
package com.lanrania.sdk.android.cache;

import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler {
    final DownloadManager manager;

    CallbackHandler(DownloadManager downloadManager) {
        manager = downloadManager;
    }

    @Override
    public void handleMessage(Message msg) {
        // 1012 and 1015 both report an init result, -1 and 0 respectively, 1014 reports a timeout
        // error and 1013 reports that caching finished; other codes are ignored.
        switch (msg.what) {
            case 1012:
                if (manager.listener != null) {
                    manager.listener.onInitResult(-1);
                }
                break;
            case 1014:
                if (manager.listener != null) {
                    manager.listener.onInitError("init BrandConnect failed with timeout");
                }
                break;
            case 1015:
                if (manager.listener != null) {
                    manager.listener.onInitResult(0);
                }
                break;
            case 1013:
                if (manager.listener != null) {
                    manager.listener.onCachingComplete();
                }
                break;
            default:
                break;
        }
    }
}
