package com.obravik.tapcashcore.module.dailypush;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The stored banners: one row a banner, status 0 until it has been shown. */
class DailyPushDatabase extends SQLiteOpenHelper {
	DailyPushDatabase(Context context) {
		// This is version 1. Because onUpgrade does nothing, raising the version keeps the old
		// table unchanged.
		super(context, "dailypush.db", null, 1) ;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// page_id is the primary key, so each page is stored once.
		db.execSQL("CREATE TABLE push (page_id INTEGER PRIMARY KEY, message_id INTEGER, title TEXT, url TEXT, status INTEGER, image BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
