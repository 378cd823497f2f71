/*
 * Fetches one page of brands that match a keyword from a remote endpoint. getList posts the
 * keyword, the page number as "fromIndex" and the page size, then parses the response with
 * JsonParser and hands the list and page number to the caller's listener.
 */
package com.tortatro.yifengmerchant.service;

import android.content.Context;

import com.tortatro.yifengmerchant.service.base.BaseListListener;
import com.tortatro.yifengmerchant.service.base.BaseObjectListener;
import com.tortatro.yifengmerchant.service.base.BaseRemoteService;
import com.tortatro.yifengmerchant.service.base.BaseServiceListener;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RemoteSearchBrandService extends BaseRemoteService {
	private Context context;
	
	public RemoteSearchBrandService(Context context) {
		this.context = context;
	}
	@Override
	public void getList(Map<String, Object> params, final int pageNo,
			final int pageSize, final BaseListListener listener) {
		// A null params map leaves the keyword empty, and the request is still sent.
		String key = "";
		if (params != null) {
			key = (String) params.get("keyword");
		}
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("keyword", key));
		nvps.add(new BasicNameValuePair("fromIndex", pageNo+""));
		nvps.add(new BasicNameValuePair("pageSize", pageSize+""));
		
		// The caller's listener is chained, so network, server and not-found errors and onFinish
		// reach it; only onResult is replaced here.
		sendPost("https://api.merchant-host.example/material/merchant/searchBrands", nvps, new BaseServiceListener(context,
				listener) {
			@Override
			public void onResult(String result) {
				List brands = JsonParser.getBrandsByWord(result);
				if (listener != null) {
					listener.onList(brands, pageNo);
				}
			}
		});
	}
	@Override
	public void getById(String id, Map<String, Object> params,
			BaseObjectListener listener) {
		
	}
}
