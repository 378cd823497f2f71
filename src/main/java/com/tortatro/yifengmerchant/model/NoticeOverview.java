/*
 * Holds one notice category's number, display name, unread value and, optionally, its most recent
 * notice as a nested entity, all read and written through plain accessors with no other logic.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;

/**
 * Serializable model for one notice category. LatestNotifEntity also implements Serializable, so
 * a non-null latestNotif is serialized along with it.
 */
public class NoticeOverview implements Serializable {
	/**
	 * Category is an int here, while the nested entity keeps its own category as a String, so
	 * comparing the two needs a conversion.
	 */
	private int category;

	public void setCategory(int category) {
		this.category = category;
	}

	public int getCategory() {
		return category;
	}

	private String categoryName;

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	/**
	 * Unread is kept as text, not a count, so callers must parse it before doing arithmetic; it is
	 * null until set.
	 */
	private String unread;
	public void setUnread(String unread) {
		this.unread = unread;
	}
	public String getUnread() {
		return unread;
	}

	/**
	 * Every field here, including the read flag and creation time, is a String, so any flag test
	 * or time ordering is left to callers.
	 */
	public static class LatestNotifEntity implements Serializable {
		private String NUM;
		private String Deco_Notif_Category;
		private String Deco_Notif_Subject;
		private String Deco_Notif_Digest;
		private String Deco_Notif_ReadFlag;
		private String Deco_Notif_CrtTime;

		public void setNUM(String NUM) {
			this.NUM = NUM;
		}

		public void setDeco_Notif_Category(String Deco_Notif_Category) {
			this.Deco_Notif_Category = Deco_Notif_Category;
		}

		public void setDeco_Notif_Subject(String Deco_Notif_Subject) {
			this.Deco_Notif_Subject = Deco_Notif_Subject;
		}

		public void setDeco_Notif_Digest(String Deco_Notif_Digest) {
			this.Deco_Notif_Digest = Deco_Notif_Digest;
		}

		public void setDeco_Notif_ReadFlag(String Deco_Notif_ReadFlag) {
			this.Deco_Notif_ReadFlag = Deco_Notif_ReadFlag;
		}

		public void setDeco_Notif_CrtTime(String Deco_Notif_CrtTime) {
			this.Deco_Notif_CrtTime = Deco_Notif_CrtTime;
		}

		public String getNUM() {
			return NUM;
		}

		public String getDeco_Notif_Category() {
			return Deco_Notif_Category;
		}

		public String getDeco_Notif_Subject() {
			return Deco_Notif_Subject;
		}

		public String getDeco_Notif_Digest() {
			return Deco_Notif_Digest;
		}

		public String getDeco_Notif_ReadFlag() {
			return Deco_Notif_ReadFlag;
		}

		public String getDeco_Notif_CrtTime() {
			return Deco_Notif_CrtTime;
		}
	}
	/**
	 * Null until setLatestNotif is called, and getLatestNotif returns it as is, so callers must
	 * handle null.
	 */
	private LatestNotifEntity latestNotif;

	public void setLatestNotif(LatestNotifEntity latestNotif) {
		this.latestNotif = latestNotif;
	}

	public LatestNotifEntity getLatestNotif() {
		return latestNotif;
	}

}
