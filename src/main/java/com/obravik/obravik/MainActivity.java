/*
 * Builds its screen in code in onCreate: a WebView with JavaScript on and JsBridge exposed, with a
 * looping two-colour splash and a centred progress bar stacked over it. onCreate also registers
 * the URL-action receiver, starts DeviceIdCollector, AdIdCollector and InitSessionTask on their
 * own threads, and loads homePageUrl. The static launchState decides what PageClient does when a
 * page finishes. The dialog helpers post their work with runOnUiThread, and the dialogs they make
 * are kept in fields.
 */
package com.obravik.obravik;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obravik.tapcashcore.diagnostics.DeviceInfo;
import com.obravik.tapcashcore.diagnostics.Logger;

/**
 * The app's screen: a splash with a loading view over the WebView that shows the app's home page,
 * which reaches the app through JsBridge.
 */
public class MainActivity extends Activity
{
    /** The app's home page; a run may point it elsewhere. */
    public static String homePageUrl = "https://www.obravik.example/app/index.html";

    /** 1 while the home page loads, 2 once it has loaded. */
    static int launchState;

    DeviceInfo deviceIds;
    Tracker tracker;
    WebView webView;
    /**
     * Added to the frame after the WebView, so it covers the page.
     */
    ImageView splashImage;
    AnimationDrawable splashAnimation;
    View loadingView;
    ProgressDialog progressDialog;
    /**
     * Written by ShowStartDialogTask and read by DismissStartDialogTask, both on the UI thread.
     */
    ProgressDialog startDialog;
    /**
     * Zero by default, so back walks the page history until setKeyBackType(1) is called.
     */
    private int keyBackType;

    /**
     * Created with the activity, registered in onCreate and unregistered in onDestroy, so each
     * register has a matching unregister.
     */
    private final UrlActionReceiver urlActionReceiver = new UrlActionReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set before the page loads, so the first onPageFinished sees a state other than 2.
        setLaunchState(1, null);
        deviceIds = DeviceInfo.getInstance(this);
        // The bridge is cleared and pointed at this activity before addJavascriptInterface exposes
        // it and before any page can call it.
        JsBridge.getInstance().clearKeyValues();
        JsBridge.getInstance().setActivity(this);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page script reaches the bridge as the global JsBridge.
        webView.addJavascriptInterface(JsBridge.getInstance(), "JsBridge");
        webView.setWebViewClient(new PageClient());
        webView.setOnTouchListener(new SwipeTouchListener(this));

        splashAnimation = new AnimationDrawable();
        // Two 400 ms frames that repeat, so the colour changes every 400 ms in an 800 ms cycle.
        splashAnimation.addFrame(new ColorDrawable(Color.rgb(21, 101, 192)), 400);
        splashAnimation.addFrame(new ColorDrawable(Color.rgb(30, 136, 229)), 400);
        splashImage = new ImageView(this);
        splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
        splashImage.setImageDrawable(splashAnimation);
        loadingView = new ProgressBar(this);

        // FrameLayout draws its children in the order they are added: the page at the bottom, the
        // splash over it, and the progress bar on top.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);
        root.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(splashImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        splashAnimation.start();

        registerReceiver(urlActionReceiver, new IntentFilter("com.obravik.urlact"));

        // These threads run alongside the page load; nothing here waits for them.
        new Thread(new DeviceIdCollector(this)).start();
        new Thread(new AdIdCollector(this, getApplicationContext(),
                Settings.Secure.getString(getContentResolver(), "android_id"))).start();
        new Thread(new InitSessionTask(this)).start();
        // homePageUrl is read at this point, so changing it affects only later onCreate calls.
        webView.loadUrl(homePageUrl);
    }

    @Override
    protected void onDestroy()
    {
        unregisterReceiver(urlActionReceiver);
        super.onDestroy();
    }

    /** Loading shows while a page loads; the first load ends the launch. */
    private class PageClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon)
        {
            // WebViewClient callbacks already run on the UI thread, where runOnUiThread runs the
            // task at once.
            runOnUiThread(new ShowLoadingTask(MainActivity.this));
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            // Any state but 2, including the 1 set in onCreate, posts DailyPushTask and leaves the
            // loading view as it is. Once the state is 2, each finished page hides the loading
            // view.
            if (launchState != 2)
            {
                runOnUiThread(new DailyPushTask(MainActivity.this));
            }
            else
            {
                loadingView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Example: (2, "loaded") logs "launch state 2: loaded", and a null note logs just "launch
     * state 2".
     */
    static void setLaunchState(int state, String note)
    {
        launchState = state;
        Logger.log("launch state " + state + (note == null ? "" : ": " + note));
    }

    /** Back type 1 leaves back to the page; otherwise back goes back in the page's history, then leaves. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (keyBackType == 1)
            {
                // Returning true consumes the key, so with type 1 back does nothing here.
                return true;
            }
            if (webView.canGoBack())
            {
                webView.goBack();
                return true;
            }
        }
        // Other keys, and back with no page history, get the default handling, which for back
        // closes the activity.
        return super.onKeyDown(keyCode, event);
    }

    int getKeyBackType()
    {
        return keyBackType;
    }

    void setKeyBackType(int type)
    {
        keyBackType = type;
    }

    void showMessageBox(final String title, final String message, final String button)
    {
        // Posted, so callers on other threads can use it; each call shows a new box.
        runOnUiThread(new ShowMessageBoxTask(this, title, message, button));
    }

    /** Tells the page's user that the named action needs a network. */
    void showNetworkError(String action)
    {
        Logger.log("no network for " + action);
        showMessageBox("Network error", "No network connection. Please check your network and try again.", "OK");
    }

    void showLoadDialog(String title, String message)
    {
        runOnUiThread(new ShowProgressDialogTask(this, title, message));
    }

    void closeLoadDialog()
    {
        // The check runs on the calling thread before anything is posted; if no dialog exists yet,
        // nothing is posted.
        if (progressDialog != null)
        {
            runOnUiThread(new DismissProgressDialogTask(this));
        }
    }

    void showStartDialog()
    {
        // Posted tasks run in order on the UI thread, so a show followed by a hide from one thread
        // dismisses the dialog that the show made.
        runOnUiThread(new ShowStartDialogTask(this));
    }

    void hideStartDialog()
    {
        runOnUiThread(new DismissStartDialogTask(this));
    }
}
