/*
 * Serializable description of a material category at three type levels. It also holds a map from a
 * string key to lists of id/name attribute pairs.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class MaterialCategoryInfo implements Serializable{

	private String id;			//物料大类id
	private String l2TypeId;			//中类id
	private String l3TypeId;        //小类id
	private String l3Type;        	//小类类型名称


	/**
	 * Starts empty rather than null. The getter returns this same map, so callers that add to it
	 * change this object directly.
	 */
	HashMap<String, List<AttriButeInfo>> mTagsList = new HashMap<String, List<AttriButeInfo>>();

	public HashMap<String, List<AttriButeInfo>> getmTagsList() {
		return mTagsList;
	}


	public void setmTagsList(HashMap<String, List<AttriButeInfo>> mTagsList) {
		this.mTagsList = mTagsList;
	}

	public String getId() {
		return id;
	}



	public void setId(String id) {
		this.id = id;
	}



	public String getL2TypeId() {
		return l2TypeId;
	}



	public void setL2TypeId(String l2TypeId) {
		this.l2TypeId = l2TypeId;
	}



	public String getL3TypeId() {
		return l3TypeId;
	}



	public void setL3TypeId(String l3TypeId) {
		this.l3TypeId = l3TypeId;
	}



	public String getL3Type() {
		return l3Type;
	}

	public void setL3Type(String l3Type) {
		this.l3Type = l3Type;
	}

	/**
	 * Bare public id and name fields with no accessors. It must stay Serializable for the map
	 * above to serialize.
	 */
	public static class AttriButeInfo implements Serializable {
		public String id;
		public String name;
	}
}
