package com.galtafen.cache;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.galtafen.GaltaFen;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Loads images from URLs into views, sharing the bitmaps already shown and reusing the stored
 * ones before downloading again.
 */
public class ImageLoader {

	/**
	 * Synchronized wrappers make single calls atomic, but iterating still needs a lock on the
	 * collection.
	 */
	static final Map<String, CachedDrawable> liveDrawables = Collections.synchronizedMap(new HashMap<String, CachedDrawable>());
	static final BitmapStore bitmapStore = new BitmapStore();
	static final Set<Bitmap> activeBitmaps = Collections.synchronizedSet(new HashSet<Bitmap>());

	/**
	 * Shows the image of url in view, a shown or stored copy at once, else after a download; the
	 * callback runs only after a download, on the UI thread. placeholder is a drawable resource
	 * shown meanwhile, 0 for none. A view that already shows or awaits url is left as it is.
	 */
	public static void load(ImageView view, String url, int placeholder, Runnable callback) {
		// The tag holds the URL the view shows or awaits; a repeated call for it does nothing and
		// never runs the callback.
		if (view == null || url == null || url.equals(view.getTag())) {
			return;
		}
		// The tag is set before any download starts, so a later call with another URL makes
		// ShowImageTask skip this one.
		view.setTag(url);
		CachedDrawable live = liveDrawables.get(url);
		if (live != null) {
			view.setImageDrawable(live.withResources(view.getResources()));
			return;
		}
		Bitmap stored = bitmapStore.get(url);
		if (stored != null) {
			// A stored bitmap gets a new drawable of its own.
			view.setImageDrawable(new CachedDrawable(url, view.getResources(), stored));
			return;
		}
		// With no placeholder, the view keeps its previous image until the download arrives.
		if (placeholder != 0) {
			view.setImageResource(placeholder);
		}
		BitmapEntry entry = new DownloadedBitmapEntry();
		// Each call starts its own download, so two views asking for the same new URL at once
		// fetch it twice.
		new ImageLoadTask(entry, url, new ShowImageTask(view, url, entry, callback)).execute();
	}

	static void log(String message) {
		if (GaltaFen.loggingEnabled) {
			Log.i("ImageLoader", message);
		}
	}

	/**
	 * Puts a downloaded bitmap into its view, unless the view was given another URL meanwhile.
	 */
	private static class ShowImageTask implements Runnable {
		private final ImageView view;
		private final String url;
		private final BitmapEntry entry;
		private final Runnable callback;

		ShowImageTask(ImageView view, String url, BitmapEntry entry, Runnable callback) {
			this.view = view;
			this.url = url;
			this.entry = entry;
			this.callback = callback;
		}

		@Override
		public void run() {
			// A failed download leaves the placeholder in place and skips the callback.
			if (entry.bitmap != null && url.equals(view.getTag())) {
				view.setImageDrawable(new CachedDrawable(url, view.getResources(), entry.bitmap));
				if (callback != null) {
					callback.run();
				}
			}
		}
	}
}
