/*
 * Base for remote services, giving subclasses sendPost, which hands each request to RemoteUtil.
 */
package com.tortatro.yifengmerchant.service.base;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class BaseRemoteService implements Service<Object> {
	protected void sendPost(String httpAddr, List<NameValuePair> nvps, ServiceListener listener) {
		RemoteUtil.sendPost(httpAddr, nvps, listener);
	}
}
