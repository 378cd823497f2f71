/*
 * Holds fixed endpoint URLs for merchant requests, merchant materials, merchant stats and offer
 * details, each with its full query string already built in.
 */
package com.tortatro.yifengmerchant.base;

public class MyData {
	
	//user_request
	public static final String BASE_URL = "http://api.merchant-backend.example/material/main/getRequestsByMerchant?status=0&" +
			"merchantId=1000&fromIndex=0&pageSize=10";
	//odered
	public static final String BASE_AlREADY_URL = "http://api.merchant-backend.example/material/main/getRequestsByMerchant?" +
			"status=1&merchantId=1000&fromIndex=0&pageSize=10";

	/**
	 * The material list query carries merchant id, start index and page size but no status filter.
	 */
	public static final String BASE_MYMERCHANDISE_URL = "http://api.merchant-backend.example/material/main/getMaterialsByMerchant?" +
			"merchantId=1000&fromIndex=0&pageSize=10";
	public static final String BASE_INFORMATION_URL = "http://api.merchant-backend.example/material/main/getStatsByMerchant?" +
			"merchantId=1000&aa";
	public static final String BASE_DETAILS_URL	= "http://api.merchant-backend.example/material/main/getOfferDetail?" +
			"offerId=1006&aa";
	
}
