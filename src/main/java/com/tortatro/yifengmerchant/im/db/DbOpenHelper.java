/*
 * Single shared SQLite helper for the IM database. getInstance builds it once on the application
 * context. onCreate makes the pinned and muted user tables, both keyed by user name, plus an
 * invitation table with its own auto-increment id.
 */
package com.tortatro.yifengmerchant.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The IM database: pinned users, muted users and invitation messages.
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "im.db";

	static final String TOP_USER_TABLE = "top_user";
	static final String DISTURB_USER_TABLE = "disturb_user";
	static final String INVITE_MESSAGE_TABLE = "new_friends_msgs";

	static final String COLUMN_USER_NAME = "username";
	static final String COLUMN_TIME = "time";
	static final String COLUMN_TYPE = "type";

	private static DbOpenHelper instance;

	private DbOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context rather than the caller's, so an activity passed in is
			// not held by this long-lived instance.
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TOP_USER_TABLE + " (" + COLUMN_USER_NAME + " TEXT PRIMARY KEY, "
				+ COLUMN_TIME + " INTEGER, " + COLUMN_TYPE + " INTEGER)");
		db.execSQL("CREATE TABLE " + DISTURB_USER_TABLE + " (" + COLUMN_USER_NAME + " TEXT PRIMARY KEY, "
				+ COLUMN_TIME + " INTEGER, " + COLUMN_TYPE + " INTEGER)");
		// Invitation rows may repeat a user name, which is why they get a separate id key while
		// deletes still match on user name.
		db.execSQL("CREATE TABLE " + INVITE_MESSAGE_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COLUMN_USER_NAME + " TEXT, " + COLUMN_TIME + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
