/*
 * Loads the given URL into the activity's WebView, which must happen on the UI thread, so it is
 * posted there.
 */
package com.obravik.obravik;

class LoadUrlTask implements Runnable
{
    final MainActivity activity;
    private final String url;

    LoadUrlTask(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run()
    {
        this.activity.webView.loadUrl(this.url);
    }
}
