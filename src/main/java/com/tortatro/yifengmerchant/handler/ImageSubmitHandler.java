/*
 * Handles the server reply to an image upload. isSuccess parses the JSON text and keeps its
 * imgURL; when status is "0" it stores that URL as the current user's avatar in the IM profile
 * manager. afterHandle then passes the same URL to the MyselfInfoActivity that was given as the
 * context.
 */
package com.tortatro.yifengmerchant.handler;

import android.content.Context;
import android.util.Log;

import com.tortatro.yifengmerchant.activity.MyselfInfoActivity;
import com.tortatro.yifengmerchant.im.helper.DemoHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageSubmitHandler extends SubmitHandler {

	public ImageSubmitHandler(Context ctx) {
		super(ctx);
		this.ctx = ctx;
	}
	
	@Override
	protected String getSucMsg() {
		return "";
	}

	@Override
	protected String getFailMsg() {
		return "";
	}

	private String atvarURL;
	@Override
	protected Boolean isSuccess(String result) {
		try {
			JSONObject responseData = new JSONObject(result);
			atvarURL = responseData.optString("imgURL");
			// Any status other than "0", and text that is not JSON, yields false; atvarURL is
			// still overwritten whenever parsing succeeds.
			if (responseData.optString("status").equalsIgnoreCase("0")) {
				DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(atvarURL);
				return true;
			}
		} catch (JSONException e) {
			Log.e(getClass().getSimpleName(), e.getMessage());
		}
		return false;
	}

	@Override
	protected void afterHandle() {
		if(isSuccess){
			// The context must be a MyselfInfoActivity, or this cast throws ClassCastException.
			MyselfInfoActivity activity = (MyselfInfoActivity) ctx;
			activity.bindNewAvatar(atvarURL);
		}
	}

}
