/*
 * Serializable holder that maps a string key to a named group of MaterialTagInfo entries. The
 * nested class pairs each group's name with its list, and the outer map starts empty.
 */
package com.tortatro.yifengmerchant.im.domain;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class MaterialTypeTagsInfo implements Serializable{

	/**
	 * Starts as an empty map, so the getter on a fresh instance returns an empty map rather than
	 * null.
	 */
	HashMap<String, TagMaterialTagInfo> mTypeList = new HashMap<String, TagMaterialTagInfo>();

	public HashMap<String, TagMaterialTagInfo> getmTypeList() {
		return mTypeList;
	}



	public void setmTypeList(HashMap<String, TagMaterialTagInfo> mTypeList) {
		this.mTypeList = mTypeList;
	}
	
	public static class TagMaterialTagInfo implements Serializable {
		private String name;
		private List<MaterialTagInfo> mTypeList;
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public List<MaterialTagInfo> getmTypeList() {
			return mTypeList;
		}
		public void setmTypeList(List<MaterialTagInfo> mTypeList) {
			this.mTypeList = mTypeList;
		}
	}

}
