/*
 * Default handling for service callbacks. Each error callback forwards to the chained listener if
 * one is set. Otherwise it shows a short toast with a fixed string resource when a context exists,
 * and does nothing when neither is set. onResult and onFinish only forward.
 */
package com.tortatro.yifengmerchant.service.base;

import android.content.Context;
import android.widget.Toast;

import com.tortatro.yifengmerchant.R;

public abstract class BaseServiceListener implements ServiceListener {
	/**
	 * When set, this chained listener takes over all error handling, so no toast is shown here.
	 */
	private ServiceListener listener;
	private Context context;
	
	public BaseServiceListener() {
		
	}
	
	public BaseServiceListener(Context context) {
		this(context, null);
	}
	
	public BaseServiceListener(Context context, ServiceListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onServiceNotFound(String type, String error) {
		if (listener != null) {
			listener.onServiceNotFound(type, error);
		} else if (context != null) {
			Toast.makeText(context, context.getResources().getString(R.string.url_address_error), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onNetworkError(String type, String error) {
		if (listener != null) {
			listener.onNetworkError(type, error);
		} else if (context != null) {
			Toast.makeText(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onServerError(String type, String error) {
		if (listener != null) {
			listener.onServerError(type, error);
		} else if (context != null) {
			Toast.makeText(context, context.getResources().getString(R.string.remote_service_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A subclass that overrides this without calling super stops the raw result from reaching the
	 * chained listener.
	 */
	@Override
	public void onResult(String result) {
		if (listener != null) {
			listener.onResult(result);
		}
	}

	@Override
	public void onFinish() {
		if (listener != null) {
			listener.onFinish();
		}
	}
}
