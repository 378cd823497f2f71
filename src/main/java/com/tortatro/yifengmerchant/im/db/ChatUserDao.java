/*
 * Holds the row mapping shared by the two user tables. Each subclass supplies the table name and
 * creates its own user type, while save, delete and list convert between those objects and rows
 * keyed by user name, all through the single DbOpenHelper.
 */
package com.tortatro.yifengmerchant.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * One user table (pinned or muted users): save, delete and list by user name.
 */
abstract class ChatUserDao<T extends ChatUser> {

	private DbOpenHelper dbHelper;
	private String table;

	ChatUserDao(Context context, String table) {
		dbHelper = DbOpenHelper.getInstance(context);
		this.table = table;
	}

	protected abstract T newUser();

	void save(T user) {
		ContentValues values = new ContentValues();
		values.put(DbOpenHelper.COLUMN_USER_NAME, user.getUserName());
		values.put(DbOpenHelper.COLUMN_TIME, user.getTime());
		values.put(DbOpenHelper.COLUMN_TYPE, user.getType());
		// replace inserts or overwrites, so saving a user name already in the table updates its
		// time and type instead of adding a second row.
		dbHelper.getWritableDatabase().replace(table, null, values);
	}

	void delete(String userName) {
		dbHelper.getWritableDatabase().delete(table,
				DbOpenHelper.COLUMN_USER_NAME + " = ?", new String[]{userName});
	}

	Map<String, T> list() {
		Map<String, T> users = new HashMap<String, T>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(table, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			T user = newUser();
			user.setUserName(cursor.getString(cursor.getColumnIndex(DbOpenHelper.COLUMN_USER_NAME)));
			user.setTime(cursor.getLong(cursor.getColumnIndex(DbOpenHelper.COLUMN_TIME)));
			user.setType(cursor.getInt(cursor.getColumnIndex(DbOpenHelper.COLUMN_TYPE)));
			// Keyed by user name, the table's primary key, so no entry here replaces another.
			users.put(user.getUserName(), user);
		}
		cursor.close();
		return users;
	}
}
