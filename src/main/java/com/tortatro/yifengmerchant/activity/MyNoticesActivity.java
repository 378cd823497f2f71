/*
 * Shows a paged list of notices for the signed-in account, filtered by the category passed in the
 * starting intent. onCreate loads page 0 with the full-screen spinner, and the pull layout either
 * reloads page 0 or asks for the page after curPageNo. Every request reports to the one shared
 * noticeListListener. That listener merges results into mList through updateNoticeList, which the
 * adapter reads, and then picks the list, empty-data or no-network view. Tapping a row opens the
 * detail screen with that notice's fields and sends a refresh broadcast.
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
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.PullToRefreshLayout;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.helper.PullDownHandler;
import com.tortatro.yifengmerchant.activity.helper.PullUpHandler;
import com.tortatro.yifengmerchant.adapter.NoticeAdapter;
import com.tortatro.yifengmerchant.model.NoticeItemInfo;
import com.tortatro.yifengmerchant.service.ServiceFactory;
import com.tortatro.yifengmerchant.service.base.BaseListListener;
import com.tortatro.yifengmerchant.service.base.Service;
import com.tortatro.yifengmerchant.utils.AuthUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyNoticesActivity extends BaseActivity {
	private static final String TAG = MyNoticesActivity.class.getSimpleName();
	private final static int VIEW_DETAIL = 1;
	private PullToRefreshLayout mPullView;
	private View mMainView;
	private ProgressBar mLoadingView;
	private View mNoNetView;
	private ImageView mBack;
	private ListView mListView;
	private NoticeAdapter mAdapter;
	/**
	 * Read in onCreate and put into every list request filter under the "category" key; a missing
	 * extra leaves it null.
	 */
	private static String mCategory;
	/**
	 * Handed to NoticeAdapter in initView; updateNoticeList changes it in place and then calls
	 * notifyDataSetChanged, and row click positions index straight into it.
	 */
	private List<NoticeItemInfo> mList = new ArrayList<NoticeItemInfo>();
	private View mNoLoadDataView;
	/**
	 * Last page number reported by onList; onLoadMore asks for curPageNo + 1, and it starts at 0
	 * to match the first load of page 0.
	 */
	private int curPageNo = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mynotices);
		// Read before initView and loadMyNotices so the very first request filter already carries
		// the category.
		mCategory = getIntent().getStringExtra("category");
		initView();
		// The first load asks for page 0 with the spinner shown; the listener hides the spinner
		// again in onFinish.
		loadMyNotices(false);
	}

	private void initView() {
		mLoadingView = (ProgressBar) this.findViewById(R.id.loading);
		mNoNetView = this.findViewById(R.id.no_network_content);
		mNoLoadDataView = this.findViewById(R.id.no_loading_data);
		TextView titleView = (TextView) this.findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.no_notice_data));
		mBack = (ImageView) this.findViewById(R.id.header_back);
		mMainView = this.findViewById(R.id.main_refresh_view);
		mPullView = (PullToRefreshLayout) this.findViewById(R.id.refresh_view);
		mAdapter = new NoticeAdapter(mList, this);
		mListView = (ListView) this.findViewById(R.id.notice_list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(MyNoticesActivity.this,
						NoticeDetailActivity.class);
				intent.putExtra("notice_action", mList.get(position)
						.getDeco_Notif_Action());
				intent.putExtra("notice_id",
						mList.get(position).getDeco_Notif_Id());
				intent.putExtra("notice_title",
						mList.get(position).getDeco_Notif_Subject());
				intent.putExtra("notice_time",
						mList.get(position).getDeco_Notif_CrtTime());
				// The detail screen gets a read URL whose query carries this notice's id and the
				// current account id from AuthUtil.
				intent.putExtra(
						"notice_url",
						"https://api.noticehost.example/notif/cgi/read_notif" + "?notifId="
								+ mList.get(position).getDeco_Notif_Id() + "&acctId="
								+ AuthUtil.getUserId(MyNoticesActivity.this));
				startActivity(intent);
				// Sent after the detail screen is started, on the refresh.notice action, so any
				// receiver registered for it can react; this activity registers none itself.
				Intent intentBroadcast=new Intent("com.tortatro.yifengmerchant.refresh.notice");
				sendBroadcast(intentBroadcast);
			}
		});
		// One listener instance serves both the back button and the no-network retry view,
		// dispatching on the clicked view's id.
		MyOnClickLietener mMyOnClickLietener = new MyOnClickLietener();
		mBack.setOnClickListener(mMyOnClickLietener);
		mNoNetView.setOnClickListener(mMyOnClickLietener);

		mPullView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// 下拉刷新操作
				Service service = ServiceFactory.getNoticeService(
						MyNoticesActivity.this, false);
				// A pull-down always asks for page 0 of size 10, so onList gets pageNo 0 and mList
				// is cleared before adding; the full-screen spinner is not shown on this path.
				Map<String, Object> filter = new HashMap<String, Object>();
				filter.put("acctId", AuthUtil.getUserId(MyNoticesActivity.this));
				filter.put("category", mCategory);
				service.getList(filter, 0, 10,
						noticeListListener);
				// The pull indicator goes to PullDownHandler after a fixed 1000 ms, whether or not
				// the request has answered by then.
				new PullDownHandler(pullToRefreshLayout).sendEmptyMessageDelayed(
						0, 1000);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// 上拉加载操作
				Service service = ServiceFactory.getNoticeService(
						MyNoticesActivity.this, true);
				// Example: after the first load curPageNo is 0, so this asks for page 1; when that
				// page arrives it is appended and curPageNo becomes 1, so the next pull-up asks
				// for page 2.
				Map<String, Object> filter = new HashMap<String, Object>();
				filter.put("acctId", AuthUtil.getUserId(MyNoticesActivity.this));
				filter.put("category", mCategory);
				service.getList(filter, curPageNo + 1, 10,
						noticeListListener);
				new PullUpHandler(pullToRefreshLayout).sendEmptyMessageDelayed(0,
						1000);
			}

		});
	}

	/**
	 * Shared by the initial load, retry, pull-down and pull-up requests; onList and onNetworkError
	 * choose which of the three views is visible, and onFinish hides the spinner.
	 */
	private BaseListListener noticeListListener = new BaseListListener(
			MyNoticesActivity.this) {

		@Override
		public void onList(List list, int pageNo) {
			// A null list leaves mList and curPageNo untouched, but the view switch below still
			// runs on whatever mList already holds.
			if (list != null) {
				AppLog.LOG(TAG, "notice list loaded");
				updateNoticeList((List<NoticeItemInfo>) list, pageNo);

			}
			// The empty state is judged on the whole accumulated list, not on the page just
			// received, so an empty later page keeps the existing rows on screen.
			if (mList.isEmpty()) {
				AppLog.LOG(TAG, "notice list is empty");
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
			AppLog.LOG(TAG, "notice list network error");
			// Shows the no-network view in place of the list; that view is clickable and retries
			// through loadMyNotices.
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
				loadMyNotices(false);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Page 0 clears mList first and any other page is appended. curPageNo takes the reported page
	 * even when noticeList is empty, so an empty page still moves the next load-more request
	 * forward.
	 */
	private void updateNoticeList(List<NoticeItemInfo> noticeList, int pageNo) {
		AppLog.LOG(TAG, noticeList.toString() + "    " + pageNo);
		if (pageNo == 0) {
			mList.clear();
		}
		Iterator<NoticeItemInfo> it = noticeList.iterator();
		while (it.hasNext()) {
			mList.add(it.next());
		}
		curPageNo = pageNo;
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Always asks for page 0 of size 10 whatever isMore is, since isMore only goes to the service
	 * factory; it also shows the spinner that onFinish hides.
	 */
	private void loadMyNotices(boolean isMore) {
		AppLog.LOG(TAG, "load my notices. ");
		mLoadingView.setVisibility(View.VISIBLE);
		Service service = ServiceFactory.getNoticeService(this, isMore);
		Map<String, Object> filter = new HashMap<String, Object>();
		filter.put("acctId", AuthUtil.getUserId(this));
		filter.put("category", mCategory);
		service.getList(filter, 0, 10, noticeListListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 增加对Activity的跟踪
		MobclickAgent.onPageStart(TAG);
		// Page tracking is keyed by TAG, the class's simple name, and is paired with onPageEnd and
		// onPause in onPause.
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		// 停止activity的跟踪
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
