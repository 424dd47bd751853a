/*
 * Callbacks delivered through CallbackHandler for init success, init failure and caching
 * completion.
 */
package com.lanrania.sdk.android.cache;

public interface DownloadListener {

    void onInitResult(int result);

    void onInitError(String error);

    void onCachingComplete();
}
