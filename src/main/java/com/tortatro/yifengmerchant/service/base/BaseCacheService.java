/*
 * Caching decorator around another Service. When useCache is set, getList and getById first look
 * up a serialized result under the cache group. On a hit, the result is deserialized and sent to
 * the listener followed by onFinish. On a miss, the call goes to the alternative service, and any
 * non-null result it returns is serialized into the cache before the caller's listener receives
 * it. A page below 1 clears the whole group first, so pages from an earlier load do not outlive a
 * refresh.
 */
package com.tortatro.yifengmerchant.service.base;

import android.content.Context;

import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.utils.CacheUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BaseCacheService implements Service<Object> {
	private final static String TAG = "BaseCacheService";
	
	protected boolean useCache;
	/**
	 * The wrapped service that actually loads data; if it is null, a cache miss reports a null
	 * result.
	 */
	protected Service alternative;
	protected Context context;
	protected String cacheName;
	
	protected BaseCacheService() {
		
	}
	
	public BaseCacheService(Context context, Service alternateService, boolean useCache, String cacheName) {
		this.context = context;
		this.alternative = alternateService;
		this.useCache = useCache;
		this.cacheName = cacheName;
	}
	
	/**
	 * Returns the same group for all params; a subclass can override this to split the cache by
	 * params.
	 */
	protected String getCacheGroupName(Map<String, Object> params) {
		return cacheName;
	}
	
	protected String getListCacheKeyPrefix() {
		return cacheName + "_LIST_";
	}

	protected String getObjectCacheKeyPrefix() {
		return cacheName + "_OBJ_";
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void getList(final Map<String, Object> params, final int pageNo, final int pageSize, final BaseListListener listener) {
		AppLog.LOG(TAG, "get list use cache = " + useCache);
		
		final String groupName = getCacheGroupName(params);
		List<Object> cachedList = null;
		if (useCache) {
			String cacheKey = getListCacheKey(params, pageNo);

			AppLog.LOG("Cache", cacheKey);
			String input = CacheUtil.get(this.context, groupName, cacheKey);
			// A missing or empty cache entry counts as a miss, not as an empty list.
			if (!CommonUtil.isEmpty(input)) { 
				cachedList = (List<Object>) CommonUtil.String2Object(input);
			}

			AppLog.LOG(TAG, "try to load list with key " + cacheKey + " from the cached list. hit = " + (cachedList != null));
		}
		
		if (cachedList != null) {
			notifyList(cachedList, pageNo, listener);
		} else if (alternative != null) {
			AppLog.LOG(TAG, "try to load the list from the alternative service");

			// The wrapper is chained to the caller's listener, so errors and onFinish from the
			// alternative reach the caller unchanged; only onList is intercepted.
			alternative.getList(params, pageNo, pageSize, new BaseListListener<Object>(this.context, listener){
				@Override
				public void onList(List<Object> loadedList, int pageNo) {
					if (loadedList != null) {
						// Clearing must come before the put. For example, page 0 clears
						// NOTICE_CACHE and then stores its own key, and later pages 1 and 2 are
						// added beside it.
						if (pageNo < 1) {
							AppLog.LOG(TAG, "alternative service loads the first page. clear the cache.");
							CacheUtil.clear(context, groupName);
						}
						
						String cacheKey = getListCacheKey(params, pageNo);
						AppLog.LOG(TAG, "alternative service loads the list. . put the result with key " + cacheKey + " into the cache.");
						CacheUtil.put(context, groupName, cacheKey, CommonUtil.Object2String(loadedList));
					}

					// onFinish is not sent here; the chained wrapper forwards it when the
					// alternative reports it.
					if (listener != null) {
						AppLog.LOG(TAG, "alternative service loads the list. notify the client.");
						
						listener.onList(loadedList, pageNo);
					}
				}
			});
		} else {
			notifyList(null, pageNo, listener);
		}
	}
	
	/**
	 * Used on the cache-hit and no-alternative paths, which have no remote call to trigger
	 * onFinish, so onFinish is sent right after onList.
	 */
	protected void notifyList(List<Object> list, int pageNo, BaseListListener listener) {
		if (listener != null) {
			listener.onList(list, pageNo);
			listener.onFinish();
		}
	}
	
	protected void notifyObject(Object obj, BaseObjectListener listener) {
		if (listener != null) {
			listener.onObject(obj);
			listener.onFinish();
		}
	}

	/**
	 * params must be non-null, because TreeMap's copy constructor throws NullPointerException on
	 * null. Sorting gives equal maps the same key whatever their insertion order.
	 */
	protected String getListCacheKey(Map<String, Object> params, int pageNo) {
		String cacheKeyPrefix = getListCacheKeyPrefix();
		// The params, sorted by name, are part of the key: for example, the group "NOTICE_CACHE"
		// with page 0 gives "NOTICE_CACHE_LIST_0_{acctId=1001, category=1}".
		String cacheKey = cacheKeyPrefix + pageNo + "_" + new TreeMap<String, Object>(params);
		return cacheKey;
	}

	/**
	 * The key depends only on the id, for example "NOTICE_CACHE_OBJ_42"; params play no part in
	 * it.
	 */
	protected String getObjectCacheKey(String id, Map<String, Object> params) {
		String cacheKeyPrefix = getObjectCacheKeyPrefix();
		String cacheKey = cacheKeyPrefix + id;
		return cacheKey;
	}
	
	@Override
	public void getById(final String id, final Map<String, Object> params, final BaseObjectListener listener) {
		AppLog.LOG(TAG, "get object use cache = " + useCache);
		
		final String groupName = getCacheGroupName(params);
		Object cachedObject = null;
		if (useCache) {
			String cacheKey = getObjectCacheKey(id, params);
			String input = CacheUtil.get(this.context, groupName, cacheKey);
			if (!CommonUtil.isEmpty(input)) {
				cachedObject = CommonUtil.String2Object(input);
			}
			AppLog.LOG(TAG, "try to load object from the cached list. hit = " + (cachedObject != null));
		}
		
		if (cachedObject != null) {
			notifyObject(cachedObject, listener);
		} else if (alternative != null) {
			AppLog.LOG(TAG, "try to load the object from the alternative service");
			
			// Chained the same way as in getList. Objects never clear the group; a newly loaded
			// object only overwrites its own key.
			alternative.getById(id, params, new BaseObjectListener(this.context, listener) {
				@Override
				public void onObject(Object object) {
					if (object != null) {
						String cacheKey = getObjectCacheKey(id, params);
						AppLog.LOG(TAG, "alternative service loads the object. put the result with key " + cacheKey + " into the cache.");
						CacheUtil.put(context, groupName, cacheKey, CommonUtil.Object2String(object));
					}
					
					if (listener != null) {
						AppLog.LOG(TAG, "alternative service loads the object. notify the client.");
						listener.onObject(object);
					}
				}
			});
		} else {
			notifyObject(null, listener);
		}

	}

}
