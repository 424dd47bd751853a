package com.galtafen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.provider.Settings;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Screen metrics, asset files and small view helpers shared by the SDK screens.
 */
public class UiUtils {

	/**
	 * Stays 1 until initMetrics runs, so until then pixels equal dp.
	 */
	public static float density = 1;
	/**
	 * Stays 0 when the theme defines no actionBarSize.
	 */
	public static float barHeight = 0;

	/**
	 * Offers URL with six %s: app id, client id, advertiser id, custom params, user stat, level.
	 */
	public static String offersUrlFormat = null;

	public static void initMetrics(Activity activity) {
		density = activity.getResources().getDisplayMetrics().density;
	}

	// the top bars are as high as the theme's action bar
	public static void initScreen(Activity activity) {
		TypedValue tv = new TypedValue();
		if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			// For example, a value of 56dp on a screen of density 2 gives 112 pixels.
			barHeight = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
		}
	}

	public static int generateViewId() {
		// Ids from here do not collide with the resource ids that the build generates.
		return View.generateViewId();
	}

	public static String getScreenOrientation(Activity activity) {
		int orientation = activity.getResources().getConfiguration().orientation;
		// Any orientation other than landscape, undefined included, reads as PORTRAIT.
		return orientation == Configuration.ORIENTATION_LANDSCAPE ? "LANDSCAPE" : "PORTRAIT";
	}

	// the description screen grows out of the touched point
	public static Animation createAnimation(int[] touch) {
		// touch needs at least two values, x and y in pixels, relative to the animated view.
		Animation animation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.ABSOLUTE, touch[0], Animation.ABSOLUTE, touch[1]);
		animation.setDuration(300);
		return animation;
	}

	public static StateListDrawable createIconStateDrawable(Bitmap normal, Bitmap pressed) {
		StateListDrawable drawable = new StateListDrawable();
		// The pressed state must be added before the wildcard; the first matching state wins, and
		// a wildcard put first would always match.
		drawable.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(pressed));
		drawable.addState(StateSet.WILD_CARD, new BitmapDrawable(normal));
		return drawable;
	}

	/**
	 * The extracted asset of that name, or null when it is not there.
	 */
	public static File getAssetFile(Context context, String name) {
		File file = new File(context.getFilesDir(), name);
		return file.exists() ? file : null;
	}

	/**
	 * Extracts the downloaded archive next to it and tells whether every asset of the config is
	 * there.
	 */
	public static boolean extractAssets(Context context, String zipName) {
		try {
			// Entries are written under their own names directly in the files directory; an entry
			// inside a folder whose directory does not exist throws here, and the extraction
			// counts as failed.
			ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(context.getFilesDir(), zipName)));
			byte[] buffer = new byte[4096];
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				if (!entry.isDirectory()) {
					// A file already there is overwritten.
					OutputStream out = new FileOutputStream(new File(context.getFilesDir(), entry.getName()));
					int count;
					// read returns -1 at the end of the current entry, so each file gets only its
					// own bytes.
					while ((count = zip.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
					out.close();
				}
			}
			zip.close();
		} catch (IOException e) {
			// Any read or write error makes the whole extraction count as failed.
			return false;
		}
		// Success means every file on the config's list exists, not only the files from this
		// archive. Files left by an earlier extraction count, and an empty list gives true.
		for (String name : GaltaFenConfig.getAssetList()) {
			if (getAssetFile(context, name) == null) {
				return false;
			}
		}
		return true;
	}

	public static void deleteAsset(Context context, String name) {
		// The result is ignored, so a file that is not there is no error.
		new File(context.getFilesDir(), name).delete();
	}

	// what depends on the config's URLs
	public static void refreshOffersUrl() {
		// Has to be called again whenever the config's base URL changes. The six %s are filled in
		// order with String.format.
		offersUrlFormat = GaltaFenConfig.getBaseUrl()
				+ "offers?appId=%s&clientId=%s&advertiserId=%s&customParams=%s&userStat=%s&level=%s";
	}

	public static String getDefaultAdvertiserId(Activity activity) {
		// The device's ANDROID_ID setting, returned as it is.
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	// the localisation file is chosen by the device language
	public static String getLocalisationSuffix(Context context) {
		// The language code only, for example "de" for both German in Germany and German in
		// Austria.
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	public static void showDialog(Activity activity, String title, String message, String button) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(button, new DismissClickListener()).show();
	}
}
