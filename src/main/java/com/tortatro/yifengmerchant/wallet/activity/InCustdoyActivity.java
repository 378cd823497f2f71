/*
 * Shows a paged list of bills for the logged-in merchant, fetched 10 at a time through a service
 * from ServiceFactory. Results come back to incustdoyListListener, which merges them into recList
 * through updateIncustdoyList and then switches between the list, empty and no-network views.
 * Pulling down reloads page 1, pulling up asks for curPageNo + 1, and tapping the no-network view
 * reloads page 1. Tapping a row opens one of two detail screens, chosen by the bill's transaction
 * type.
 */
package com.tortatro.yifengmerchant.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.PullToRefreshLayout;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.BaseActivity;
import com.tortatro.yifengmerchant.activity.OrderDetailActivity;
import com.tortatro.yifengmerchant.activity.helper.PullDownHandler;
import com.tortatro.yifengmerchant.activity.helper.PullUpHandler;
import com.tortatro.yifengmerchant.service.ServiceFactory;
import com.tortatro.yifengmerchant.service.base.BaseListListener;
import com.tortatro.yifengmerchant.service.base.Service;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.view.PullableListView;
import com.tortatro.yifengmerchant.wallet.adapter.InCustdoyOrderAdapter;
import com.tortatro.yifengmerchant.wallet.model.InCustdoyBill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InCustdoyActivity extends BaseActivity {

	public static String TAG=InCustdoyActivity.class.getSimpleName();
	private ImageView headerBack;
	private ProgressBar mLoadingView;
	private View mNoNetView;
    private View mNoLoadDataView;
	private View mMainView;
	private PullableListView orderListView;
	private PullToRefreshLayout mPullView;
	private MyOnClickLietener myOnclick;
	/**
	 * Last page merged into recList; load-more asks for the page after it.
	 */
	private int curPageNo= 1;
	/**
	 * Shared by the adapter and the row click listener, so positions index it directly.
	 */
	List<InCustdoyBill> recList = new ArrayList<InCustdoyBill>();
	InCustdoyOrderAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_in_custdoy);
		initView();
		loadOrderList(curPageNo, false);
	}

	private void loadOrderList(int pageNo,boolean forceUpdate) {
		// Every call in this class passes false for forceUpdate.
		Service inCustdoyService = ServiceFactory.getIncustdoyService(this, forceUpdate);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("merId", AuthUtil.getUserId(this));
		// Page size is fixed at 10; results go to incustdoyListListener.
		inCustdoyService.getList(params, pageNo, 10, incustdoyListListener);
	}

	private BaseListListener incustdoyListListener = new BaseListListener(
			this) {

		@Override
		public void onList(List list, int pageNo) {
			// A null list leaves recList unchanged; the visibility choice below then goes by
			// whatever recList already holds.
			if(list!=null){
				AppLog.LOG(TAG, "incustdoy list loaded");
				updateIncustdoyList(list, pageNo);
			}
			if(recList.isEmpty()){
				AppLog.LOG(TAG, "incustdoy list is empty");
				mNoNetView.setVisibility(View.GONE);
				mMainView.setVisibility(View.VISIBLE);
				mNoLoadDataView.setVisibility(View.VISIBLE);
			}else{
				mNoNetView.setVisibility(View.GONE);
				mMainView.setVisibility(View.VISIBLE);
				mNoLoadDataView.setVisibility(View.GONE);
			}

		}

		@Override
		public void onNetworkError(String errorCode, String errorMessage) {
			  AppLog.LOG(TAG, "material list network error");
			  mNoNetView.setVisibility(View.VISIBLE);
		      mMainView.setVisibility(View.GONE);
		      mNoLoadDataView.setVisibility(View.GONE);
		}

		@Override
		public void onFinish() {
			  // Hides the spinner that initView shows; nothing here shows it again on later loads.
			  mLoadingView.setVisibility(View.GONE);
		}

	};

	protected void updateIncustdoyList(List<InCustdoyBill> list,int pageNo) {
		AppLog.LOG(TAG, list.toString()+"    "+pageNo);
		// Page 1 clears the list, so a refresh replaces rows instead of appending. An empty later
		// page returns early and leaves curPageNo unchanged: with curPageNo 3, an empty page 4
		// keeps it at 3, so the next pull asks for page 4 again.
		if (pageNo == 1) {
			recList.clear();
		}
		if (list.size() == 0 && recList.size() > 0) {
			return;
		}
		for (InCustdoyBill bill : list) {
			recList.add(bill);
		}
		this.curPageNo =pageNo;
		// The adapter is created once over recList; later pages only notify it.
		if (mAdapter == null) {
			mAdapter = new InCustdoyOrderAdapter(this, recList);
			orderListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
		curPageNo = pageNo;
	}

	private void initView() {
		headerBack = (ImageView) findViewById(R.id.header_back);
		mLoadingView = (ProgressBar) findViewById(R.id.loading);
		mNoNetView = findViewById(R.id.no_network_content);
        mNoLoadDataView=findViewById(R.id.no_loading_groupon);
		mMainView =  findViewById(R.id.main_refresh_view);
		mPullView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		orderListView = (PullableListView) findViewById(R.id.order_listview);

		mLoadingView.setVisibility(View.VISIBLE);

		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = null;
				InCustdoyBill bill =recList.get(position);
				// A transaction type containing "JC" opens DealDetailActivity with "order_id"; any
				// other opens OrderDetailActivity with "id" and "code".
				if(bill.getTransType().contains("JC")){
					intent = new Intent(InCustdoyActivity.this, DealDetailActivity.class);
					intent.putExtra("order_id", bill.getOrderId());
				}else{
					  intent = new Intent(InCustdoyActivity.this, OrderDetailActivity.class);
					  intent.putExtra("id", bill.getOrderId());
					  intent.putExtra("code", bill.getOrderCode());
				}

				startActivity(intent);

			}
		});
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					onBackPressed();
			}
		});
		 myOnclick= new MyOnClickLietener();
		 mNoNetView.setOnClickListener(myOnclick);
		 mPullView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
					// The delayed message is sent one second later whether or not the request has
					// finished.
					loadOrderList(1, false);
					// 下拉刷新操作
					new PullDownHandler(pullToRefreshLayout)
							.sendEmptyMessageDelayed(0, 1000);
				}

				@Override
				public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
					// Requests the page after the last one merged.
					loadOrderList(curPageNo + 1, false);
					// 加载操作
					new PullUpHandler(pullToRefreshLayout)
							.sendEmptyMessageDelayed(0, 1000);
				}
			});

	}





    private class MyOnClickLietener implements View.OnClickListener{
    	@Override
		public void onClick(View v) {
		 	// Only the no-network view is registered with this listener.
		 	switch(v.getId()){
		 	   case R.id.no_network_content:
		 		  loadOrderList(1, false);
		 		  break;
		 	}
		}

	}



}
