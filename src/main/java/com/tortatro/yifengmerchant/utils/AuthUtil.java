/*
 * Keeps the logged-in merchant's session data in one private preferences file named UserInfo: user
 * id, phone, name, certification status, unread order count, sync info, permission code, city
 * code, per-conversation request counts and a serialized merchant object. Each store method writes
 * one key and commits it synchronously, and each getter reads it back with a fixed default. logout
 * empties UserInfo and then every group recorded by CacheUtil, so every value kept here is gone
 * after it.
 */
package com.tortatro.yifengmerchant.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.BaseApplication;
import com.tortatro.yifengmerchant.model.MerchantInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * user login information util
 */
public class AuthUtil {

	private static final String TAG = "AuthUtil";

	/**
	 * JSON field names read from the authentication response.
	 */
	private static final String RESP_STATUS = "acctStatus";
	private static final String EXTRA_ID = "extraId";

	/**
	 * return user current valid login userId
	 * 
	 * @param respJson
	 * @return null for invalid authentication
	 */
	public static String getLoginUserId(String respJson) {
		// Returns null both for malformed JSON (which is logged) and for acctStatus "3". Any other
		// status, including a missing one, yields extraId, or "" when extraId is absent. Example:
		// {"acctStatus":"1","extraId":"42"} returns "42", while status "3" returns null; optString
		// turns a numeric 3 into "3" as well.
		try {
			JSONObject json = new JSONObject(respJson);
			String status = json.optString(RESP_STATUS);
			// invalid authentication
			if ("3".equals(status)) {
				return null;
			}
			return json.optString(EXTRA_ID);
		} catch (JSONException e) {
			AppLog.LOG(TAG,
					"Exception occurred parsing authentication response, " + e.toString());
		}
		return null;
	}

	/**
	 * 存储用户id,登陆成功后赋值
	 */
	public static void storeUserId(Context context, String user_id) {
		//存对象，将对象的属性保存到SharedPreferences中
		// 先获得SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		// commit() writes synchronously before returning, so a getter called right after sees the
		// value; its boolean result is ignored.
		SharedPreferences.Editor spe = sp.edit();

		spe.putString("userId", user_id);

		// 调用commit()提交数据
		spe.commit();
	}

	/**
	 * 获取用户id，如果没有获取成功，返回“”
	 */
	public static String getUserId(Context ctx) {
		// A null context gives "", the same as when no user id was ever stored.
		if (ctx == null)
			return "";
		// 对象获取方式
		SharedPreferences carPrefer = ctx.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);

