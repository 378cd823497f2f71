/*
 * Plain bean that ChatUserDao fills from a table row, or callers fill before saving; userName is
 * the key each table uses, while time and type are stored exactly as given.
 */
package com.tortatro.yifengmerchant.im.db;

/**
 * A chat user kept in one of the user tables: the IM user name, when it was set and its type.
 */
public class ChatUser {


	private String userName;
	private long time;
	private int type;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
