/*
 * Ties ChatUserDao to the pinned-user table and creates TopUser objects for its rows; the public
 * methods pass straight through to save, delete and list.
 */
package com.tortatro.yifengmerchant.im.db;

import android.content.Context;

import java.util.Map;

/**
 * Stores the pinned chat users.
 */
public class TopUserDao extends ChatUserDao<TopUser> {

	public TopUserDao(Context context) {
		super(context, DbOpenHelper.TOP_USER_TABLE);
	}

	@Override
	protected TopUser newUser() {
		return new TopUser();
	}

	public void saveTopUser(TopUser user) {
		save(user);
	}

	public void deleteTopUser(String userName) {
		delete(userName);
	}

	public Map<String, TopUser> getTopUserList() {
		return list();
	}
}
