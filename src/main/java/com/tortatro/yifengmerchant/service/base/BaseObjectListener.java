/*
 * Listener for single-object results, built on BaseServiceListener so errors and onFinish can go
 * to a chained listener.
 */
package com.tortatro.yifengmerchant.service.base;

import android.content.Context;

public abstract class BaseObjectListener extends BaseServiceListener {
	public BaseObjectListener() {
		
	}
	
	public BaseObjectListener(Context context) {
		super(context, null);
	}

	public BaseObjectListener(Context context, ServiceListener chained) {
		super(context, chained);
	}

	public abstract void onObject(Object object);
}
