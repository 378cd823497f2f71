package com.tortatro.yifengmerchant.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.tortatro.yifengmerchant.PullToRefreshLayout;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.helper.PullDownHandler;
import com.tortatro.yifengmerchant.activity.helper.PullUpHandler;
import com.tortatro.yifengmerchant.adapter.OrderAdapter;
import com.tortatro.yifengmerchant.model.OrderInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.service.ServiceFactory;
import com.tortatro.yifengmerchant.service.base.BaseListListener;
import com.tortatro.yifengmerchant.service.base.Service;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的订单
 * 
 */
public class MyOrdersActivity extends BaseActivity {

	private static final String TAG = MyOrdersActivity.class.getSimpleName();
	private ProgressBar mLoadingView;
	private View mNoNetView;
	private PullToRefreshLayout mPullView;
	private View mMainView;
	private ListView mListView;
	private OrderAdapter mAdapter;
	private View mNoLoadDataView;
	private ImageView mBack;
	private MyOnClickLietener myOnclick;
	private List<OrderInfo> mList = new ArrayList<OrderInfo>();

	private int position;
	private int curPageNo = 0;

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.tortatro.yifengmerchant.refresh.order")) {
				loadMyGroupons(false);
			}

		}
	};
	
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.tortatro.yifengmerchant.refresh.order");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}	

	Handler handForRefundOrder = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = null;
			if (msg.what == 404) {
				// 链接地址不存在
				Toast.makeText(
						MyOrdersActivity.this,
						MyOrdersActivity.this.getResources().getString(
								R.string.url_address_error), Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 100) {
				// 网络错误
				Toast.makeText(
						MyOrdersActivity.this,
						MyOrdersActivity.this.getResources().getString(
								R.string.network_error), Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 200) {
				result = (String) msg.obj;
			}

			AppLog.LOG(TAG, "result = " + result);
			if (result != null && JsonParser.isSuccess(result)) {
				loadMyGroupons(false);
				
				mAdapter.notifyDataSetChanged();
				
				Toast.makeText(MyOrdersActivity.this,
						MyOrdersActivity.this.getResources().getString(R.string.refund_order_succeeded),
						Toast.LENGTH_SHORT).show();
				
			} else {
				Toast.makeText(MyOrdersActivity.this,
						MyOrdersActivity.this.getResources().getString(R.string.refund_order_err),
						Toast.LENGTH_SHORT).show();
			}
			mLoadingView.setVisibility(View.GONE);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myorders);
		initView();
		loadMyGroupons(false);
		registerBoradcastReceiver();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.header_back);
		mLoadingView = (ProgressBar) this.findViewById(R.id.loading);
		mNoNetView = this.findViewById(R.id.no_network_content);
		mNoLoadDataView = this.findViewById(R.id.no_loading_groupon);
		mMainView = this.findViewById(R.id.main_refresh_view);
		mPullView = (PullToRefreshLayout) this.findViewById(R.id.refresh_view);
		mAdapter = new OrderAdapter(position, mList, this, new OrderAdapter.OrderListener() {

			@Override
			public void refundOrder(String id, String code) {
				refundMyOrder(id, code);
			}
		});
		mListView = (ListView) findViewById(R.id.groupon_list);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int itemPosition, long itemId) {
				
				Intent intent;
					intent = new Intent(MyOrdersActivity.this,
							OrderDetailActivity.class);
				
					intent.putExtra("id", mList.get(itemPosition).getOrderId());
					intent.putExtra("code", mList.get(itemPosition).getCode());
				startActivity(intent);

			}
		});
		
		myOnclick = new MyOnClickLietener();
		mNoNetView.setOnClickListener(myOnclick);
		mBack.setOnClickListener(myOnclick);

		mPullView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// refresh
				Service tuanService = ServiceFactory.getOrderService(
						MyOrdersActivity.this, false);
				Map<String, Object> filters = new HashMap<String, Object>();
				filters.put("merchantId", AuthUtil.getUserId(MyOrdersActivity.this));
				tuanService.getList(filters, 0, 10,
						grouponListListener);
				new PullDownHandler(pullToRefreshLayout).sendEmptyMessageDelayed(
						0, 1000L);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// load more data
				Service tuanService = ServiceFactory.getOrderService(
						MyOrdersActivity.this, true);
				Map<String, Object> filters = new HashMap<String, Object>();
				filters.put("merchantId", AuthUtil.getUserId(MyOrdersActivity.this));
				tuanService.getList(filters, curPageNo + 1,
						10, grouponListListener);
				new PullUpHandler(pullToRefreshLayout).sendEmptyMessageDelayed(0,
						1000L);
			}
		});
	}

	private void refundMyOrder(String id, String code) {
		mLoadingView.setVisibility(View.VISIBLE);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id",id));
		params.add(new BasicNameValuePair("code",code));
		
		ThreadPoolUtils.execute(new HttpPostThread(
				handForRefundOrder, "https://api.example/material/tuan/markRefund", params, 0));
	}
	

	private void loadMyGroupons(boolean ifCache) {
		mLoadingView.setVisibility(View.VISIBLE);
		Service grouponService = ServiceFactory.getOrderService(this,
				ifCache);
		Map<String, Object> filters = new HashMap<String, Object>();
		filters.put("merchantId", AuthUtil.getUserId(this));
		grouponService.getList(filters, 0, 10,
				grouponListListener);
	}

	private BaseListListener grouponListListener = new BaseListListener(this) {

		@Override
		public void onList(List list, int pageNo) {
			if (list != null) {
				AppLog.LOG(TAG, "groupon list loaded");
				updateMaterialList(list, pageNo);
			}
			if (mList.isEmpty()) {
				AppLog.LOG(TAG, "groupon list is empty");
				mNoNetView.setVisibility(View.GONE);
				mMainView.setVisibility(View.VISIBLE);
				mNoLoadDataView.setVisibility(View.VISIBLE);
			} else {
				mNoNetView.setVisibility(View.GONE);
				mMainView.setVisibility(View.VISIBLE);
				mNoLoadDataView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onNetworkError(String errCode, String errMsg) {
			AppLog.LOG(TAG, "material list network error");
			mNoNetView.setVisibility(View.VISIBLE);
			mMainView.setVisibility(View.GONE);
			mNoLoadDataView.setVisibility(View.GONE);
		}

		@Override
		public void onFinish() {
			mLoadingView.setVisibility(View.GONE);
		}
	};

	private void updateMaterialList(List<OrderInfo> list, int pageNo) {
		AppLog.LOG(TAG, list.toString() + "    " + pageNo);
		if (pageNo == 0) {
			mList.clear();
		}
		if (list.size() == 0 && mList.size() > 0) {
			// 数据加载完毕
			Toast.makeText(this, "数据加载完毕", Toast.LENGTH_SHORT).show();
		} else {
			for (OrderInfo g : list) {
				mList.add(g);
			}
		}
		curPageNo = pageNo;
		mAdapter.notifyDataSetChanged();
	}

	private class MyOnClickLietener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.no_network_content:
				loadMyGroupons(false);
				break;
			case R.id.header_back:
				finish();
				break;
			default:
				break;
			}
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

}
