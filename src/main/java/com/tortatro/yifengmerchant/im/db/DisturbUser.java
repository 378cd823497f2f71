package com.tortatro.yifengmerchant.im.db;

/**
 * A muted (do-not-disturb) chat user: the IM user name, when it was set and its type.
 */
public class DisturbUser {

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
