/*
 * Builds the Service each caller uses. Most getters wrap a remote service in a BaseCacheService
 * with its own cache name, so list and object results are read from and written to that cache
 * group. The branch, article, merchant and brand-search getters return the remote service alone.
 */
package com.tortatro.yifengmerchant.service;

import android.content.Context;

import com.tortatro.yifengmerchant.service.base.BaseCacheService;
import com.tortatro.yifengmerchant.service.base.Service;

public class ServiceFactory {
	public static Service getOrderMaterialService(Context context, boolean useCache) {
		Service service = new RemoteOrderMaterialService(context);
		// The cache name is both the cache group and the key prefix, giving keys such as
		// "ORDER_MATERIAL_CACHE_LIST_0_{...}" for page 0. useCache only decides whether reads
		// check the cache, because loaded results are written either way.
		service = new BaseCacheService(context, service, useCache, "ORDER_MATERIAL_CACHE");
		return service;
	}
	
	public static Service getOrderService(Context context, boolean useCache) {
		Service service = new RemoteOrderService(context);
		service = new BaseCacheService(context, service, useCache, "GROUPON_CACHE");
		return service;
	}

	public static Service getIncustdoyService(Context context, boolean useCache) {
		Service service = new RemoteIncustdoyService(context);
		service = new BaseCacheService(context, service, useCache, "INCUSTDOY_CACHE");
		return service;
	}
	
	public static Service getIncomeOutcomeService(Context context, boolean useCache) {
		Service service = new RemoteIncomeOutcomeService(context);
		service = new BaseCacheService(context, service, useCache, "INCOMEOUTCOME_CACHE");
		return service;
	}

	public static Service getMaterialService(Context context, boolean useCache) {
		Service service = new RemoteMaterialService(context);
		service = new BaseCacheService(context, service, useCache, "MATERIAL_CACHE");
		return service;
	}

	public static Service getOfferMaterialService(Context context, boolean useCache) {
		Service service = new RemoteOfferMaterialService(context);
		service = new BaseCacheService(context, service, useCache, "OFFER_MATERIAL_CACHE");
		return service;
	}

	public static Service getNoticeService(Context context, boolean useCache) {
		Service service = new RemoteNoticeService(context);
		service = new BaseCacheService(context, service, useCache, "NOTICE_CACHE");
		return service;
	}

	/**
	 * Returned without a cache wrapper, so each call goes straight to the remote service.
	 */
	public static Service getBranchService(Context context, boolean useCache) {
		Service service = new RemoteBranchService(context);
		return service;
	}

	public static Service getArticleService(Context context, boolean useCache) {
		Service service = new RemoteArticleService(context);
		return service;
	}
	
	public static Service getMerchantService(Context context, boolean useCache) {
		Service service = new RemoteMerchantService(context);
		return service;
	}
	
	public static Service searchBrandService(Context context, boolean useCache){
		Service service = new RemoteSearchBrandService(context);
		return service;
	}
}
