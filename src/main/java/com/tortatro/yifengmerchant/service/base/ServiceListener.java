/*
 * Callbacks for one remote request: at most one result or error callback, followed by onFinish.
 */
package com.tortatro.yifengmerchant.service.base;

public interface ServiceListener {
	void onServiceNotFound(String type, String error);
	void onNetworkError(String type, String error);
	void onServerError(String type, String error);
	void onResult(String result);
	void onFinish();
}
