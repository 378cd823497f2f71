/*
 * Shows a web page whose address arrives in the "push_url" extra, inside a Tencent X5 WebView with
 * a title bar, a loading bar and an error screen. The page talks back through a JavaScript bridge
 * named "threespaceweb": it can read the stored login info, open native login, recharge or
 * withdraw screens, and set the bar title. Page-load callbacks keep mPageUrl current, which the
 * bridge checks before giving out user data. Results of the login and recharge screens come back
 * through onActivityResult, which reloads or steps back in the web history.
 */
package com.tortatro.yifengmerchant.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.wallet.activity.BalanceCashOutActivity;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class ShowWebUrlActivity extends Activity {

	private static final String TAG = "ShowPushUrlActivity";
	
	/**
	 * Request code for LoginActivity; onActivityResult reloads the page when it returns with a
	 * non-zero result.
	 */
	private static final int LOGIN_ACTIVITY = 1;

	/**
	 * Request code for PayForMoneyManagerActivity; on a non-zero result the page steps back one
	 * entry and reloads.
	 */
	private static final int ACTIVITY_PAY_MONEY = 2;
	private ProgressBar mProgressBar;
	private RelativeLayout mParentView;
	private View mErrorView;
	private WebView mWebView;
	private String mTitle;
	/** The page shown now, as the bridge's calls come on another thread. */
	private volatile String mPageUrl;
	TextView titleTV; 
	TextView titleRightTV;
	private ImageView backbtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_push_webinfo);
		
		backbtn = (ImageView) findViewById(R.id.material_back);
		backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                    overridePendingTransition(0, R.anim.roll_down);
                }
            }
        });
		
		titleTV = (TextView) findViewById(R.id.push_web_title);
		// An optional right-hand label; when it is empty the label is hidden, but its click
		// listener is set either way.
		final String titleRight = getIntent().getStringExtra("push_title_right");
		
		titleRightTV = (TextView) findViewById(R.id.push_web_title_server);
		if(!CommonUtil.isEmpty(titleRight)) {
			titleRightTV.setText(titleRight);
			titleRightTV.setVisibility(View.VISIBLE);
			
		}else {
			titleRightTV.setVisibility(View.GONE);
		}
        
		titleRightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactService();
            }
        });
        
		mProgressBar = (ProgressBar) findViewById(R.id.loading);
		mParentView = (RelativeLayout) findViewById(R.id.view_content);
		
		mWebView = (WebView) findViewById(R.id.material_detail);
		
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // mixed content as a modern browser allows it: no insecure scripts on a secure page
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
		// Appends a marker to the default user agent so that served pages can tell they run inside
		// this app.
		String newUA = new StringBuffer(settings.getUserAgentString()).append(" Trispace Merchant/1.0").toString();
		settings.setUserAgentString(newUA);
		
		// The bridge must be added before the first loadUrl so that the first page already sees
		// window.threespaceweb.
		mWebView.addJavascriptInterface(new JSInterFace(), "threespaceweb");
		mWebView.setWebViewClient(new WebViewClient() {

			// Cancels every load with a certificate error, so such a page never shows.
			@Override
			public void onReceivedSslError(WebView webView,
					SslErrorHandler handler,
					SslError error) {
				handler.cancel();
			}

			// Any HTTP error response, even one for a sub-resource, replaces the whole content
			// area with the error view.
			@Override
			public void onReceivedHttpError(
					WebView view,
					WebResourceRequest request,
					WebResourceResponse response) {
				super.onReceivedHttpError(view, request, response);
				showErrorPage();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				AppLog.LOG(TAG, "errorcode is " + errorCode);
				showErrorPage();
			}

			@Override
			public void onReceivedError(WebView view,
					WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				Log.i(TAG, "onReceivedError: ");
				showErrorPage();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}

			// mPageUrl is set here, before the page's scripts run, so the bridge's host check sees
			// the page now loading.
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mPageUrl = url;
				mProgressBar.setVisibility(View.VISIBLE);
			}

			// Asks the page for its title once each load ends; the back button is made visible
			// here.
			@Override
			public void onPageFinished(WebView view, String url) {
				mProgressBar.setVisibility(View.GONE);
				initTitle();
				backbtn.setVisibility(View.VISIBLE);
			}
		});
		
		// A missing extra gives loadUrl a null address.
		String url = getIntent().getStringExtra("push_url");
		mWebView.loadUrl(url);
	
	}

	/**
	 * Runs the page's window.getTitle(); the text reaches titleTV only if the page then calls the
	 * bridge's setTitle.
	 */
	private void initTitle() {
		mWebView.loadUrl("javascript:window.getTitle()");
	}
	
	/**
	 * Shows the service number in a dialog; confirming opens the dialer with it filled in, and
	 * cancelling only closes the dialog.
	 */
	private void contactService() {
		AlertDialog.Builder builder  = new AlertDialog.Builder(ShowWebUrlActivity.this);
	    builder.setTitle(R.string.contact_service) ;
	    builder.setMessage("400-000-0000") ;
	    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	    	
			@Override 
	        public void onClick(DialogInterface dialog, int which) {
	            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
	    		startActivity(intent);
	        } 
	    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override 
	        public void onClick(DialogInterface dialog, int which) {
	        } 
	    }); 
	    builder.create().show();
	}
	
	/**
	 * The back key walks the web history first and closes the activity only when there is no
	 * earlier page.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 表示按返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack(); // 后退
			return true; // 已处理
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	/**
	 * Page-level analytics: onPageStart here pairs with onPageEnd in onPause under the same TAG.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart( TAG ); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd( TAG);
		MobclickAgent.onPause(this);
	}
	
	class JSInterFace {
        
		@JavascriptInterface
		public String getLoginUserInfo() {
			AppLog.LOG(TAG, "getCurrLftUser is called");
			// Only pages on the host of the pushed url, which the app's own server hands out, get it.
			String host = Uri.parse(getIntent().getStringExtra("push_url")).getHost();
			if (mPageUrl == null || host == null || !host.equals(Uri.parse(mPageUrl).getHost())) {
				return null;
			}
            SharedPreferences settings = ShowWebUrlActivity.this.getSharedPreferences(
                    "UserInfo", 0);
            String str = null;
            // Returns the "sync_info" string saved under "UserInfo", or null when nothing is
            // saved.
            if (settings != null) {
                 str = settings.getString("sync_info", null);
            }
            AppLog.LOG(TAG, "getCurrLftUser is called, found = " + (str != null));
            return str;
		}
		
		/**
		 * A null extraData opens login with no "extra_data" extra.
		 */
		@JavascriptInterface
		public void goNativeLogin(String extraData) {
			Intent intent = new Intent(ShowWebUrlActivity.this, LoginActivity.class);
            if(extraData != null) {
            	AppLog.LOG(TAG, "openLftRegForm is called， extradata is " + extraData);
               intent.putExtra("extra_data", extraData);
            }
            startActivityForResult(intent, LOGIN_ACTIVITY); 
		} 
		
		@JavascriptInterface
		public void gotoRechargeForAndroid(String data) {
			AppLog.LOG(TAG, "gotoRechargeForAndroid  data is " + data);
			// "0" stays only when data is not valid JSON; valid JSON without an "id" key yields ""
			// from optString.
			String biId = "0";
			try {
				JSONObject json = new JSONObject(data);
				biId = json.optString("id");
			} catch (JSONException e) {
			}
			Intent intent = new Intent(ShowWebUrlActivity.this, PayForMoneyManagerActivity.class);		
	        intent.putExtra("bill_id", biId);
			startActivityForResult(intent, ACTIVITY_PAY_MONEY); 
		}
		
		@JavascriptInterface
		public void gotoWithDraw(String data) {
			Intent intent = new Intent(ShowWebUrlActivity.this, BalanceCashOutActivity.class);
			startActivity(intent);	
		}
		
		/**
		 * Runs on the bridge thread, so it only stores the title and posts message 1 for the
		 * main-thread handler to show it.
		 */
		@JavascriptInterface
		public void setTitle(String title) {
			AppLog.LOG(TAG, "web title is " + title);
			mTitle = title;
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		} 
    }
	
	/**
	 * Results arrive for both request codes above; any other code falls through the switch.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		  // resultCode 0 is Activity.RESULT_CANCELED, so a cancelled login or payment leaves the
		  // page as it is.
		  if (resultCode == 0) {
             return;
		  }
		  switch (requestCode) {
		  case LOGIN_ACTIVITY:
			  AppLog.LOG(TAG, "loading url is " + mWebView.getUrl());
			  mWebView.reload();
			  break;
		  // Example: with history [list, bill], a finished payment steps back to list and reloads
		  // it; with no history nothing happens.
		  case ACTIVITY_PAY_MONEY:
              if (mWebView.canGoBack()) {
            	  mWebView.goBack();
            	  mWebView.reload();
              }
			  break;
		  }
	}
	
	
	/**
	 * Removes every child of the content area, the WebView among them, and puts the error view
	 * first at full size; nothing here brings the WebView back.
	 */
	private void showErrorPage() {
		initErrorPage();
		mParentView.removeAllViews();
		LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		mParentView.addView(mErrorView, 0, lay);
	}

	/**
	 * Inflates the error view once and reuses it on later errors.
	 */
	private void initErrorPage() {
		if (mErrorView == null) {
			mErrorView = View.inflate(this, R.layout.webview_load_error, null);
		}
	}

	/**
	 * Made while the activity is being constructed on the main thread, so handleMessage runs there
	 * and may touch titleTV; only what == 1 is acted on.
	 */
	private Handler handler = new Handler() {
	    public void handleMessage(Message message) {
	    	switch (message.what) {
	    	case 1:
	    		titleTV.setText(mTitle);
	    		break;
	    	}
	    }
	};
}
