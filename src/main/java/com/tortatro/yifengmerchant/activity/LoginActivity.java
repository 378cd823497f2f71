/*
 * Signs a merchant in by phone number and password, and can also request an SMS code behind an
 * image captcha. Each network step runs on the thread pool through HttpPostThread, and its reply
 * arrives through a handler. A successful login stores the account data, then chains in order:
 * fetch the chat account (handForLogin), log into chat, load merchant info, fetch permissions
 * (handForPermission). The last step broadcasts user init and leaves the screen. mProgressDialog
 * and mDialog are shared by these callbacks, so each hide or dismiss depends on an earlier show or
 * button click.
 */
package com.tortatro.yifengmerchant.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.helper.MerchantInfoHelper;
import com.tortatro.yifengmerchant.activity.helper.MerchantInfoHelper.MerchantInfoListener;
import com.tortatro.yifengmerchant.handler.LoginHandler;
import com.tortatro.yifengmerchant.handler.SendSMSHandler;
import com.tortatro.yifengmerchant.im.helper.DemoHelper;
import com.tortatro.yifengmerchant.model.AccountInfo;
import com.tortatro.yifengmerchant.model.HXAccountInfo;
import com.tortatro.yifengmerchant.model.MerchantInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	private static final String TAG = LoginActivity.class.getSimpleName();
	private Button mSMSCodeBtn;
	private EditText mPhoneView;
	private EditText mPasswordView;
	private Button mLoginBtn;
	private ProgressDialog mProgressDialog; //正在登陆窗口
	/**
	 * Holds the captcha dialog from its confirm click, so onSMSSentSuccess can close it later; it
	 * stays null until that button has been pressed once.
	 */
	private DialogInterface mDialog;
	private TextView helpView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_login);
		
		initView();

	}

	private void initView() {
		MyOnclickListener listener = new MyOnclickListener();
		mLoginBtn = (Button) findViewById(R.id.login);
		mLoginBtn.setOnClickListener(listener);
		mPhoneView = (EditText) findViewById(R.id.phone_num);
		mPasswordView = (EditText) findViewById(R.id.password);
		mPasswordView.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		mSMSCodeBtn = (Button) findViewById(R.id.get_smscode);
		helpView = (TextView) findViewById(R.id.help);
		
		mSMSCodeBtn.setOnClickListener(listener);
		helpView.setOnClickListener(listener);
	}

	private class MyOnclickListener implements OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login:
				doLogin();
				break;
			case R.id.get_smscode:
				getSMSCode();
				break;
			case R.id.help:
				callForHelp();
				break;
			}
		}
	}
	
	/**
	 * Reloads the captcha image for this device; the non-cache options make each tap fetch a new
	 * image instead of showing the stored one.
	 */
	private void refreshVCode(ImageView imageView) {
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("https://api.merchantapp.example/vcode?")
				.append("clientid=").append(CommonUtil.getDeviceId(this)).append("&")
				.append("num=4&width=60&height=30");
	
		ImageLoader.getInstance().displayImage(urlBuffer.toString(), imageView, ImageLoaderOptions.getInstance().getNonCacheImageLoaderOptions());
	}
	
	/**
	 * Sends the captcha answer and the phone number in the query string with an empty POST body;
	 * SendSMSHandler receives the reply.
	 */
	private void sendSMS(String vCode) {
		// Exactly four letters, digits or underscores: "a1B2" passes, "abc" or "abcde" shows the
		// toast and sends nothing.
		Pattern p = Pattern.compile("^\\w{4}$");
		Matcher m = p.matcher(vCode);
		if (!m.matches()) {
			Toast.makeText(this, "请输入4位验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = "https://api.merchantapp.example/sms1/sendSmsCodeForLogin" + "?"
				+ "vcode=" + vCode + "&"
				+ "clientid=" + CommonUtil.getDeviceId(this) + "&"
				+ "mobile_num=" + mPhoneView.getText().toString();
		AppLog.LOG(TAG, url);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Shown before the request starts; onSMSSentSuccess or onSMSSentFail must later dismiss
		// it.
		showProgressDialog();
		HttpPostThread thread = new HttpPostThread(new SendSMSHandler(this), url, params, 0);
		ThreadPoolUtils.execute(thread);
	}

	/**
	 * Checks the phone number first, then opens a dialog holding the captcha image and an input
	 * field; the SMS request starts only from the dialog's confirm button.
	 */
	private void getSMSCode() {
		String phoneNum = mPhoneView.getText().toString();
		if(CommonUtil.isEmpty(phoneNum)) {
			ShowDialog("手机号码不能为空");
			return;
		}
		// Eleven digits starting with 1: "13812345678" matches, while "12812345678" and ten-digit
		// numbers are rejected.
		Pattern p = Pattern.compile("^1[3,4,5,7,8]\\d{9}$");
		Matcher m = p.matcher(phoneNum);
		if (!m.matches()) {
			ShowDialog("请输入正确的手机号码");
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogView = inflater.inflate(R.layout.dialog_login, null);
		
		ImageView smscodeImg = (ImageView) dialogView.findViewById(R.id.smscode_img);
		final EditText vCodeTextView = (EditText) dialogView.findViewById(R.id.smscode);
		smscodeImg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				refreshVCode((ImageView) v);
			}
		});
		// Loads the first captcha at once; later taps on the image load a new one.
		refreshVCode(smscodeImg);
		new AlertDialog.Builder(this).setTitle("请输入验证码")
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Kept so the dialog can be closed after the SMS request succeeds.
						mDialog = dialog;
						try {
							// Clearing the private mShowing flag of the Dialog superclass makes
							// the automatic dismiss after this click do nothing. The dialog stays
							// open while the SMS request runs, or after a wrong answer.
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
							//将mShowing变量设为false，表示对话框已关闭  
							field.set(dialog, false);
						} catch (NoSuchFieldException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}  

						sendSMS(vCodeTextView.getText().toString());
					}
				})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						// Restores the flag in case confirm cleared it earlier; otherwise the
						// dismiss below would do nothing and cancel could not close the dialog.
						Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						//将mShowing变量设为true，使对话框可以正常关闭  

						field.set(dialog, true);
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}  
					
					dialog.dismiss();
				}
				})
			.setView(dialogView)
			.show();
	}

	
	/**
	 * Validates phone and password in that order, showing the first problem in a dialog, then
	 * posts the authenticate request. LoginHandler receives the reply.
	 */
	private void doLogin() {
		String phoneNum = mPhoneView.getText().toString();
		if(CommonUtil.isEmpty(phoneNum)) {
			ShowDialog("手机号码不能为空");
			return;
		}
		Pattern p = Pattern.compile("^1[3,4,5,7,8]\\d{9}$");
		Matcher m = p.matcher(phoneNum);
		if (!m.matches()) {
			ShowDialog("请输入正确的手机号码");
			return;
		}
		String pwd = mPasswordView.getText().toString();
		if (CommonUtil.isEmpty(pwd)) {
			ShowDialog("密码不能为空");
			return;
		}
		// The phone number needs no encoding because the pattern above allows only digits; the
		// password is URI-encoded so characters such as & or = cannot split the query.
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("https://api.merchantapp.example/account/authenticate?")
			.append("usermobile=").append(phoneNum).append("&")
			.append("password=").append(Uri.encode(pwd)).append("&")
			.append("clientid=").append(CommonUtil.getDeviceId(this)).append("&")
			.append("usertype=").append("merchant");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		showProgressDialog();
		HttpPostThread thread = new HttpPostThread(new LoginHandler(this), urlBuffer.toString(), params, 0);
		ThreadPoolUtils.execute(thread);
	}
	
	/**
	 * Shows a plain message with a single confirm button for validation errors.
	 */
	private void ShowDialog(String msg){  
	    new AlertDialog.Builder (this).setMessage(msg)  
	    .setPositiveButton("确认", new DialogInterface.OnClickListener() {  
	    
	    public void onClick(DialogInterface dialog, int which) {  
	        dialog.dismiss();  
	    }  
	})  
	    .show();   
	}
	
	/**
	 * Stores id, phone and sync info before starting the chat account request, because
	 * getHuanXinAccount reads the user id back from AuthUtil.
	 */
	public void onLoginSuccess(AccountInfo accountInfo) {
		AuthUtil.storeUserId(this, accountInfo.getMerchant_id());
		AuthUtil.storeUserPhone(this, mPhoneView.getText().toString());
		AuthUtil.storeSyncInfo(this, accountInfo.getmSyncInfo().toString());
		
		getHuanXinAccount();
		// The progress dialog closes here while the chat, merchant and permission steps still run
		// in the background.
		hideProgressDialog();
	}
	
	/**
	 * Fetches merchant info and saves its cert status and city code. On success it moves on to the
	 * permission request; on null it stops with a toast.
	 */
	private void loadMerchantInfo(){
		MerchantInfoHelper helper = new MerchantInfoHelper(this, null);
		helper.loadMerchantInfo(false, new MerchantInfoListener(){

			@Override
			public void onMerchantInfo(final MerchantInfo merchantInfo) {
				if( merchantInfo == null){
					// The toast and dialog work is posted to the main thread so it is valid
					// whichever thread the listener runs on.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							hideProgressDialog();
							Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.error_load_merchant_info), Toast.LENGTH_SHORT).show();
						}
					});
				}
				else{
					AuthUtil.storeCertStatus(LoginActivity.this, merchantInfo.getMerchant_certstatus());
					AuthUtil.storeCityCode( merchantInfo.getMerchant_citycode());
					
					getPermissionByMerchant();
				}
				
			}
			
		});
	}
	
	/**
	 * Created with the activity, so it handles the chat account reply on the main thread. A parsed
	 * account logs into chat and continues to merchant info; a null response or failed parse stops
	 * the chain.
	 */
	@SuppressLint("HandlerLeak")
	Handler handForLogin = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String responseData = CommonUtil.getResponseData(LoginActivity.this, msg);
			if(responseData != null ){
				HXAccountInfo account = JsonParser.parseHXAccount(responseData);
				if(account != null){
					DemoHelper.getInstance().login(account);
					loadMerchantInfo();
				}else{
					hideProgressDialog();
				}
			}else{
				hideProgressDialog();
			}
			
		}
		
	};
	
	/**
	 * Last step of the login chain: stores the permission code, then asks listeners to register
	 * push and load badges. If parsing or success checking fails, nothing is stored and the screen
	 * stays open.
	 */
	@SuppressLint("HandlerLeak")
	Handler handForPermission = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideProgressDialog();
			String responseData = CommonUtil.getResponseData(LoginActivity.this, msg);
			if(responseData != null && JsonParser.isSuccess(responseData)){
				try {
					JSONObject object = new JSONObject(responseData);
					String permission = object.optString("permission");
					AuthUtil.storePermissionCode(getApplicationContext(), permission);
					
					Intent intent = new Intent("com.tortatro.yifengmerchant.inituser");
					intent.putExtra("need_regiterpush", "Y");
					intent.putExtra("need_loadbadge", "Y");
					LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(intent);
					
					// A login asked for by a screen (the wallet page) goes back to it; else the frame.
					if (getCallingActivity() != null) {
						setResult(RESULT_OK);
					} else {
						Intent goFrameIntent = new Intent(LoginActivity.this, FrameActivity.class);
						startActivity(goFrameIntent);
					}
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	};
	
	/**
	 * Asks for the chat account of the merchant id stored by onLoginSuccess; handForLogin receives
	 * the reply.
	 */
	private void getHuanXinAccount(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userType", "merchant"));
		params.add(new BasicNameValuePair("accountId", AuthUtil.getUserId(this)));
		AppLog.LOG(TAG, "get account of huanxin, parameter is " + params.toString());
		ThreadPoolUtils.execute(new HttpPostThread(handForLogin, "https://api.merchantapp.example/material/im/getEaseAccount", params, 0));

	}
	
	/**
	 * Shows the server's failure text and closes the progress dialog opened by doLogin.
	 */
	public void onLoginFail(String result) {
		new AlertDialog.Builder(this)
			.setMessage(result)
			.setTitle("登陆失败")
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}})
				.show();
		hideProgressDialog();
	}
	
	/**
	 * Posts the stored merchant id; handForPermission reads the permission field from the reply.
	 */
	private void getPermissionByMerchant(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("merchantId", AuthUtil.getUserId(getApplicationContext())));
		AppLog.LOG(TAG, "getPermissionByMerchant, parameter is " + params.toString());
		ThreadPoolUtils.execute(new HttpPostThread(handForPermission, "https://api.merchantapp.example/material/merchant/getMerchantCertStatus", params, 0));
	
	}

	/**
	 * Returning true consumes every key. Back opens the home screen instead of finishing this
	 * screen, so the login cannot be skipped by going back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK ) {
			Intent i = new Intent(Intent.ACTION_MAIN);
	        i.addCategory(Intent.CATEGORY_HOME);
	        startActivity(i);
		} 
		return true;
	}

	/**
	 * Needs mDialog from the confirm click. It restores mShowing so that dismiss really closes the
	 * captcha dialog.
	 */
	public void onSMSSentSuccess() {
		hideProgressDialog();
		try {  
		     Field field = mDialog.getClass().getSuperclass().getDeclaredField("mShowing");    
		     field.setAccessible(true);  
		     //将mShowing变量设为true，使对话框可以正常关闭  
		     field.set(mDialog, true);  
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}  
		mDialog.dismiss();
		Toast.makeText(this, "短信验证码发送成功，请查收", Toast.LENGTH_LONG).show();
		
	}
	
	/**
	 * Creates a new non-cancelable dialog on each call and replaces the reference, so only the
	 * latest one can be hidden.
	 */
	private void showProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage("登录中...");
		mProgressDialog.show();
	}
	
	/**
	 * Fails if no progress dialog has been shown yet; every caller runs after a request opened by
	 * showProgressDialog.
	 */
	private void hideProgressDialog() {
		mProgressDialog.dismiss();
	}

	public void onSMSSentFail() {
		hideProgressDialog();
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in and does not place the call.
	 */
	private void callForHelp() {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:400-000-0000");
		intent.setData(data);
		startActivity(intent);
	}
}
