/*
 * Static helpers that other classes call with the main activity. post is a blocking form POST to
 * the app's server that returns the answer text or null. The rest wrap Android services for
 * connectivity, WebView cookies, intents for links, mail and SMS, a tone, and dialogs whose OK
 * closes the activity. The dialog helpers post to the UI thread, while post does its network I/O
 * on whatever thread calls it.
 */
package com.obravik.tapcashcore;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.CookieManager;

import com.obravik.obravik.MainActivity;
import com.obravik.tapcashcore.diagnostics.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class AppUtils
{
    /** The app's server (usage and session reports, daily push, referrers); a run may point it elsewhere. */
    public static String serverUrl = "https://api.obravik.example";

    /**
     * Posts the names and values, form-encoded, to a path of the app's server; the answer, or null
     * when the call fails.
     */
    public static String post(String path, String... namesAndValues)
    {
        try
        {
            StringBuilder body = new StringBuilder();
            // Names and values are taken in pairs, and a final name with no value is skipped
            // because i + 1 must stay in range. Example: ("uid", "a b", "x") gives the body
            // uid=a+b.
            for (int i = 0; i + 1 < namesAndValues.length; i += 2)
            {
                // String.valueOf turns a null value into the text "null", which is still sent;
                // URLEncoder writes a space as "+".
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(namesAndValues[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(namesAndValues[i + 1]), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
            // Setting doOutput makes HttpURLConnection send a POST; the body is written in full
            // before the answer is read.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream())
            {
                out.write(body.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // getInputStream throws for an error status such as 404, so that case also ends in the
            // catch and returns null.
            try (InputStream in = connection.getInputStream())
            {
                byte[] buffer = new byte[4096];
                // read gives -1 at the end; for a non-empty buffer it blocks rather than return 0,
                // so stopping at 0 ends nothing early.
                for (int n; (n = in.read(buffer)) > 0; )
                {
                    answer.write(buffer, 0, n);
                }
            }
            // The answer is decoded as UTF-8 whatever charset the server names.
            return answer.toString("UTF-8");
        }
        catch (Exception e)
        {
            // Every failure, from encoding to network, is logged and turned into null, which
            // callers such as AppUsageReporter test for.
            Logger.log("post " + path + " failed: " + e);
            return null;
        }
    }

    public static boolean isNetworkAvailable(MainActivity activity)
    {
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // unavailable.
        NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void clearCookies(MainActivity activity)
    {
        // A null callback means the removal finishes without telling anyone.
        CookieManager.getInstance().removeAllCookies(null);
    }

    public static void setCookie(MainActivity activity, String url, String cookie)
    {
        CookieManager.getInstance().setCookie(url, cookie);
        // flush writes the cookie store to storage at once.
        CookieManager.getInstance().flush();
    }

    public static void openUrl(MainActivity activity, String url)
    {
        // startActivity throws ActivityNotFoundException when no app takes the link, and
        // openMarketOrUrl relies on that.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens a market:// link in the market app, or in the web store when there is none. */
    public static void openMarketOrUrl(MainActivity activity, String url)
    {
        try
        {
            openUrl(activity, url);
        }
        catch (ActivityNotFoundException e)
        {
            openUrl(activity, url.replaceFirst("^market://", "https://play.google.com/store/apps/"));
        }
    }

    public static void sendEmail(MainActivity activity, String mailTo, String cc, String bcc, String subject, String body, String chooserTitle)
    {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        // Each address field gets a one-element array, so a null cc or bcc becomes an array
        // holding null.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {mailTo});
        intent.putExtra(Intent.EXTRA_CC, new String[] {cc});
        intent.putExtra(Intent.EXTRA_BCC, new String[] {bcc});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // The chooser asks the user to pick a mail app, with chooserTitle as its heading.
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    public static void sendSms(MainActivity activity, String number, String text)
    {
        // The number goes straight into the smsto: URI; sms_body is the extra that messaging apps
        // read for the text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", text);
        activity.startActivity(intent);
    }

    /** Plays the tone of the given ToneGenerator type. */
    public static void playSound(int soundId)
    {
        // Each call makes a new ToneGenerator at full volume on the music stream and plays 300 ms
        // of the tone.
        new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME).startTone(soundId, 300);
    }

    /** Asks whether to leave; OK closes the app. */
    public static void showConfirmDialog(final MainActivity activity, final String title, final String message)
    {
        // The true flag adds a Cancel button beside OK; ExitDialogTask builds the dialog.
        activity.runOnUiThread(new ExitDialogTask(activity, title, message, true));
    }

    /** Tells the message; OK closes the app. */
    public static void showMessageDialog(final MainActivity activity, final String title, final String message)
    {
        activity.runOnUiThread(new ExitDialogTask(activity, title, message, false));
    }
}
