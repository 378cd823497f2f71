/*
 * Lists the materials of one order, identified by the "orderId" intent extra, in a pull-to-refresh
 * ListView, ten items per page. The first load, the no-network retry and a pull-down all request
 * page 0, and a pull-up requests the page after curPageNo. Every request reports to
 * materialListListener, which passes each loaded page to updateMaterialList to fill mList and
 * switch between the list, empty and no-network views. Tapping an item opens
 * MaterialDetailActivity in read-only mode.
 */
package com.tortatro.yifengmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.PullToRefreshLayout;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.helper.PullDownHandler;
import com.tortatro.yifengmerchant.activity.helper.PullUpHandler;
import com.tortatro.yifengmerchant.adapter.OrderMaterialAdapter;
import com.tortatro.yifengmerchant.model.OrderMaterialInSimpleInfo;
import com.tortatro.yifengmerchant.service.ServiceFactory;
import com.tortatro.yifengmerchant.service.base.BaseListListener;
import com.tortatro.yifengmerchant.service.base.Service;
import com.tortatro.yifengmerchant.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderMaterialsActivity extends BaseActivity{

	private static final String TAG = "MyOrderMaterialsActivity";
	
	private ProgressBar mLoadingView;
	private View mNoNetView;
	private View mNoLoadDataView;
	private ListView mListView;
	private ImageView mBack;
	private View mMainView;
	private PullToRefreshLayout mPullView;
	private OrderMaterialAdapter mAdapter;
	private MyOnClickLietener myOnclick;
	
	/**
	 * Backing list shared with the adapter and changed in place, so notifyDataSetChanged must
	 * follow each change.
	 */
	private List<OrderMaterialInSimpleInfo> mList = new ArrayList<OrderMaterialInSimpleInfo>();
	/**
	 * Index of the last page received; a pull-up asks for curPageNo + 1.
	 */
	private int curPageNo = 0;
	private String mOrderId;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myordermaterials);
		mOrderId = this.getIntent().getStringExtra("orderId");
		initView();
		loadMyMaterials(false);
	}
	private void initView(){
		mLoadingView = (ProgressBar) findViewById(R.id.loading);
		mNoNetView = (View) findViewById(R.id.no_network_content);
		mNoLoadDataView = findViewById(R.id.no_loading_data);
		mBack = (ImageView) findViewById(R.id.header_back);
		mMainView = findViewById(R.id.main_refresh_view);
		mPullView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		mAdapter = new OrderMaterialAdapter(mList, this);
		mListView = (ListView) findViewById(R.id.material_list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
				Intent intent = new Intent(MyOrderMaterialsActivity.this, MaterialDetailActivity.class);
				intent.putExtra("sourceFlag", "6");
				// arg2 is used directly as the index into mList; the image list, serialized by
				// CommonUtil.Object2String, is attached only when the item has at least one image.
				if(mList.get(arg2).getImages()!=null && mList.get(arg2).getImages().size()>0){
					intent.putExtra("image_list", CommonUtil.Object2String(mList.get(arg2).getImages()));
				}
                intent.putExtra("materialId",mList.get(arg2).getId());
                intent.putExtra("read_only",true);
                intent.putExtra("l2TypeId", mList.get(arg2).getL2TypeId());
                intent.putExtra("l3TypeId", mList.get(arg2).getL3TypeId());
                startActivity(intent);
			}
		});
		myOnclick = new MyOnClickLietener();
		mBack.setOnClickListener(myOnclick);
		mNoNetView.setOnClickListener(myOnclick);
		mPullView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				Service service = ServiceFactory.getOrderMaterialService(MyOrderMaterialsActivity.this, false);
				Map<String, Object> paramters = new HashMap<String,Object>();
				paramters.put("orderId", mOrderId);
				service.getList(paramters, 0, 10, materialListListener);
				// The handler message is sent 1000 ms later, whether or not the request has
				// returned by then.
				new PullDownHandler(pullToRefreshLayout).sendEmptyMessageDelayed(0, 1000);
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				Service service = ServiceFactory.getOrderMaterialService(MyOrderMaterialsActivity.this, true);
				Map<String, Object> paramters = new HashMap<String,Object>();
				paramters.put("orderId", mOrderId);
				// Example: after page 0 and one pull-up, curPageNo is 1, so the next pull-up asks
				// for page 2.
				service.getList(paramters, curPageNo+1, 10, materialListListener);
				new PullUpHandler(pullToRefreshLayout).sendEmptyMessageDelayed(0, 1000);
			}
		});
	}
	private class MyOnClickLietener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			int id = arg0.getId();
			switch (id) {
			case R.id.no_network_content:
				AppLog.LOG(TAG, "no network clicked");
				// Retries from page 0; onNetworkError shows this view, and it is hidden again once
				// a page arrives.
				loadMyMaterials(false);
				break;
			case R.id.header_back:
				finish();;
				break;
			default:
				break;
			}
		}
	}
	
	private BaseListListener materialListListener = new BaseListListener(this) {

		@SuppressWarnings("rawtypes")
		@Override
		public void onList(List list, int pageNo) {
			// A null list leaves mList, the views and curPageNo unchanged.
			if(list!=null){
				AppLog.LOG(TAG,"material list loaded");
				updateMaterialList(list,pageNo);
			}
		}
		
		@Override
		public void onNetworkError(String code, String msg) {
			AppLog.LOG(TAG, "material list network error");
			// Hides the list and the empty-state view so that only the retry view shows.
			mNoNetView.setVisibility(View.VISIBLE);
			mMainView.setVisibility(View.GONE);
			mNoLoadDataView.setVisibility(View.GONE);
		}
		
		@Override
		public void onFinish() {
			// Hides the spinner that loadMyMaterials shows.
			mLoadingView.setVisibility(View.GONE);
		}
	};
	@SuppressWarnings("unchecked")
	private void updateMaterialList(Object data,int pageNo){
		AppLog.LOG(TAG, data.toString()+"    "+pageNo);
		// Page 0 replaces the list (first load, retry or pull-down); any other page is appended.
		if(pageNo == 0){
			mList.clear();
		}
		// Unchecked cast: each element is taken to be an OrderMaterialInSimpleInfo.
		for(OrderMaterialInSimpleInfo info : (List<OrderMaterialInSimpleInfo>)data){
			mList.add(info);
		}
		// The empty-state view appears only when nothing is loaded at all; an empty later page
		// leaves the earlier items visible.
		if(mList.isEmpty()){
			AppLog.LOG(TAG, "material list is empty");
			mNoNetView.setVisibility(View.GONE);
			mMainView.setVisibility(View.VISIBLE);
			mNoLoadDataView.setVisibility(View.VISIBLE);
		}else{
			mNoNetView.setVisibility(View.GONE);
			mMainView.setVisibility(View.VISIBLE);
			mNoLoadDataView.setVisibility(View.GONE);
		}
		// Recorded even when the page held no items, so an empty page 3 still makes the next
		// pull-up request page 4.
		this.curPageNo = pageNo;
		mAdapter.notifyDataSetChanged();
	}
	private void loadMyMaterials(boolean isLoadMore){
		AppLog.LOG(TAG, "load my materials. ");
		mLoadingView.setVisibility(View.VISIBLE);
		Service service = ServiceFactory.getOrderMaterialService(this,isLoadMore);
		Map<String, Object> paramters = new HashMap<String,Object>();
		paramters.put("orderId", mOrderId);
		// Always requests page 0 with page size 10, whatever isLoadMore is; the flag is passed
		// only to ServiceFactory.
		service.getList(paramters, 0, 10, materialListListener);
	}


	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing starts here and ends in onPause, keyed by TAG.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
