/*
 * Removes rows from the invitation table through the shared DbOpenHelper, matching on user name
 * with a bound parameter.
 */
package com.tortatro.yifengmerchant.im.db;

import android.content.Context;

/**
 * Stores the invitation messages of chat users.
 */
public class InviteMessgeDao {

	private DbOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * Deletes the invitation messages of one user.
	 */
	public void deleteMessage(String userName) {
		// Removes every row for that name, since the table allows several per user.
		dbHelper.getWritableDatabase().delete(DbOpenHelper.INVITE_MESSAGE_TABLE,
				DbOpenHelper.COLUMN_USER_NAME + " = ?", new String[]{userName});
	}
}
