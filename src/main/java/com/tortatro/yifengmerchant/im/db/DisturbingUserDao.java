/*
 * Ties ChatUserDao to the muted-user table and creates DisturbUser objects for its rows; the
 * public methods only pass through to save, delete and list.
 */
package com.tortatro.yifengmerchant.im.db;

import android.content.Context;

import java.util.Map;

/**
 * Stores the muted (do-not-disturb) chat users.
 */
public class DisturbingUserDao extends ChatUserDao<DisturbUser> {

	public DisturbingUserDao(Context context) {
		super(context, DbOpenHelper.DISTURB_USER_TABLE);
	}

	@Override
	protected DisturbUser newUser() {
		return new DisturbUser();
	}

	public void saveDisturbUser(DisturbUser user) {
		save(user);
	}

	public void deleteDisturbUser(String userName) {
		delete(userName);
	}

	public Map<String, DisturbUser> getDisturbUserList() {
		return list();
	}
}
