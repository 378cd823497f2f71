/*
 * Shows one tab of a merchant's order list, filtered by the status index passed to newInstance.
 * Orders load in pages of 10 through the order service. grouponListListener merges each page into
 * mList, which the adapter shares, and switches between the list, empty and no-network views.
 * Pull-down reloads page 0 and pull-up asks for curPageNo + 1. A refund from the adapter is posted
 * on a pool thread, and handForRefundOrder handles the reply. The receiver registered in
 * onActivityCreated reloads the list on a refresh broadcast and is unregistered in onDestroy.
 */
package com.tortatro.yifengmerchant.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.PullToRefreshLayout;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.OrderDetailActivity;
import com.tortatro.yifengmerchant.activity.helper.PullDownHandler;
import com.tortatro.yifengmerchant.activity.helper.PullUpHandler;
import com.tortatro.yifengmerchant.adapter.NewOrderManagerAdapter;
import com.tortatro.yifengmerchant.dialog.UICallDialog;
import com.tortatro.yifengmerchant.model.OrderInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.service.ServiceFactory;
import com.tortatro.yifengmerchant.service.base.BaseListListener;
import com.tortatro.yifengmerchant.service.base.Service;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;
import com.tortatro.yifengmerchant.utils.UIUtil;
import com.tortatro.yifengmerchant.wallet.activity.AccountRechargeActivity;
import com.tortatro.yifengmerchant.wallet.activity.DealDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class MyOrdersFragment extends Fragment {

	private static final String TAG = MyOrdersFragment.class.getSimpleName();

	/**
	 * Backing list handed by reference to the adapter. It changes only in updateMaterialList,
	 * which then calls notifyDataSetChanged.
	 */
	private List<OrderInfo> mList = new ArrayList<OrderInfo>();

	private ListView mListView;
	private ProgressBar mLoadingView;
	private View mNoNetView, mMainView;
	private View mNoLoadDataView;

	/**
	 * position is set only on the instance that newInstance builds. currentIndex is read back from
	 * the arguments and sent as the "status" filter on every load.
	 */
	private int position;
	private int currentIndex;

	private PullToRefreshLayout mPullView;

	/**
	 * Last page number reported by the listener. Load-more asks for this plus one.
	 */
	private int curPageNo = 0;

	private MyOnClickLietener myOnclick;

	private BaseAdapter mAdapter;
	/**
	 * The index goes into the arguments under "index", so onCreateView can read it back when the
	 * fragment is re-created.
	 */
	public static MyOrdersFragment newInstance(int position) {
		MyOrdersFragment f = new MyOrdersFragment();
		Bundle b = new Bundle();
		b.putInt("index", position);
		f.setArguments(b);
		f.position = position;
		return f;
	}

	/**
	 * Registers with the activity's global broadcast mechanism, not LocalBroadcastManager. It runs
	 * once per onActivityCreated and is undone in onDestroy.
	 */
	private void registerBoradcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tortatro.yifengmerchant.refresh.order");
		getActivity().registerReceiver(mBroadcastReceiver, filter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A refresh broadcast reloads page 0 without the cache.
			if (intent.getAction().equals("com.tortatro.yifengmerchant.refresh.order")) {
				loadMyGroupons(false);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		currentIndex = getArguments().getInt("index");

		View view = inflater.inflate(R.layout.fragment_myorders, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() != null) {
			// initView must run before loadMyGroupons, because loading touches mLoadingView and
			// the adapter.
			initView(getView());
			loadMyGroupons(false);
			registerBoradcastReceiver();
		}
	}

	private void initView(View view) {
		mLoadingView = (ProgressBar) view.findViewById(R.id.loading);
		mNoNetView = view.findViewById(R.id.no_network_content);
		mNoLoadDataView = view.findViewById(R.id.no_loading_groupon);
		mMainView = view.findViewById(R.id.main_refresh_view);
		mPullView = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		// The adapter's refund callback passes the order id and code to refundMyOrder.
		mAdapter = new NewOrderManagerAdapter(getActivity(), mList,
				new NewOrderManagerAdapter.OrderListener() {

					@Override
					public void refundOrder(String id, String code) {
						refundMyOrder(id, code);
					}
				});

		mListView = (ListView) view.findViewById(R.id.groupon_list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The clicked position indexes straight into mList.
				OrderInfo info = mList.get(position);
				// status "3": only orders without a bill open the deal detail
				if(!"3".equals(info.getOrderStatus())){
					if(CommonUtil.isEmpty(info.getBillId())){
						Intent it = new Intent(getActivity(), DealDetailActivity.class);
						it.putExtra("order_id", info.getOrderId());
						getActivity().startActivity(it);
					}else {
						Intent it = new Intent(getActivity(), OrderDetailActivity.class);
						it.putExtra("id", info.getOrderId());
						it.putExtra("code", info.getCode());
						getActivity().startActivity(it);
					}
				}else if("3".equals(info.getOrderStatus())){
					if(CommonUtil.isEmpty(info.getBillId())){
						Intent it = new Intent(getActivity(),DealDetailActivity.class);
						it.putExtra("order_id", info.getOrderId());
						getActivity().startActivity(it);
					}
				}
			}
		});
		myOnclick = new MyOnClickLietener();
		mNoNetView.setOnClickListener(myOnclick);

		mPullView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

				// Sends the same page-0 request as loadMyGroupons but does not show the loading
				// spinner. Because the page is 0, the listener clears mList before adding the
				// result.
				Service orderService = ServiceFactory.getOrderService(getActivity(), false);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("merchantId", AuthUtil.getUserId(getActivity()));
				params.put("status", currentIndex);
				orderService.getList(params, 0, 10, grouponListListener);
				// 下拉刷新操作
				new PullDownHandler(pullToRefreshLayout).sendEmptyMessageDelayed(

						0, 1000);
			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

				Service orderService = ServiceFactory.getOrderService(getActivity(), false);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("status", currentIndex);
				params.put("merchantId", AuthUtil.getUserId(getActivity()));
				// Page size 10. curPageNo advances only when the listener receives the reply.
				orderService.getList(params, curPageNo + 1, 10, grouponListListener);
				// 加载操作
				new PullUpHandler(pullToRefreshLayout).sendEmptyMessageDelayed(0,

						1000);
			}
		});
	}

	/**
	 * Shows the spinner and posts "id" and "code" as form fields on a pool thread.
	 * handForRefundOrder receives the reply and hides the spinner.
	 */
	private void refundMyOrder(String id,String code) {

		mLoadingView.setVisibility(View.VISIBLE);

		String url = "https://api.merchant.example/material/tuan/markRefund";
		List<BasicNameValuePair> postList = new ArrayList<BasicNameValuePair>();
		postList.add(new BasicNameValuePair("id", id));
		postList.add(new BasicNameValuePair("code", code));

		HttpPostThread myThread = new HttpPostThread(handForRefundOrder, url,
				postList, 0);

		ThreadPoolUtils.execute(myThread);
	}

	/**
	 * Only the no-network view uses this listener; a tap retries the load.
	 */
	private class MyOnClickLietener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.no_network_content:
				loadMyGroupons(false);
				break;
			}
		}
	}

	/**
	 * what 404 and 100 show a toast and leave result null. Only 200 takes the body from msg.obj.
	 * So after a 100, the toast appears and then the failure dialog as well, with
	 * JsonParser.getErrMessage(null) as its text.
	 */
	Handler handForRefundOrder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply that arrives after the fragment has detached is dropped.
			if (getActivity() == null) {
				return;
			}
			String result = null;
			if (msg.what == 404) {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.url_address_error),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.network_error),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				result = (String) msg.obj;
			}
			AppLog.LOG(TAG,"result = " + result);
			if (result == null || !JsonParser.isSuccess(result)) {
				// The dialog's button, labelled "去充值", shows a UICallDialog with the
				// cannot-support message.
				DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new UICallDialog(getActivity(), R.style.reserve_dialog,
	                    		getResources().getString(R.string.cannot_support_this_function_now)).show();
					}
				};
				UIUtil.showConfirmDialog(getActivity(), null, JsonParser.getErrMessage(result), cancelListener, "去充值");
			} else {
				// 刷新订单列表
				loadMyGroupons(false);
				mAdapter.notifyDataSetChanged();
				Toast.makeText(getActivity(),
						getResources().getString(R.string.refund_order_succeeded),
						Toast.LENGTH_SHORT).show();
			}
			// Reached on every path after the detach check, so the spinner started by
			// refundMyOrder is always hidden.
			mLoadingView.setVisibility(View.GONE);
		}
	};

	private void gotoRechargeActivity() {
		startActivity(new Intent(getActivity(), AccountRechargeActivity.class));
	}

	/**
	 * Every caller shown passes cache = false. Always requests page 0 with size 10.
	 */
	private void loadMyGroupons(boolean cache) {
		mLoadingView.setVisibility(View.VISIBLE);
		Service orderService = ServiceFactory.getOrderService(getActivity(), cache);
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("merchantId", AuthUtil.getUserId(getActivity()));
		params.put("status", currentIndex);
		orderService.getList(params, 0, 10, grouponListListener);
	}

	/**
	 * Built once at field initialisation and shared by the initial load, refresh and load-more. A
	 * null list leaves mList untouched but still updates the views.
	 */
	private BaseListListener grouponListListener = new BaseListListener(
			getActivity()) {

		@Override
		public void onList(List list, int curPageNo) {

			if (list != null) {
				AppLog.LOG(TAG, "groupon list loaded");
				updateMaterialList(list,curPageNo);
			}

			// Both branches hide the no-network view and show the main view. The empty-data view
			// shows only when mList is empty.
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

			// Skipped when the fragment is detached. Otherwise it sends the local "inituser"
			// broadcast after each list reply.
			if(getActivity()!=null){
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.tortatro.yifengmerchant.inituser"));
			}
		}

		@Override
		public void onNetworkError(String code, String message) {
			AppLog.LOG(TAG, "material list network error");
			// Shows the no-network view, whose click listener retries the load.
			mNoNetView.setVisibility(View.VISIBLE);
			mMainView.setVisibility(View.GONE);
			mNoLoadDataView.setVisibility(View.GONE);
		}

		@Override
		public void onFinish() {
			// Hides the spinner, which loadMyGroupons shows and refundMyOrder may also show.
			mLoadingView.setVisibility(View.GONE);
		}
	};

	/**
	 * Page 0 clears the list before appending. Example: page 0 brings 10 orders, so the list holds
	 * 10 and curPageNo is 0. Page 1 comes back empty, so a toast says the data is fully loaded,
	 * the list stays at 10 and curPageNo becomes 1. The next pull-up then asks for page 2.
	 */
	private void updateMaterialList(List<OrderInfo> newList,int curPageNo) {
		AppLog.LOG(TAG, newList.toString() + "    "+curPageNo);
		if(curPageNo == 0){
			mList.clear();
		}

		// An empty page 0 clears the list and adds nothing, with no toast, because mList is
		// already empty.
		if (newList.size() == 0 && mList.size() > 0) {
			Toast.makeText(getActivity(), "数据加载完毕", Toast.LENGTH_SHORT)
					.show();
		} else {
			for (OrderInfo info : newList) {
				mList.add(info);
			}
		}

		// Stored even when the page was empty.
		this.curPageNo = curPageNo;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		AppLog.LOG(TAG, "onResume method called");
		super.onResume();
		// Page tracking uses TAG as the page name. onPageStart is paired with onPageEnd in
		// onPause.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		AppLog.LOG(TAG, "onPause method called");
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onDestroy() {
		AppLog.LOG(TAG, "onDestroy method called");
		// Matches the registration made in onActivityCreated.
		getActivity().unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

}
