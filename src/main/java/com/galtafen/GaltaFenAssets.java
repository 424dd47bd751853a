/*
 * Loads the offer wall's icon bitmaps and font into static fields. loadAssets reads the asset list
 * and URL from GaltaFenConfig and resets the counters. If every listed file is on disk, it decodes
 * them at once; otherwise it downloads assets.zip, and AssetsUnzipListener extracts it and calls
 * loadCachedAssets. Each handled asset bumps loadedCount, and the listener gets true when the
 * count equals totalCount. The counters and list are static, so loadAssets must run before
 * loadCachedAssets, and a second load resets state shared with the first.
 */
package com.galtafen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Log;

import com.galtafen.model.ConversionType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

public class GaltaFenAssets {

	// fonts
	public static Typeface fontTypeface = null;

	// static images
	public static Bitmap galtaFenIcon = null;
	public static Bitmap loadingIcon = null;
	public static Bitmap closeButtonIcon = null;
	public static Bitmap supportIdleIcon = null;
	public static Bitmap supportPressedIcon = null;
	public static Bitmap offersIdleIcon = null;
	public static Bitmap offersPressedIcon = null;
	public static Bitmap termsIdleIcon = null;
	public static Bitmap termsPressedIcon = null;
	public static Bitmap filterPressedIcon = null;
	public static Bitmap filterIdleIcon = null;
	public static Bitmap filterAllIcon = null;
	public static Bitmap filterAppsIcon = null;
	public static Bitmap filterVideoIcon = null;
	public static Bitmap menuIcon = null;
	public static Bitmap menuLogoIcon = null;
	public static Bitmap privacyIdleIcon = null;
	public static Bitmap privacyPressedIcon = null;

	public static Bitmap giftIcon = null;

	// conversion
	public static Bitmap smsIcon = null;
	public static Bitmap videoIcon = null;
	public static Bitmap dollarIcon = null;
	public static Bitmap googlePlayIcon = null;

	/**
	 * Counts assets handled in the current load; compared with totalCount so success fires once.
	 */
	private static int loadedCount = 0;
	/**
	 * The size of the asset list; e.g. 20 PNGs and 1 TTF give 21.
	 */
	private static int totalCount = 0;

	private static String assetsPath = null;

	private static List<String> assetNames = null;

	/**
	 * @brief Get conversion icon.
	 * @param conversionType
	 *            Supported type.
	 * @return Icon
	 */
	public static Bitmap getIconForAdType(ConversionType conversionType) {
		Bitmap bitmap = null;
		switch (conversionType) {
		case PURCHASE:
			bitmap = dollarIcon;
			break;
		case FREE_TRIAL:
			bitmap = giftIcon;
			break;
		case REGISTRATION:
			bitmap = giftIcon;
			break;
		case MOBILE_CONTENT:
			bitmap = smsIcon;
			break;
		case VIDEO:
			bitmap = videoIcon;
			break;
		case APP_INSTALL:
			bitmap = googlePlayIcon;
			break;
		}
		return bitmap;
	}

	/**
	 * @brief Loads all the assets listed in the config, downloading them first if any is missing.
	 */
	public static void loadAssets(Context context,
			final AssetsListener callback) {

		// loadCachedAssets reads the state reset here, including in the later call from
		// AssetsUnzipListener after a download.
		assetsPath = GaltaFenConfig.getAssetsUrl();
		loadedCount = 0;
		assetNames = GaltaFenConfig.getAssetList();
		totalCount = assetNames.size();

		// An empty asset list counts as all present and loads nothing, so the callback is never
		// invoked.
		if (areAllAssetsPresent(context)) {

			loadCachedAssets(context, callback);

		}

		else {

			if (GaltaFen.loggingEnabled) {
				Log.i("GaltaFenAssets", "One or more of the assets not found");
			}

			// The whole bundle is downloaded again if even one file is missing.
			new AssetsDownloadTask(context, assetsPath, "assets.zip",
					new AssetsUnzipListener(context, callback)).execute(new Void[0]);

		}
	}

	private static void onFontLoaded(String path,
			final AssetsListener callback, File fontFile) {

		// Only this font name is kept, but any TTF still counts toward the total.
		if (path.equals("alef.ttf")) {
			fontTypeface = Typeface.createFromFile(fontFile);
		}
		loadedCount += 1;
		if (loadedCount == totalCount) {
			callback.onLoaded(true);
		}
	}

