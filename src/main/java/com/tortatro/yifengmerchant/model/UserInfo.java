/*
 * Holds an owner's name and avatar image value as two Strings behind plain accessors; nothing is
 * validated or derived.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;

public class UserInfo implements Serializable {

	private String Deco_Owner_Name;

	public void setDeco_Owner_Name(String Deco_Owner_Name) {
		this.Deco_Owner_Name = Deco_Owner_Name;
	}

	public void setDeco_Owner_AvatarImg(String Deco_Owner_AvatarImg) {
		this.Deco_Owner_AvatarImg = Deco_Owner_AvatarImg;
	}

	public String getDeco_Owner_Name() {
		return Deco_Owner_Name;
	}

	public String getDeco_Owner_AvatarImg() {
		return Deco_Owner_AvatarImg;
	}

	private String Deco_Owner_AvatarImg;
}
