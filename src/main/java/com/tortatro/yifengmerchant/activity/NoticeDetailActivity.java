/*
 * Shows one notice passed in through Intent extras, either as a web page in a WebView or as text
 * fetched from a server. onCreate reads the extras, initView binds the views and fills in title
 * and time, and initData picks the path from notice_action. For "2" it goes straight to
 * updateView; otherwise it posts to notice_url on a pool thread, and handForGetNotice gets the
 * reply, stores the parsed text in noticeMsg and then calls updateView.
 */
package com.tortatro.yifengmerchant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class NoticeDetailActivity extends BaseActivity{
	private static final String TAG = "NoticeDetailActivity";
	private TextView mTitleView;
	private TextView mTimeView;
	private TextView mMsgView;
	private WebView mMsgWebView;
	private View mMainLoading;
	private ImageView mBack;
	private String noticeId;
	private String noticeTitle;
	private String noticeTime;
	private String noticeMsg;
	private String noticeUrl;
	private String result = "F";
	private View mNoCentent;
	private String noticeAction;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notice_detail);
        noticeAction = getIntent().getStringExtra("notice_action");
        noticeUrl = getIntent().getStringExtra("notice_url");
        noticeId = getIntent().getStringExtra("notice_id");
        noticeTitle = getIntent().getStringExtra("notice_title");
        noticeTime = getIntent().getStringExtra("notice_time");
        initView();
        initData();
    }
    
    private void initView() {
    	mNoCentent = (View) findViewById(R.id.no_content);
    	mMainLoading = (View) findViewById(R.id.loading);
    	mTitleView = (TextView) findViewById(R.id.NoticeTitle);
    	mTimeView = (TextView) findViewById(R.id.NoticeTime);
    	mMsgView = (TextView) findViewById(R.id.NoticeMsg);
    	mMsgWebView = (WebView) findViewById(R.id.NoticeWebMsg);
    	mBack = (ImageView) findViewById(R.id.header_back);
    	MyOnClickLietener lietener = new MyOnClickLietener();
    	mBack.setOnClickListener(lietener);
    	mTitleView.setText(noticeTitle);
    	mTimeView.setText(noticeTime);
    	// noticeMsg is never taken from the Intent, so it is still null here; the body text is
    	// only set later by updateView once the fetch succeeds.
    	mMsgView.setText(noticeMsg);
	}
    private void initData() {
    	// Both refresh broadcasts go out every time a notice is opened, before either display path
    	// runs; the first reaches only receivers inside this app, the second is system-wide.
    	LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.tortatro.yifengmerchant.inituser"));
    	sendBroadcast(new Intent("com.tortatro.yifengmerchant.refresh.notice"));
		// The null check comes first, so a missing notice_action extra falls through to the text
		// path instead of throwing.
		if(noticeAction!=null&&noticeAction.equals("2")){
	        AppLog.LOG(TAG, "url .....");
			updateView();
		}else {
	        AppLog.LOG(TAG, "text .....");
	        AppLog.LOG(TAG, "content url ..... " + noticeUrl);
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	        // The request has no parameters and uses code 0; the reply is posted to
	        // handForGetNotice, which runs on the main thread because the Handler was created
	        // during construction.
	        ThreadPoolUtils.execute(new HttpPostThread(handForGetNotice, noticeUrl, nameValuePairs, 0));
		}
		
    }
    Handler handForGetNotice = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// result starts as null, so any code other than 200 also ends in the failure toast.
    		// For example, what=404 shows the URL-error toast and then, with result still null,
    		// the get_notices_failed toast as well.
    		String result = null;
    		if (msg.what == 404) {
    			Toast.makeText(NoticeDetailActivity.this,getResources().getString(R.string.url_address_error), Toast.LENGTH_SHORT).show();
    		}else if (msg.what == 100) {
    			Toast.makeText(NoticeDetailActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
    		}else if (msg.what == 200) {
    			result = (String) msg.obj;
    		}
    		AppLog.LOG(TAG, "result = " + result);
    		if (result != null && JsonParser.isSuccess(result)) {
    			noticeMsg = JsonParser.parseNoticeContent(result);
    			updateView();
    		}else {
    			Toast.makeText(NoticeDetailActivity.this, getResources().getString(R.string.get_notices_failed), Toast.LENGTH_SHORT).show();
    		}	
    	}
    };
    /**
     * The no-content placeholder is hidden in both branches, and only one of the WebView and the
     * text view is left visible.
     */
    private void updateView(){
    	mNoCentent.setVisibility(View.GONE);
    	if(noticeAction!=null&&noticeAction.equals("2")){
    		mMsgWebView.setVisibility(View.VISIBLE);
    		mMsgView.setVisibility(View.GONE);
        	// The spinner is shown before loadUrl is called, and the client below then toggles it
        	// for each page start and finish.
        	mMainLoading.setVisibility(View.VISIBLE);
        	mMsgWebView.setWebViewClient(new WebViewClient(){
    			@Override
    			public boolean shouldOverrideUrlLoading(WebView view, String url) {
    					// Loading the link in this same view and returning true keeps navigation
    					// inside the WebView instead of handing the URL to another app.
    					view.loadUrl(url);
    					return true;
    			}
    			@Override
    			public void onPageStarted(WebView view, String url, Bitmap favicon) {
    					Log.i(TAG, "start loading URL: " + url);
    					mMainLoading.setVisibility(View.VISIBLE);
    			}
    			@Override
    			public void onPageFinished(WebView view, String url) {
    					Log.i(TAG, "Finished loading URL: " + url);
    					mMainLoading.setVisibility(View.GONE);
    			}
    			@Override
    			public void onReceivedSslError(WebView view,
    					SslErrorHandler handler, SslError error) {
    				handler.cancel();// 拒绝无效的网站证书
    			}
        	});
        	mMsgWebView.loadUrl(noticeUrl);
    	}else {
    		mMsgWebView.setVisibility(View.GONE);
    		mMsgView.setVisibility(View.VISIBLE);
    		mMsgView.setVisibility(View.VISIBLE);
            mMsgView.setText(noticeMsg);
		}
    	
    }
	
    /**
     * Returning true for every key consumes all key events; Back always closes the screen and
     * never steps back through the WebView's history.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	finish();
	    }
	    return true;
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    	// These Umeng page and session calls are paired with the end and pause calls in onPause,
    	// using TAG as the page name.
    	MobclickAgent.onPageStart(TAG);
    	MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd(TAG);
    	MobclickAgent.onPause(this);
    }
    
	/**
	 * Only the header back button is handled; it closes the activity just as the Back key does.
	 */
	private class MyOnClickLietener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.header_back:
				finish();
				break;
			default:
				break;
			}
		}
		
	}
}
