/*
 * Turns the HTTP thread's message into listener callbacks on the handler's thread. 404 maps to
 * onServiceNotFound, 100 to onNetworkError, and 200 to onResult, or to onServerError when there is
 * no body.
 */
package com.tortatro.yifengmerchant.service.base;

import android.os.Handler;
import android.os.Message;

class BaseRemoteHandler extends Handler {
	private ServiceListener listener;
	
	BaseRemoteHandler(ServiceListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == 404) {
			if (listener != null) {
				listener.onServiceNotFound("" + msg.what, "");
			}
		} else if (msg.what == 100)	 {
			if(listener != null) {
				listener.onNetworkError("" + msg.what, "");
			}
		} else if (msg.what == 200) {
			String result = (String) msg.obj;
			if (result != null) {
				if (listener != null) {
					listener.onResult(result);
				}
			} else {
				if (listener != null) {
					listener.onServerError("" + msg.what, "No response received from the server");
				}
			}
		}

		// Runs for every code, including unmatched ones, so each message ends with exactly one
		// onFinish.
		if (listener != null) {
			listener.onFinish();
		}
	}
}
