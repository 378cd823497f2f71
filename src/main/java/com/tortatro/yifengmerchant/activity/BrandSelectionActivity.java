/*
 * Lets the merchant pick one brand and returns its name to the caller. onCreate reads the
 * "upd_url" prefix, binds the list to the adapter and requests the merchant's brands.
 * handForMerchantBrandList refills the shared mMerchantBrands list that the adapter reads. Tapping
 * a row stores that brand's id and name and posts to the prefix plus the id. handForUpdateMaterial
 * then finishes with RESULT_OK and the name in "result" when the reply reports success, and
 * otherwise shows an error toast.
 */
package com.tortatro.yifengmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.adapter.SearchBrandAdapter;
import com.tortatro.yifengmerchant.model.BrandInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BrandSelectionActivity extends BaseActivity {

	/**
	 * Prefix from the "upd_url" extra; the chosen brand id is appended to it in updateMaterial.
	 */
	private String url;
	private String id;
	private String name;

	private static final String TAG = "BrandSelectionActivity";
	private ImageView mBack;
	private ListView mMallListView;
	private SearchBrandAdapter mAdapter;
	/**
	 * The adapter holds this same list instance, so updates must clear and refill it rather than
	 * assign a new list.
	 */
	private List<BrandInfo> mMerchantBrands = new ArrayList<BrandInfo>();

	private ProgressBar mLoadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brandselection);

		url = this.getIntent().getStringExtra("upd_url");

		initView();

		getMerchantBrandList();
	}

	private void initView() {
		mLoadingView = (ProgressBar) findViewById(R.id.loading);
		mLoadingView.setVisibility(View.VISIBLE);

		mBack = (ImageView) findViewById(R.id.header_back);

		// Prepare for brand list
		mMallListView = (ListView) findViewById(R.id.list);
		mAdapter = new SearchBrandAdapter(mMerchantBrands, BrandSelectionActivity.this);
		mMallListView.setAdapter(mAdapter);
		mMallListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// position indexes mMerchantBrands directly, matching the adapter's order.
				BrandInfo brandInfo = mMerchantBrands.get(position);
				id = brandInfo.getId();
				name = brandInfo.getName();
				updateMaterial();
			}
		});

		MyOnClickLietener clickLietener = new MyOnClickLietener();
		mBack.setOnClickListener(clickLietener);
	}

	private void updateMaterial() {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Plain concatenation: a prefix P and id "5" give the URL "P5".
		String updateUrl = url + id;
		AppLog.LOG(TAG, updateUrl);
		// The id travels only in the URL; the POST body has no parameters.
		HttpPostThread thread = new HttpPostThread(handForUpdateMaterial, updateUrl, params, 0);
		ThreadPoolUtils.execute(thread);
	}

	Handler handForUpdateMaterial = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = null;
			// 404 and 100 get their own toasts; these and any other non-200 code leave result
			// null.
			if (msg.what == 404) {
				Toast.makeText(BrandSelectionActivity.this, getResources().getString(R.string.url_address_error), Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				Toast.makeText(BrandSelectionActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				result = (String) msg.obj;
			}
			AppLog.LOG(TAG, "result = " + result);
			// A null result or an unsuccessful body falls through to the update-error toast, so a
			// 404 shows two toasts in a row.
			if (result != null && JsonParser.isSuccess(result)) {
				AppLog.LOG(TAG, id + "    " + name);
				Intent intent = new Intent();
				intent.putExtra("result", name);
				setResult(RESULT_OK, intent);
				// The activity stays open on failure, so the user can pick another row.
				finish();
			} else {
				Toast.makeText(BrandSelectionActivity.this, getResources().getString(R.string.error_update_material), Toast.LENGTH_SHORT).show();
			}
		};
	};

	// Get merchant brand
	private void getMerchantBrandList() {
		List<NameValuePair> pairList = new ArrayList<NameValuePair>();
		pairList.add(new BasicNameValuePair("merchantId", AuthUtil.getUserId(BrandSelectionActivity.this)));
		HttpPostThread thread = new HttpPostThread(handForMerchantBrandList, "https://api.merchant-service.example/material/merchant/getBrandsByMerchant", pairList, 0);
		ThreadPoolUtils.execute(thread);
	}

	Handler handForMerchantBrandList = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null response skips the refresh and leaves the loading spinner visible.
			String retString = CommonUtil.getResponseData(BrandSelectionActivity.this, msg);
			if (retString != null) {
				List<BrandInfo> list = JsonParser.getBrandList(retString);
				// A null parse result also leaves the old list and the spinner as they were.
				if (list != null) {
					mMerchantBrands.clear();
					mMerchantBrands.addAll(list);
					mLoadingView.setVisibility(View.GONE);
					mAdapter.notifyDataSetChanged();
				}
			}
		};
	};

	private class MyOnClickLietener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// One listener serves this screen, so it branches on the clicked view's id.
			if (v.getId() == R.id.header_back) {
				finish();
			}

		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired with onResume and onPause, so each visible period is
		// tracked under TAG.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
