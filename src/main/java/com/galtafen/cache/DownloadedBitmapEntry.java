package com.galtafen.cache;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Cache entry whose bitmap is downloaded from its URL; it stays null when the download fails.
 */
class DownloadedBitmapEntry extends BitmapEntry {

	@Override
	public void load(Context context, ParamsBuilder params, String url) {
		try {
			if (params != null) {
				// The params are built from the URL before they are appended. "a?x=1" with y=2
				// becomes "a?x=1&y=2", and "a" becomes "a?y=2".
				url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params.buildParams(context, url), "UTF-8");
			}
			InputStream input = new URL(url).openStream();
			// decodeStream gives null for data it cannot decode, so the bitmap then stays null as
			// well.
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
		} catch (Exception e) {
			// Every failure is only logged; the bitmap keeps its earlier value.
			ImageLoader.log("Download failed " + url + ": " + e);
		}
	}

}
