/*
 * Stores string key-value pairs in named preference groups and records each group written through
 * put in a separate list group, so clearCache can later empty every such group. clear empties one
 * group but leaves its name in the list. The list group itself is never cleared, so a cleared
 * group is emptied again by each later clearCache call.
 */
package com.tortatro.yifengmerchant.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortatro.yifengmerchant.AppLog;

import java.util.Map;
import java.util.Set;

/**
 * 按组缓存键值对，并记录所有缓存过的组名
 */
public class CacheUtil {

	private static final String OBJ_CACHE_LIST = "OBJECT_CACHE_LIST";

	/**
	 * 存储键值对到指定组，并记录该组
	 * @param context
	 * @param group
	 * @param key
	 * @param value
	 */
	public static void put(Context context, String group, String key,
			String value) {
		SharedPreferences shre = context.getSharedPreferences(group,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = shre.edit();
		spe.putString(key, value);
		spe.commit();

		// The group is recorded after the value is committed. Groups written any other way are not
		// recorded, and clearCache will not reach them.
		putGroup2CacheList(context, group);
	}
	
	public static String get(Context context, String group, String key) {
		SharedPreferences shre = context.getSharedPreferences(group,
				Context.MODE_PRIVATE);
		if (shre == null) {
			return null;
		}
		// A missing key gives "", not null.
		return shre.getString(key, "");
	}
	
	/**
	 * 根据提供的组,清空当前组下所有的键值对
	 * @param context
	 * @param group
	 */
	public static void clear(Context context, String group) {
		SharedPreferences shre = context.getSharedPreferences(group,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = shre.edit();
		spe.clear();
		spe.commit();
		// cache list should not clear; 
		// 所有记录组名的组永远保持
	}
	
	private static void putGroup2CacheList(Context context, String group) {
		// get returns "" for an unrecorded group, so each group is added to the list only the
		// first time. Mode 0 in recordGroup is MODE_PRIVATE.
		if (!"1".equals(get(context, OBJ_CACHE_LIST, group))) {
			recordGroup(context, group);
		}
	}
	
	public static void recordGroup(Context context, String group) {
		SharedPreferences listPreferences = context.getSharedPreferences(OBJ_CACHE_LIST, 0);
		SharedPreferences.Editor listEditor = listPreferences.edit();
		listEditor.putString(group, "1");
		listEditor.commit();
	}

	/**
	 * clear all of cached data. Should be invoked before switching user
	 * @param context
	 */
	public static void clearCache(Context context) {
		SharedPreferences listPreferences = context.getSharedPreferences(OBJ_CACHE_LIST, 0);
		Map<String,?> keys = listPreferences.getAll();
		if (keys == null) {
			return;
		}
		for (String key : (Set<String>) keys.keySet()) {
			AppLog.LOG("RemoteMaterialService", key);
			clear(context, key);
		}
	}
}
