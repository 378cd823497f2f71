/*
 * Shows a paged list of offer materials for the signed-in merchant, narrowed by the group id from
 * the starting intent or, when CommonUtil.isEmpty reports that empty, by the owner id. The initial
 * load, the retry click, a returned activity result and a refresh broadcast all reload page 0
 * through loadMyMaterials. A pull-down reloads page 0, and a pull-up asks for the page after
 * curPageNo. Every request reports to materialListListener, which merges pages into mList via
 * updateMaterialList and picks the list, empty or no-network view. The broadcast receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.tortatro.yifengmerchant.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.PullToRefreshLayout;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.helper.PullDownHandler;
import com.tortatro.yifengmerchant.activity.helper.PullUpHandler;
import com.tortatro.yifengmerchant.adapter.OfferMaterialAdapter;
import com.tortatro.yifengmerchant.model.NewOfferMaterialInfo;
import com.tortatro.yifengmerchant.service.ServiceFactory;
import com.tortatro.yifengmerchant.service.base.BaseListListener;
import com.tortatro.yifengmerchant.service.base.Service;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyOfferMaterialsActivity extends BaseActivity {
	private static final String TAG = MyOfferMaterialsActivity.class.getSimpleName();
	/**
	 * Request code checked in onActivityResult; a non-cancelled result with this code and one with
	 * any other code lead to the same reload.
	 */
	private static final int EIDT_DETAIL = 2;
	private PullToRefreshLayout mPullView;
	private View mMainView;
	private ProgressBar mLoadingView;
	private View mNoNetView;
	private ImageView mBack;
	private ListView mListView;
	private OfferMaterialAdapter mAdapter;
	/**
	 * Group id from the starting intent; when CommonUtil.isEmpty says it is not empty, it is sent
	 * instead of mOwnerId in every request filter, so a filter never holds both keys.
	 */
	private String mGroupId;
	private List<NewOfferMaterialInfo> mList = new ArrayList<NewOfferMaterialInfo>();
	private View mNoLoadDataView;
	private String mOwnerId;
	/**
	 * Page last reported by the listener; a pull-up asks for curPageNo + 1, and any page-0 result
	 * sets it back to 0.
	 */
	private int curPageNo = 0;

	/**
	 * Listens only for the refresh.offer_material action; the receiver stays registered until
	 * onDestroy.
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter
				.addAction("com.tortatro.yifengmerchant.refresh.offer_material");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myoffermaterials);
		// Both ids are read before initView and the first load, because each request picks between
		// them when its filter is built.
		mGroupId = getIntent().getStringExtra("groupId");
		mOwnerId = getIntent().getStringExtra("ownerId");
		initView();
		loadMyMaterials(false);
		// Registered once, after the first load has started; the unregisterReceiver call in
		// onDestroy depends on this having run, so the two must stay paired.
		registerBoradcastReceiver();
	}

	private void initView() {
		mLoadingView = (ProgressBar) this.findViewById(R.id.loading);
		mNoNetView = this.findViewById(R.id.no_network_content);
		mNoLoadDataView = this.findViewById(R.id.no_loading_data);
		TextView titleView = (TextView) this.findViewById(R.id.title);
		titleView.setText(getResources().getString(
				R.string.no_offer_material_data));
		mBack = (ImageView) this.findViewById(R.id.header_back);
		mMainView = this.findViewById(R.id.main_refresh_view);
		mPullView = (PullToRefreshLayout) this.findViewById(R.id.refresh_view);
		mAdapter = new OfferMaterialAdapter(mList, this);
		mListView = (ListView) this.findViewById(R.id.material_list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(MyOfferMaterialsActivity.this,
						MaterialDetailActivity.class);
				// The detail screen opens read-only with a fixed source flag, the material's id
				// and its level-2 and level-3 type ids, and its images flattened to one string by
				// CommonUtil.Object2String.
				intent.putExtra("read_only", true);
				intent.putExtra("sourceFlag", "5");
				intent.putExtra("materialId", mList.get(position).getId());
				intent.putExtra("l2TypeId", mList.get(position).getL2TypeId());
				intent.putExtra("l3TypeId", mList.get(position).getL3TypeId());
				intent.putExtra("image_list",
						CommonUtil.Object2String(mList.get(position).getImages()));
				startActivity(intent);

			}
		});
		MyOnClickLietener mMyOnClickLietener = new MyOnClickLietener();
		mBack.setOnClickListener(mMyOnClickLietener);
		mNoNetView.setOnClickListener(mMyOnClickLietener);

		mPullView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// 下拉刷新操作
				Service service = ServiceFactory.getOfferMaterialService(
						MyOfferMaterialsActivity.this, false);
				// Page 0 of size 10, so the result clears mList before adding; unlike
				// loadMyMaterials, this path does not show the full-screen spinner.
				Map<String, Object> filter = new HashMap<String, Object>();
				filter.put("merchantId", AuthUtil.getUserId(MyOfferMaterialsActivity.this));
				// This uses the same groupId-or-ownerId rule as loadMyMaterials and onLoadMore. The
				// three places must stay in step.
				if (!CommonUtil.isEmpty(mGroupId)) {
					filter.put("groupId", mGroupId);
				} else {
					filter.put("ownerId", mOwnerId);
				}
				service.getList(filter, 0, 10,
						materialListListener);
				// The indicator goes to PullDownHandler after a fixed 1000 ms, whether or not the
				// request has answered.
				new PullDownHandler(pullToRefreshLayout).sendEmptyMessageDelayed(
						0, 1000);

			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// 上拉加载下一页, with the same filter as onRefresh
				Service service = ServiceFactory.getOfferMaterialService(
						MyOfferMaterialsActivity.this, false);
				// Example: with curPageNo at 2, this asks for page 3 of size 10; a result carrying
				// pageNo 3 is appended and curPageNo becomes 3.
				Map<String, Object> filter = new HashMap<String, Object>();
				filter.put("merchantId", AuthUtil.getUserId(MyOfferMaterialsActivity.this));
				if (!CommonUtil.isEmpty(mGroupId)) {
					filter.put("groupId", mGroupId);
				} else {
					filter.put("ownerId", mOwnerId);
				}
				service.getList(filter, curPageNo + 1, 10,
						materialListListener);
				new PullUpHandler(pullToRefreshLayout).sendEmptyMessageDelayed(0, 1000);
			}

		});
	}

	/**
	 * Shared by every request in this activity; onList and onNetworkError toggle the three views,
	 * and onFinish hides the spinner whichever request finished.
	 */
	private final BaseListListener materialListListener = new BaseListListener(
			MyOfferMaterialsActivity.this) {

		@Override
		public void onList(List list, int pageNo) {
			// A null list is only logged, and mList keeps its rows; the view choice below still
			// rests on those existing contents.
			if (list != null) {
				AppLog.LOG(TAG, "offer material list loaded " + list.size());
				updateMaterialList((List<NewOfferMaterialInfo>) list, pageNo);
				
			}else {
				AppLog.LOG(TAG, "offer material list is null");
				
			}
			// Empty is judged on the accumulated list, so an empty later page leaves the rows
			// already loaded visible.
			if (mList.isEmpty()) {
				AppLog.LOG(TAG, "offer material list is empty");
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
			AppLog.LOG(TAG, "offer material list network error");
			// Logs the error code and message, then shows the retry view in place of both the list
			// and the empty view.
			AppLog.LOG(TAG, errCode+"   "+errMsg);
			mNoNetView.setVisibility(View.VISIBLE);
			mMainView.setVisibility(View.GONE);
			mNoLoadDataView.setVisibility(View.GONE);

		}

		@Override
		public void onFinish() {
			mLoadingView.setVisibility(View.GONE);
		}
	};

	private class MyOnClickLietener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.header_back:
				finish();
				break;
			case R.id.no_network_content:
				AppLog.LOG(TAG, "no network clicked");
				loadMyMaterials(false);
				break;
			default:
				break;
			}
		}
	}

	private void updateMaterialList(List<NewOfferMaterialInfo> materialList, int pageNo) {
		AppLog.LOG(TAG, materialList.toString() + "    " + pageNo);
		// Page 0 replaces the contents; a later page (load more) is appended.
		if(pageNo==0){
			mList.clear();
		}
		Iterator<NewOfferMaterialInfo> it = materialList.iterator();
		while (it.hasNext()) {
			NewOfferMaterialInfo info = it.next();
			mList.add(info);
			AppLog.LOG(TAG, info.getId());
		}
		// curPageNo takes pageNo even when materialList is empty, so the next pull-up moves past
		// that page.
		curPageNo=pageNo;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 0, which is Activity.RESULT_CANCELED, returns without reloading; every
		// other result reloads page 0, for EIDT_DETAIL and for any other request code alike.
		if (resultCode == 0) {
			return;
		}
		switch (requestCode) {
		case EIDT_DETAIL:

			loadMyMaterials(false);
			break;
		default:

			loadMyMaterials(false);
			break;
		}
	}

	/**
	 * Always asks for page 0 whatever isMore is, since isMore only goes to the service factory.
	 * The filter holds merchantId plus exactly one of groupId or ownerId, picked by whether
	 * mGroupId is empty.
	 */
	private void loadMyMaterials(boolean isMore) {
		AppLog.LOG(TAG, "load my materials. ");
		mLoadingView.setVisibility(View.VISIBLE);
		Service service = ServiceFactory.getOfferMaterialService(this, isMore);
		Map<String, Object> filter = new HashMap<String, Object>();
		filter.put("merchantId", AuthUtil.getUserId(this));
		if (!CommonUtil.isEmpty(mGroupId)) {
			filter.put("groupId", mGroupId);
			AppLog.LOG(TAG, "mGroupId "+mGroupId);
		} else {
			filter.put("ownerId", mOwnerId);
			AppLog.LOG(TAG, "mGroupId "+mOwnerId);
		}
		service.getList(filter, 0, 10,
				materialListListener);
	}

	/**
	 * Reloads page 0 on the refresh.offer_material action, the same path as the retry click; other
	 * actions are ignored.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.tortatro.yifengmerchant.refresh.offer_material".equals(action)) {
				loadMyMaterials(false);
			}
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		// 增加对Activity的跟踪
		MobclickAgent.onPageStart(TAG);
		// Page tracking is keyed by TAG and is paired with onPageEnd and onPause in onPause.
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		// 停止activity的跟踪
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		// 注销广播
		unregisterReceiver(mBroadcastReceiver);
		// The receiver is unregistered before super.onDestroy runs, matching the single
		// registration made in onCreate.
		super.onDestroy();
	}
}