		return carPrefer.getString("userId", "");
	}

	/**
	 * 存储认证状态
	 * @param user_cert  认证信息
	 */
	public static void storeCertStatus(Context context, String user_cert) {
		SharedPreferences sp = context.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();

		spe.putString("CertStatus", user_cert);

		// 调用commit()提交数据
		spe.commit();
	}
	
	/**
	 * 存储未读订单数量
	 * @param order_unread
	 */
	public static void storeUnreadOrderNum(Context context, String order_unread) {
		SharedPreferences sp = context.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();

		spe.putString("UnreadOrderNum", order_unread);

		// 调用commit()提交数据
		spe.commit();
	}
	
	
	/**
	 * 获取未读订单数量
	 */
	public static String getUnreadOrderNum(Context ctx) {
		// The count is kept as a string; a null context or a missing key both give "0".
		if (ctx == null)
			return "0";

		SharedPreferences carPrefer = ctx.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);

		return carPrefer.getString("UnreadOrderNum", "0");
	}

	/**
	 * 获取认证状态
	 */
	public static String getCertStatus(Context ctx) {
		// Certification status defaults to "0" for a null context or when it was never stored.
		if (ctx == null)
			return "0";
		// 对象获取方式
		SharedPreferences carPrefer = ctx.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);

		return carPrefer.getString("CertStatus", "0");
	}

	/**
	 * 存储用户phone,登陆成功后赋值
	 */
	public static void storeUserPhone(Context context, String user_phone) {
		// 存对象，将对象的属性保存到SharedPreferences中
		// 先获得SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();

		spe.putString("UserPhone", user_phone);

		// 调用commit()提交数据
		spe.commit();
	}

	/**
	 * 获取用户phone，如果没有获取成功，返回“”
	 */
	public static String getUserPhone(Context ctx) {
		// 对象获取方式
		SharedPreferences carPrefer = ctx.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);

		// ctx must be non-null here; an unset phone gives "".
		return carPrefer.getString("UserPhone", "");
	}
	
	/**
	 * 存储同步信息
	 */
	public static void storeSyncInfo(Context context, String user_phone) {
		// 存对象，将对象的属性保存到SharedPreferences中
		// 先获得SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();

		// The argument is saved under "sync_info"; getSyncInfo returns "" until it is set.
		spe.putString("sync_info", user_phone);

		// 调用commit()提交数据
		spe.commit();
	}

	/**
	 * 获取同步信息，如果没有获取成功，返回“”
	 */
	public static String getSyncInfo(Context ctx) {
		// 对象获取方式
		SharedPreferences carPrefer = ctx.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);

		return carPrefer.getString("sync_info", "");
	}

	/**
	 * 存储用户name,登陆成功后赋值
	 */
	public static void storeUserName(Context context, String user_name) {
		// 存对象，将对象的属性保存到SharedPreferences中
		// 先获得SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();

		spe.putString("userName", user_name);

		// 调用commit()提交数据
		spe.commit();
	}

	/**
	 * 获取用戶name，如果没有获取成功，返回“”
	 */
	public static String getUserName(Context ctx) {
		// 对象获取方式
		SharedPreferences carPrefer = ctx.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);

		return carPrefer.getString("userName", "");
	}

	/**
	 * Logout user, clearing cached user
	 * 
	 * @param context
	 */
	public static void logout(Context context) {
		// clear user information
		CacheUtil.clear(context, "UserInfo");
		// clear cached user data
		CacheUtil.clearCache(context);
	}

	// key of merchant info
	private static final String KEY_MERCHANT = "cache_key_login_merchant";

	/**
	 * Removes only the merchant object key and leaves the other UserInfo values in place.
	 */
	public static void clearMerchantInfoFromCache(Context context){
		SharedPreferences sp = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		spe.remove(KEY_MERCHANT);
		spe.commit();
	}
	
	
	public static void cacheMerchantInfo(Context context, 
										MerchantInfo info) {
		// 存对象，将对象的属性保存到SharedPreferences中
		// 先获得SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		// The merchant object is stored as the string produced by CommonUtil.Object2String and is
		// read back with String2Object.
		spe.putString(KEY_MERCHANT, 
				CommonUtil.Object2String(info));
		spe.commit();
	}


	public static MerchantInfo getMerchantInfoFromCache(Context context) {
		SharedPreferences sp = context.getSharedPreferences("UserInfo", 
														Context.MODE_PRIVATE);
		String json = sp.getString(KEY_MERCHANT, "");
		// An absent or empty entry returns null. Otherwise the decoded object is cast to
		// MerchantInfo, so the entry must have been written by cacheMerchantInfo.
		if (!CommonUtil.isEmpty(json)) {
			return (MerchantInfo) CommonUtil.String2Object(json);
		} else {
			return null;
		}
	}
	
	private static final String KEY_CITY_CODE = "city_code";
	
	public static void storeCityCode(String cityCode) {
		// The city code is stored through the application instance instead of a caller context, so
		// it can be called where no context is at hand. It still lands in the same UserInfo file
		// and is cleared by logout.
		BaseApplication app = BaseApplication.getInstance();
		SharedPreferences sp = app.getSharedPreferences(
										"UserInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		spe.putString(KEY_CITY_CODE, cityCode);
		spe.commit();
	}
	
	/**
	 * return current city code
	 * @return
	 */
	public static String getCityCode() {
		BaseApplication app = BaseApplication.getInstance();
		SharedPreferences sp = app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// Returns "" when no city has been stored.
		return sp.getString(KEY_CITY_CODE, "");
	}
	
	/**
	 * store a new request coming notification
	 * @param conversationId
	 */
	public static void storeNewRequest(String conversationId, int num_new) {
		AppLog.LOG(TAG, "a new material offer come, conversation id is " + conversationId);
		BaseApplication app = BaseApplication.getInstance();
		SharedPreferences sp = app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		// The conversation id itself is the key, so it shares the UserInfo namespace with the
		// fixed keys. An id equal to a string key such as "userId" would make getNewRequest's
		// getInt throw ClassCastException. A later call for the same id overwrites the count
		// rather than adding to it.
		spe.putInt(conversationId, num_new);
		spe.commit();
	}
	
	/**
	 * return the stored new request count of the conversation, 0 if none
	 * @param conversationId
	 * @return
	 */
	public static int getNewRequest(String conversationId) {
		AppLog.LOG(TAG, "get a new material offer come, conversation id is " + conversationId);
		BaseApplication app = BaseApplication.getInstance();
		SharedPreferences sp = app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// Returns 0 for a conversation with no stored count.
		return sp.getInt(conversationId, 0); 
	}
	
	// 存 merchant permission code
	public static void storePermissionCode(Context context, String code) {
		SharedPreferences sp = context.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();

		spe.putString("merchant_permission", code);

		// 调用commit()提交数据
		spe.commit();
	}

	/**
	 * 获取权限码
	 */
	public static String getPermissionCode(Context ctx) {
		// 对象获取方式
		SharedPreferences carPrefer = ctx.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);

		// The permission code defaults to "1" when none has been stored; ctx must be non-null.
		return carPrefer.getString("merchant_permission", "1");
	}
}
