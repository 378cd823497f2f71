/*
 * Shows and hides one shared progress dialog; all four methods synchronize on the class.
 */
package com.tortatro.yifengmerchant.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 显示进度框控制
 */
public class ProgressDialogUtil {

	private static ProgressDialog _instant;

	public static synchronized void showProgressDialog(Context ctx) {
		// The dialog is built with the first context passed while none exists. Later show calls
		// reuse it and only change its message and touch-outside setting, until hideProgressDialog
		// dismisses it and clears the field.
		if (_instant == null) {
			_instant = new ProgressDialog(ctx);
		}
		_instant.setCanceledOnTouchOutside(false);
		_instant.setMessage("稍等...");
		_instant.show();
	}

	public static synchronized void showProgressDialog(Context ctx, String msg) {
		if (_instant == null) {
			_instant = new ProgressDialog(ctx);
		}
		_instant.setCanceledOnTouchOutside(false);
		_instant.setMessage(msg);
		_instant.show();
	}

	public static synchronized void showProgressDialog(Context ctx, String msg,
			boolean cancelable) {
		if (_instant == null) {
			_instant = new ProgressDialog(ctx);
		}
		_instant.setCanceledOnTouchOutside(cancelable);
		_instant.setMessage(msg);
		_instant.show();
	}

	public static synchronized void hideProgressDialog() {
		if (_instant != null) {
			_instant.dismiss();
			_instant = null;
		}
	}

}
