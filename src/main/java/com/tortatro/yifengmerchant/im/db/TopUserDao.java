package com.tortatro.yifengmerchant.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores the pinned chat users.
 */
public class TopUserDao {

	private DbOpenHelper dbHelper;

	public TopUserDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	public void saveTopUser(TopUser user) {
		ContentValues values = new ContentValues();
		values.put(DbOpenHelper.COLUMN_USER_NAME, user.getUserName());
		values.put(DbOpenHelper.COLUMN_TIME, user.getTime());
		values.put(DbOpenHelper.COLUMN_TYPE, user.getType());
		dbHelper.getWritableDatabase().replace(DbOpenHelper.TOP_USER_TABLE, null, values);
	}

	public void deleteTopUser(String userName) {
		dbHelper.getWritableDatabase().delete(DbOpenHelper.TOP_USER_TABLE,
				DbOpenHelper.COLUMN_USER_NAME + " = ?", new String[]{userName});
	}

	/**
	 * The pinned users by user name.
	 */
	public Map<String, TopUser> getTopUserList() {
		Map<String, TopUser> users = new HashMap<String, TopUser>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(DbOpenHelper.TOP_USER_TABLE, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			TopUser user = new TopUser();
			user.setUserName(cursor.getString(cursor.getColumnIndex(DbOpenHelper.COLUMN_USER_NAME)));
			user.setTime(cursor.getLong(cursor.getColumnIndex(DbOpenHelper.COLUMN_TIME)));
			user.setType(cursor.getInt(cursor.getColumnIndex(DbOpenHelper.COLUMN_TYPE)));
			users.put(user.getUserName(), user);
		}
		cursor.close();
		return users;
	}
}
