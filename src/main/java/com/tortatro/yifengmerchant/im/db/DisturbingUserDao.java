package com.tortatro.yifengmerchant.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores the muted (do-not-disturb) chat users.
 */
public class DisturbingUserDao {

	private DbOpenHelper dbHelper;

	public DisturbingUserDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	public void saveDisturbUser(DisturbUser user) {
		ContentValues values = new ContentValues();
		values.put(DbOpenHelper.COLUMN_USER_NAME, user.getUserName());
		values.put(DbOpenHelper.COLUMN_TIME, user.getTime());
		values.put(DbOpenHelper.COLUMN_TYPE, user.getType());
		dbHelper.getWritableDatabase().replace(DbOpenHelper.DISTURB_USER_TABLE, null, values);
	}

	public void deleteDisturbUser(String userName) {
		dbHelper.getWritableDatabase().delete(DbOpenHelper.DISTURB_USER_TABLE,
				DbOpenHelper.COLUMN_USER_NAME + " = ?", new String[]{userName});
	}

	/**
	 * The muted users by user name.
	 */
	public Map<String, DisturbUser> getDisturbUserList() {
		Map<String, DisturbUser> users = new HashMap<String, DisturbUser>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(DbOpenHelper.DISTURB_USER_TABLE, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			DisturbUser user = new DisturbUser();
			user.setUserName(cursor.getString(cursor.getColumnIndex(DbOpenHelper.COLUMN_USER_NAME)));
			user.setTime(cursor.getLong(cursor.getColumnIndex(DbOpenHelper.COLUMN_TIME)));
			user.setType(cursor.getInt(cursor.getColumnIndex(DbOpenHelper.COLUMN_TYPE)));
			users.put(user.getUserName(), user);
		}
		cursor.close();
		return users;
	}
}
