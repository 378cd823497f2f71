/*
 * Opens a payment page for a bill inside a WebView. onCreate reads the bill id, coupon ids and
 * cashback option from the Intent, plus the device id and a local IP address. Only if that address
 * passes isIP does it post a request for the payment URL; otherwise it shows a failure view and
 * hides the WebView. The JSON reply reaches handForYiBao through handleMessage, and its data field
 * is loaded into the WebView. When a finished page has the vpn scheme, the screen broadcasts
 * any_pay_success within its own package and closes.
 */
package com.tortatro.yifengmerchant.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.handler.BaseHandler;
import com.tortatro.yifengmerchant.listener.HandleMessageListener;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class YiBaoPayBillActivity extends BaseActivity implements HandleMessageListener {

	private static final String TAG = YiBaoPayBillActivity.class.getSimpleName();
	
	private ImageView mBack;
	
	private WebView mWebView;
	
	private ProgressBar mLoadingView;
	
	private String mBillId;
	
	private String mTerminalId;
	
	private String mUserIp;
	
	private String mCashBackDefaultUse;
	
	private String mCouponId;
	
	/**
	 * Passed as the Handler to HttpPostThread; it shares its name with the handForYiBao method
	 * below.
	 */
	BaseHandler handForYiBao = new BaseHandler(this);
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		setContentView(R.layout.activity_yibaopay);
		
		mBack = (ImageView) findViewById(R.id.yibao_back);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				YiBaoPayBillActivity.this.finish();
			}
		});
		
		mLoadingView = (ProgressBar) findViewById(R.id.loading);
		// Shown from the start and hidden when a page finishes or fails, or when the response data
		// is null.
		mLoadingView.setVisibility(View.VISIBLE);
		
		// Must run before payByYiBao, which reads the WebView's user-agent string.
		initWebView();
		
		initRequestParameter();
		
		// An empty or null address fails isIP, so no payment request is made.
		if(isIP(mUserIp)) {
			payByYiBao();
		} else {
			findViewById(R.id.failed_comment).setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
		}
	}

	private void initRequestParameter() {
		mBillId = getIntent().getStringExtra("product_billid");
		
		mCouponId =getIntent().getStringExtra("couponIds");
		
		mCashBackDefaultUse =getIntent().getStringExtra("cashbackUse");
		
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		mTerminalId = tm.getDeviceId();
		mUserIp = getUserIp();
	}
	
	/**
	 * Sends the bill, user, coupon and cashback values together with this device's id, WebView
	 * user agent and the IP already checked in onCreate.
	 */
	private void payByYiBao(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("billId", mBillId));
		params.add(new BasicNameValuePair("userId", AuthUtil.getUserId(this)));
		params.add(new BasicNameValuePair("terminalid", mTerminalId));
		params.add(new BasicNameValuePair("userua", mWebView.getSettings().getUserAgentString()));
		params.add(new BasicNameValuePair("userip", mUserIp));
        params.add(new BasicNameValuePair("fcallbackurl", "https://m.shop.example"));
        params.add(new BasicNameValuePair("couponIds", mCouponId));
        params.add(new BasicNameValuePair("cashbackUse", mCashBackDefaultUse));
        
		
		ThreadPoolUtils.execute(new HttpPostThread(handForYiBao, "https://api.shop.example/order/paymb/goyeepay", params, 0));
	}
	
	 /**
	  * CommonUtil.getResponseData yields the body text or null. Status "0" loads the URL from the
	  * JSON data field, and the progress bar stays until that page finishes. Any other status
	  * shows errmsg and closes the screen. A JSONException is only printed, which leaves the
	  * progress bar visible.
	  */
	 public void handForYiBao(Message msg) {
		String data = CommonUtil.getResponseData(this, msg);
		
		if (data != null) {
			AppLog.LOG(TAG, "yibao pay url is " + data);
            try {
    			JSONObject jsonObj = new JSONObject(data);
    			if("0".equals(jsonObj.optString("status"))) {
            		String url = jsonObj.optString("data");
            		mWebView.loadUrl(url);
            		
    			} else {
    				Toast.makeText(YiBaoPayBillActivity.this, jsonObj.optString("errmsg"), Toast.LENGTH_SHORT).show();
    				finish();
    			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        } else {
        	mLoadingView.setVisibility(View.GONE);
        }
	}
	
	
	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.panoramic);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);


		// This client drives the progress bar and detects when payment has ended.
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.i(TAG, "start loading URL: " + url);
				mLoadingView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				AppLog.LOG(TAG, "yibao pay url is " + url);
				mLoadingView.setVisibility(View.GONE);
				// the payment page redirects to a vpn:// address once payment succeeded
				if (url != null && "vpn".equalsIgnoreCase(Uri.parse(url).getScheme())) {
					// setPackage limits delivery of the broadcast to receivers in this app.
					Intent intent = new Intent("any_pay_success");
					intent.setPackage(YiBaoPayBillActivity.this.getPackageName());
					YiBaoPayBillActivity.this.sendBroadcast(intent);
					YiBaoPayBillActivity.this.finish();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				AppLog.LOG(TAG, "yibao pay failingUrl is " + failingUrl);
				mLoadingView.setVisibility(View.GONE);	
            }
		});
	}

	/**
	 * Prefers the Wi-Fi address when Wi-Fi is on and reports a nonzero address. Otherwise it
	 * returns the first interface address that CommonUtil.isIPAddress accepts. If neither yields
	 * one, including after a SocketException, the empty string is returned.
	 */
	private String getUserIp() {
		String ip = "";
		
		WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(WIFI_SERVICE);
		
		if(wifiManager.isWifiEnabled() && wifiManager.getConnectionInfo().getIpAddress() != 0) {
			ip = intToIp(wifiManager.getConnectionInfo().getIpAddress());
			AppLog.LOG(TAG, "wifi manager ip is " + ip);
		}
		
		if (CommonUtil.isEmpty(ip)) {
			try {
				for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
						.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (inetAddress != null) {
							if (CommonUtil.isIPAddress(inetAddress.getHostAddress())) {
								ip = inetAddress.getHostAddress();
								AppLog.LOG(TAG, "mobile network manager ip is " + ip);
								return ip;
							}
						}
					}
				}
			} catch (SocketException ex) {
				AppLog.LOG("WifiPreference IpAddress", ex.toString());
			}
		}
		
		return ip;
	}
	
	private String intToIp(int ipInt) {
		StringBuilder sb = new StringBuilder();
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);
		return sb.toString();
	}



	private boolean isIP(String addr) {
		if (null != addr && addr.length() >= 7 && addr.length() <= 15
				&& !"".equals(addr)) {
			String rexp = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
			Pattern pat = Pattern.compile(rexp);
			Matcher mat = pat.matcher(addr);
			boolean ipAddress = mat.find();
			return ipAddress;
		}
		return false;
	}

	/**
	 * Every message is forwarded to handForYiBao; identification is not used.
	 */
	@Override
	public void handleMessage(Message msg, String identification) {
		handForYiBao(msg);
	}
}
