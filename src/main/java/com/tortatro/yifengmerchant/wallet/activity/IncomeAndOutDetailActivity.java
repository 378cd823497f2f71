/*
 * Shows the merchant's income and expense records as a paged list, filtered by a type of "all",
 * "income" or "outcome". onCreate finds the views, requests page 1 and then wires the listeners.
 * Every request goes through loadIncomeOutcomeList, and its answer arrives in
 * inoutComeListListener, which merges the page into recList through updateInOutComeList and
 * switches between the list, the empty-data view and the no-network view. The filter popup,
 * pull-to-refresh, load-more and a tap on the no-network view each request again, reading the
 * shared type and curPageNo fields. Tapping a row opens a detail screen chosen from the record's
 * transaction type.
 */
package com.tortatro.yifengmerchant.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.tortatro.yifengmerchant.wallet.adapter.InOutComeRecordAdapter;
import com.tortatro.yifengmerchant.wallet.model.InOutComeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IncomeAndOutDetailActivity extends BaseActivity implements View.OnClickListener{
	public static String TAG = IncomeAndOutDetailActivity.class.getSimpleName();
	private ImageView headerBack;
	private ImageView allSeclect;
	private ImageView incomeSelect;
	private ImageView outSelect;
	private TextView inoutStateText;
	private RelativeLayout allLayout;
	private RelativeLayout incomeLayout;
	private RelativeLayout outLayout;
	private RelativeLayout otherArea;
	private LinearLayout inoutStateLayout;
	private ImageView spinner;
	private RelativeLayout spinnerLayout;// 下拉选择区域布局，选择收支类型
	private PullableListView recordListView;
	/**
	 * Last page merged into recList; load-more asks for curPageNo + 1. It is set only by
	 * updateInOutComeList, or reset to 1 when the filter changes.
	 */
	private int curPageNo = 1;// 默认为第一页数据
	/**
	 * Backing list shared with the adapter. It is cleared and refilled in place, never replaced,
	 * so the adapter built once in updateInOutComeList keeps seeing the current rows, and row taps
	 * index into it by position.
	 */
	List<InOutComeInfo> recList = new ArrayList<InOutComeInfo>();
	private View mMainView; // 主显示区域
	private View mNoNetView; // 无网络视图区域
	private View mNoLoadDataView; // 无数据视图区域
	private PullToRefreshLayout mPullView; // 下拉刷新和上啦加载更多控件
	private ProgressBar mLoadingView;

	/**
	 * Created lazily when the first page arrives, so it is null until then; the filter handlers
	 * null-check it before notifying.
	 */
	InOutComeRecordAdapter mAdapter;
	private MyOnClickLietener myOnclick;
	// 默认是所有
	private String type = "all";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_income_out_detail);
		
		initView();
		// Requests page 1 without a dialog; the loading spinner made visible in initView is hidden
		// again in the listener's onFinish.
		loadIncomeOutcomeList(curPageNo, false);
		initEvent();
	}

	/**
	 * Builds the query from the logged-in merchant id and the current type filter and asks for
	 * pageNo at 10 records per page. The page number travels back to onList, which uses it to
	 * choose between replacing and appending.
	 */
	private void loadIncomeOutcomeList(int pageNo, boolean isShowDialog) {
		Service service = ServiceFactory.getIncomeOutcomeService(this, isShowDialog);
		HashMap<String, Object> searchParams = new HashMap<String, Object>();
		searchParams.put("merId", AuthUtil.getUserId(this));
		searchParams.put("type", type);
		service.getList(searchParams, pageNo, 10, inoutComeListListener);
	}
	
	/**
	 * callback of the income and outcome record list
	 */
	private BaseListListener <InOutComeInfo> inoutComeListListener = new BaseListListener<InOutComeInfo>(this) {
		// A null list leaves recList as it was, so the visibility choice below reflects rows
		// already shown; an empty recList shows the main area with the no-data view on top.
		@Override
		public void onList(List<InOutComeInfo> list, int pageNo) {
			if(list != null) {
				AppLog.LOG(TAG, "InOutComeInfo list loaded");
				updateInOutComeList(list, pageNo);
			}
			if(recList.isEmpty()) {
				AppLog.LOG(TAG, "InOutComeInfo list is empty");
				mNoNetView.setVisibility(View.GONE);
				mMainView.setVisibility(View.VISIBLE);
				mNoLoadDataView.setVisibility(View.VISIBLE);
			} else {
				mNoNetView.setVisibility(View.GONE);
				mMainView.setVisibility(View.VISIBLE);
				mNoLoadDataView.setVisibility(View.GONE);
			}
			
		}

		// On a network failure only the no-network view stays visible; tapping it retries page 1
		// through MyOnClickLietener.
		@Override
		public void onNetworkError(String code, String msg) {
			AppLog.LOG(TAG, "material list network error");
			mNoNetView.setVisibility(View.VISIBLE);
			mMainView.setVisibility(View.GONE);
			mNoLoadDataView.setVisibility(View.GONE);
		}

		// Hides the spinner that initView showed; nothing in this class makes it visible again for
		// later loads.
		@Override
		public void onFinish() {
			mLoadingView.setVisibility(View.GONE);
		}
	};
	/**
	 * Page 1 replaces recList and any other page appends. Example: with 10 rows from page 1, an
	 * empty page 2 returns early, leaving the rows and curPageNo at 1, so the next load-more asks
	 * for page 2 again. An empty page 1 clears recList, then attaches or notifies the adapter so
	 * the list shows nothing.
	 */
	protected void updateInOutComeList(List<InOutComeInfo> list, int pageNo) {
		AppLog.LOG(TAG, list.toString() + "    " +pageNo);
		if (pageNo == 1) {
			recList.clear();
		}
		if (list.size() == 0 && recList.size() > 0) {
			return;
		}
		for (InOutComeInfo item : list) {
			recList.add(item);
		}
		if (mAdapter == null) {
			mAdapter = new InOutComeRecordAdapter(this, recList);
			recordListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		// The page is recorded only after a merge that was not skipped, so load-more never moves
		// past the last page that returned data.
		curPageNo = pageNo;
	}

	
	private void initEvent() {
		spinnerLayout.setOnClickListener(this);
		allLayout.setOnClickListener(this);
		incomeLayout.setOnClickListener(this);
		outLayout.setOnClickListener(this);
		otherArea.setOnClickListener(this);
		
		recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes recList directly; this holds because the adapter is built on
				// that same list.
				InOutComeInfo inout = recList.get(position);
				
				// Records whose transaction type contains "JC" open DealDetailActivity keyed by
				// "order_id". All others open OrderDetailActivity with both the id and the order
				// code.
				if (inout.getTransType().contains("JC")) {
					Intent intent = new Intent(IncomeAndOutDetailActivity.this,
							DealDetailActivity.class);
					intent.putExtra("order_id", inout.getOrderId());
					startActivity(intent);
				} else {
					Intent intent = new Intent(IncomeAndOutDetailActivity.this,
							OrderDetailActivity.class);
					intent.putExtra("id", inout.getOrderId());
					intent.putExtra("code", inout.getOrderCode());
					startActivity(intent);
				}
			}
		});

		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		myOnclick = new MyOnClickLietener();
		mNoNetView.setOnClickListener(myOnclick);

		// Refresh reloads page 1 and load-more asks for the page after curPageNo. Each then sends
		// a message, delayed one second, to a handler built on the layout, whether or not the
		// request has already answered.
		mPullView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// 下拉刷新操作
				loadIncomeOutcomeList(1, false);
				PullDownHandler handler = new PullDownHandler(pullToRefreshLayout);
				handler.sendEmptyMessageDelayed(0, 1000);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				loadIncomeOutcomeList(1 + curPageNo, false);
				// 加载操作
				PullUpHandler handler = new PullUpHandler(pullToRefreshLayout);
				handler.sendEmptyMessageDelayed(0, 1000);
			}
		});
	}

	// 主UI
	private void initView() {
		headerBack = (ImageView) findViewById(R.id.header_back);
		allSeclect = (ImageView) findViewById(R.id.all_select);
		incomeSelect = (ImageView) findViewById(R.id.income_select);
		outSelect = (ImageView) findViewById(R.id.out_select);
		inoutStateText = (TextView) findViewById(R.id.inout_state);
		allLayout = (RelativeLayout) findViewById(R.id.all_layout);
		incomeLayout = (RelativeLayout) findViewById(R.id.income_layout);
		outLayout = (RelativeLayout) findViewById(R.id.out_layout);
		otherArea = (RelativeLayout) findViewById(R.id.other_area);
		inoutStateLayout = (LinearLayout) findViewById(R.id.state_layout);
		recordListView = (PullableListView) findViewById(R.id.record_listview);

		headerBack = (ImageView) findViewById(R.id.header_back);
		mLoadingView = (ProgressBar) findViewById(R.id.loading);
		mNoNetView = (View) findViewById(R.id.no_network_content);
		mNoLoadDataView = (View) findViewById(R.id.no_loading_record);
		spinner = (ImageView) findViewById(R.id.spinner);
		spinnerLayout = (RelativeLayout) findViewById(R.id.spinner_layout);
		
		mMainView = (View) findViewById(R.id.main_refresh_view);
		mPullView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		
		// Stays visible until the first request reaches onFinish.
		mLoadingView.setVisibility(View.VISIBLE);
	}
	/**
	 * The spinner row toggles the filter popup. Each filter row marks its check icon, closes the
	 * popup and sets the label. Only when the type actually changes does it reset to page 1, empty
	 * recList, notify the adapter so old rows vanish at once, and request the new type. Picking
	 * the current type again just closes the popup.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.spinner_layout:
			//show inoutState layout
			if (inoutStateLayout.getVisibility() == View.VISIBLE) {
				inoutStateLayout.setVisibility(View.GONE);
				spinner.setSelected(false);
			} else {
				inoutStateLayout.setVisibility(View.VISIBLE);
				spinner.setSelected(true);
			}
			break;
		case R.id.all_layout:
			resetSelect();
			allSeclect.setVisibility(View.VISIBLE);
			inoutStateLayout.setVisibility(View.GONE);
			inoutStateText.setText("全部");
			if (!type.equals("all")) {
				type = "all";
				curPageNo = 1;
				recList.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				loadIncomeOutcomeList(curPageNo, false);
			}
			break;
		case R.id.income_layout:
			resetSelect();
			incomeSelect.setVisibility(View.VISIBLE);
			inoutStateLayout.setVisibility(View.GONE);
			inoutStateText.setText("收入");
			if (!type.equals("income")) {
				type = "income";
				curPageNo = 1;
				recList.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				loadIncomeOutcomeList(curPageNo, false);
			}
			break;
		case R.id.out_layout:
			resetSelect();
			outSelect.setVisibility(View.VISIBLE);
			inoutStateLayout.setVisibility(View.GONE);
			inoutStateText.setText("支出");
			if (!type.equals("outcome")) {
				type = "outcome";
				curPageNo = 1;
				recList.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				loadIncomeOutcomeList(curPageNo, false);
			}
			break;
		// Tapping outside the popup closes it and leaves the filter unchanged.
		case R.id.other_area:
			inoutStateLayout.setVisibility(View.GONE);
			inoutStateText.setSelected(false);
			break;
		default: 
			break;
		}
		
	}
	
	/**
	 * Hides all three check icons and unselects the spinner arrow, so after a filter row marks its
	 * own icon only the chosen one shows.
	 */
	public void resetSelect(){
		allSeclect.setVisibility(View.INVISIBLE);
		incomeSelect.setVisibility(View.INVISIBLE);
		outSelect.setVisibility(View.INVISIBLE);
		spinner.setSelected(false);
	}
	
	/**
	 * Handles taps on the no-network view by reloading page 1 with the current filter.
	 */
	private class MyOnClickLietener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.no_network_content) {
				loadIncomeOutcomeList(1, false);
			} 
		}
		
	}
}
