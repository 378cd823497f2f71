/*
 * Listener for paged list results; its constructors pass a context and an optional chained
 * listener to BaseServiceListener for error handling.
 */
package com.tortatro.yifengmerchant.service.base;

import android.content.Context;

import java.util.List;

public abstract class BaseListListener<T> extends BaseServiceListener {
	public BaseListListener() {
		
	}
	
	public BaseListListener(Context context) {
		super(context, null);
	}
	
	public BaseListListener(Context context, ServiceListener chained) {
		super(context, chained);
	}

	public abstract void onList(List<T> list, int pageNo);
}