	// check the extract path and assets are present
	private static boolean areAllAssetsPresent(Context context) {

		for (String name : assetNames) {

			if (GaltaFen.loggingEnabled) {
				Log.i("GaltaFenAssets", "Checking: " + name);
			}

			// A null file is treated as missing.
			File assetFile = UiUtils.getAssetFile(context, name);
			if (assetFile == null) {
				return false;
			}
		}
		return true;
	}

	private static void onBitmapLoaded(String path, AssetsListener callback,
			File assetFile) {

		try {
			InputStream inputstream = new FileInputStream(assetFile);

			// An undecodable file yields a null bitmap, which is stored and still counted.
			Bitmap bitmap = BitmapFactory.decodeStream(inputstream, null, null);

			// static icons
			if (path.equals("ic_loading.png")) {
				loadingIcon = bitmap;
			}

			else if (path.equals("ic_close_button.png")) {
				closeButtonIcon = bitmap;
			}

			else if (path.equals("ic_support_idle.png")) {
				supportIdleIcon = bitmap;
			}

			else if (path.equals("ic_support_pressed.png")) {
				supportPressedIcon = bitmap;
			}

			else if (path.equals("ic_offers_idle.png")) {
				offersIdleIcon = bitmap;
			}

			else if (path.equals("ic_offers_pressed.png")) {
				offersPressedIcon = bitmap;
			}

			else if (path.equals("ic_filter_pressed.png")) {
				filterPressedIcon = bitmap;
			}

			else if (path.equals("ic_action_filter_idle.png")) {
				filterIdleIcon = bitmap;
			}

			else if (path.equals("ic_filter_all.png")) {
				filterAllIcon = bitmap;
			}

			else if (path.equals("ic_filter_apps.png")) {
				filterAppsIcon = bitmap;
			}

			else if (path.equals("ic_filter_video.png")) {
				filterVideoIcon = bitmap;
			}

			else if (path.equals("ic_menu.png")) {
				menuIcon = bitmap;
			}

			else if (path.equals("ic_terms_idle.png")) {
				termsIdleIcon = bitmap;
			}

			else if (path.equals("ic_terms_pressed.png")) {
				termsPressedIcon = bitmap;
			}

			else if (path.equals("ic_menu_logo.png")) {
				menuLogoIcon = bitmap;
			}

			else if (path.equals("ic_privacy_idle.png")) {
				privacyIdleIcon = bitmap;
			}

			else if (path.equals("ic_privacy_pressed.png")) {
				privacyPressedIcon = bitmap;
			}

			// dynamic assets
			else if (path.equals("ic_gift.png")) {
				giftIcon = bitmap;
			}

			else if (path.equals("ic_token_ads_icon.png")) {
				galtaFenIcon = bitmap;
			}

			else if (path.equals("ic_SMS.png")) {
				smsIcon = bitmap;
			}

			else if (path.equals("ic_video.png")) {
				videoIcon = bitmap;
			}

			else if (path.equals("ic_dollar.png")) {
				dollarIcon = bitmap;
			}

			else if (path.equals("ic_google_play.png")) {
				googlePlayIcon = bitmap;
			}

			// Names not matched above are decoded and counted but stored nowhere.
			loadedCount += 1;

			// E.g. with totalCount 3 the callback fires on the third asset, not before.
			if (loadedCount == totalCount) {
				callback.onLoaded(true);
			}

		}

		catch (FileNotFoundException e) {
			e.printStackTrace();
			// The failed file isn't counted, so loadedCount can't reach totalCount and true is
			// never sent; each missing file sends its own false.
			callback.onLoaded(false);
		}
	}

	// load the cached assets
	static void loadCachedAssets(Context context,
			final AssetsListener callback) {

		// Runs synchronously on the caller's thread.
		for (String path : assetNames) {

			File assetFile = UiUtils.getAssetFile(context, path);
			// Names ending in neither .png nor .ttf are skipped without counting, so success is
			// reported only when every listed name has one of those endings.
			if (path.endsWith(".png")) {
				onBitmapLoaded(path, callback, assetFile);
			}

			if (path.endsWith(".ttf")) {
				onFontLoaded(path, callback, assetFile);
			}
		}
	}

}
