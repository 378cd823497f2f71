/*
 * Starts an HTTP POST on the shared thread pool. The BaseRemoteHandler is created on the calling
 * thread, so callbacks run on that thread's Looper.
 */
package com.tortatro.yifengmerchant.service.base;

import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;

import java.util.List;

import org.apache.http.NameValuePair;

public class RemoteUtil {
	public static void sendPost(String httpAddr, List<NameValuePair> nvps, ServiceListener listener) {
		ThreadPoolUtils.execute(new HttpPostThread(new BaseRemoteHandler(listener), httpAddr, nvps, 0));
	}
}
