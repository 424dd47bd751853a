package com.obravik.tapcashcore.module.dailypush;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.obravik.tapcashcore.AppUtils;
import com.obravik.tapcashcore.diagnostics.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Push页管理: banners fetched from the app's server are kept in SQLite (status 0 = not shown yet,
 * 1 = shown); the first unshown banner with its image is shown in DailyPushActivity.
 */
public class DailyPushManager {
	/** Set while a banner screen is open, so a second one is not started over it. */
	public static boolean bannerShown = false ;
	/** How many banners one fetch asks the server for. */
	private static final int FETCH_COUNT = 10 ;

	/** One database helper for the app, so every manager shares one connection. */
	private static SQLiteOpenHelper database ;
	/**
	 * Compared by identity, so a different application context gets a new helper.
	 */
	private static Context databaseOwner ;

	private final Context context ;
	private final SQLiteOpenHelper helper ;

	public DailyPushManager(Context context) {
		this.context = context ;
		// The application context keeps the shared helper from holding on to a screen.
		this.helper = database(context.getApplicationContext()) ;
	}

	private static synchronized SQLiteOpenHelper database(Context app) {
		if(databaseOwner!=app) {
			databaseOwner = app ;
			database = new DailyPushDatabase(app) ;
		}
		return database ;
	}

	/** Shows the first stored unshown banner, and syncs the banners from the server for later. */
	public void showFirstBanner() {
		// firstBanner reads the database on the calling thread.
		if(!bannerShown && firstBanner()!=null) {
			bannerShown = true ;
			context.startActivity(new Intent(context, DailyPushActivity.class));
		}
		// The fetch runs on every call, even when a banner screen opens. FETCH_COUNT 10 asks for
		// indexes 0 through 9.
		new PushSyncThread(this, 0, FETCH_COUNT-1).start();
	}

	/** The first unshown banner whose image is there, or null. */
	PushMessage firstBanner() {
		for(PushMessage banner : loadUnshownBanners()) {
			if(banner.getImageData()!=null) {
				return banner ;
			}
		}
		return null ;
	}

	/** The server's banners fromIndex..toIndex, or null when they can't be had. */
	PushMessage[] fetchBanners(int fromIndex, int toIndex) {
		// A relative address, resolved against the app's server in downloadBytes.
		byte[] data = downloadBytes("push/banners.json?from="+fromIndex+"&to="+toIndex) ;
		if(data==null) {
			return null ;
		}
		try {
			// A single malformed item or missing key rejects the whole list, not just that item.
			JSONArray list = new JSONArray(new String(data, "UTF-8")) ;
			PushMessage[] messages = new PushMessage[list.length()] ;
			for(int i=0; i<list.length(); i++) {
				JSONObject item = list.getJSONObject(i) ;
				messages[i] = new PushMessage() ;
				messages[i].setMessageId(item.getInt("messageId"));
				messages[i].setPageId(item.getInt("pageId"));
				messages[i].setTitle(item.getString("title"));
				messages[i].setUrl(item.getString("url"));
			}
			return messages ;
		} catch (Exception e) {
			Logger.log("push list: "+e);
			return null ;
		}
	}

	PushMessage[] loadAllBanners() {
		return query(null, null) ;
	}

	PushMessage[] loadUnshownBanners() {
		return query("status = ?", new String[] {"0"}) ;
	}

	private PushMessage[] query(String where, String[] args) {
		List<PushMessage> banners = new ArrayList<PushMessage>() ;
		// Rows are ordered by page_id, so the "first" banner is the one with the lowest page id.
		Cursor c = helper.getReadableDatabase().query("push", null, where, args, null, null, "page_id") ;
		try {
			while(c.moveToNext()) {
				PushMessage banner = new PushMessage() ;
				banner.setPageId(c.getInt(c.getColumnIndexOrThrow("page_id")));
				banner.setMessageId(c.getInt(c.getColumnIndexOrThrow("message_id")));
				banner.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
				banner.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
				banner.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
				// getBlob gives null until the image has been saved; firstBanner skips such
				// banners.
				banner.setImageData(c.getBlob(c.getColumnIndexOrThrow("image")));
				banners.add(banner) ;
			}
		} finally {
			c.close();
		}
		return banners.toArray(new PushMessage[0]) ;
	}

	/** Stores the fetched banners that are not stored yet; stored ones keep their status and image. */
	void syncBanners(PushMessage[] messages, PushMessage[] banners) {
		Set<Integer> stored = new HashSet<Integer>() ;
		for(PushMessage banner : banners) {
			stored.add(banner.getPageId()) ;
		}
		for(PushMessage message : messages) {
			// add returns false for an id that is already stored or appeared earlier in this
			// fetch, so duplicates are inserted once.
			if(stored.add(message.getPageId())) {
				ContentValues values = new ContentValues() ;
				values.put("page_id", message.getPageId());
				values.put("message_id", message.getMessageId());
				values.put("title", message.getTitle());
				values.put("url", message.getUrl());
				values.put("status", 0);
				// insert returns -1 for a row it can't insert instead of throwing.
				helper.getWritableDatabase().insert("push", null, values) ;
			}
		}
	}

	/** Downloads the images still missing. */
	void startSync() {
		new PushPrefetchThread(this).start();
	}

	/** The bytes at an address (relative ones are on the app's server), or null when they can't be had. */
	byte[] downloadBytes(String address) {
		try {
			// The trailing slash keeps any path in serverUrl. For example, with serverUrl
			// ".../v1", "push/banners.json" resolves to ".../v1/push/banners.json". An absolute
			// address is used as it is.
			InputStream in = new URL(new URL(AppUtils.serverUrl+"/"), address).openStream() ;
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream() ;
				byte[] buffer = new byte[8192] ;
				for(int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
				return out.toByteArray() ;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logger.log("push download "+address+": "+e);
			return null ;
		}
	}

	void saveImage(int pageId, byte[] image) {
		// A failed download passes null here and leaves the image column empty, so the banner
		// still counts as missing its image.
		if(image!=null) {
			ContentValues values = new ContentValues() ;
			values.put("image", image);
			update(pageId, values) ;
		}
	}

	void markShown(int pageId) {
		ContentValues values = new ContentValues() ;
		values.put("status", 1);
		update(pageId, values) ;
	}

	private void update(int pageId, ContentValues values) {
		// Updating a page id that isn't stored changes no row.
		helper.getWritableDatabase().update("push", values, "page_id = ?", new String[] {String.valueOf(pageId)}) ;
	}
}
