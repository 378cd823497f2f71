/*
 * Shows the merchants of one group for one role, with keyword search, pull-to-refresh and a
 * per-merchant role change. onCreateView reads the role and group id from the arguments, and
 * onActivityCreated builds the views, starts the first load and registers the refresh receiver.
 * loadMyGroupons asks the merchant service for a list and tags each request with a sequence
 * number. Only the newest reply is forwarded to grouponListListener, which fills mList through
 * updateMaterialList and switches between the list, empty and no-network views. A successful role
 * change broadcasts the refresh action, which reloads the list with the current search word.
 */
package com.tortatro.yifengmerchant.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.PullToRefreshLayout;
import com.tortatro.yifengmerchant.PullToRefreshLayout.OnRefreshListener;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.helper.PullDownHandler;
import com.tortatro.yifengmerchant.activity.helper.PullUpHandler;
import com.tortatro.yifengmerchant.adapter.MerchantManagementAdapter;
import com.tortatro.yifengmerchant.adapter.MerchantManagementAdapter.MerchantListener;
import com.tortatro.yifengmerchant.model.GroupMemberInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.service.ServiceFactory;
import com.tortatro.yifengmerchant.service.base.BaseListListener;
import com.tortatro.yifengmerchant.service.base.Service;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MerchantManagementFragment extends Fragment {

	private static final String TAG = MerchantManagementFragment.class
			.getSimpleName();
	/**
	 * Backing list handed to the adapter; updateMaterialList changes it in place and then calls
	 * notifyDataSetChanged so the ListView redraws.
	 */
	private List<GroupMemberInfo> mList = new ArrayList<GroupMemberInfo>();
	private View mMainView;
	private View mNoNetView;
	private View mNoLoadDataView;
	private ProgressBar mLoadingView;
	private ListView mListView;
	private MerchantManagementAdapter mAdapter;
	private PullToRefreshLayout mPullView;
	private MyOnClickLietener myOnclick;
	private String mGroupId;
	private String mRole;
	/**
	 * Set to the pageNo of the last result applied in updateMaterialList.
	 */
	private int curPageNo = 0;
	/** Sequence number of the latest keyword load; older replies are ignored. */
	private int mSearchSeq = 0;
	protected InputMethodManager inputMethodManager;
	protected EditText query;
	protected ImageButton clearSearch;
	/**
	 * Last text typed in the query box; it stays null until the first edit, so the initial load
	 * sends a null keyword.
	 */
	private String mSearchWord;

	/**
	 * Role and group id go into the arguments bundle, so onCreateView can read them back under the
	 * keys "role" and "group_id".
	 */
	public static MerchantManagementFragment newInstance(String role,
			String group_id) {
		MerchantManagementFragment f = new MerchantManagementFragment();
		Bundle args = new Bundle();
		args.putString("role", role);
		args.putString("group_id", group_id);
		f.setArguments(args);
		return f;
	}

	/**
	 * Reloads with the current search word whenever the refresh action arrives, for example after
	 * handForSetting reports a successful role change.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.tortatro.yifengmerchant.refresh_merchant_list")) {
				loadMyGroupons(false, mSearchWord);
			}
		}
	};

	/**
	 * The receiver is registered on the hosting activity, not the fragment, so onDestroy must
	 * unregister it from the same activity.
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter
				.addAction("com.tortatro.yifengmerchant.refresh_merchant_list");
		// 注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments must have been set, as newInstance does; getArguments() would otherwise be
		// null here.
		mRole = getArguments().getString("role");
		mGroupId = getArguments().getString("group_id");
		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		return inflater.inflate(R.layout.fragment_merchant_management,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() == null)
			return;
		initView(getView());
		loadMyGroupons(false, mSearchWord);
		registerBoradcastReceiver();
	}

	/**
	 * Receives the reply to the role-change POST. On success it broadcasts the refresh action,
	 * which this fragment's own receiver turns into a reload; on failure it shows the server's
	 * error message.
	 */
	Handler handForSetting = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// The reply can arrive after the fragment has left its activity, and the broadcast and
			// toast both need a context.
			if (getActivity() == null)
				return;

			String data = CommonUtil.getResponseData(getActivity(), msg);
			if (JsonParser.isSuccess(data)) {
				Intent intent = new Intent(
						"com.tortatro.yifengmerchant.refresh_merchant_list");
				getActivity().sendBroadcast(intent);
			} else {
				Toast.makeText(getActivity(), JsonParser.getErrMessage(data),
						Toast.LENGTH_SHORT).show();
			}
		}

	};

	private void initView(View parent) {

		mLoadingView = (ProgressBar) parent.findViewById(R.id.loading);
		mNoNetView = parent.findViewById(R.id.no_network_content);
		mNoLoadDataView = parent.findViewById(R.id.no_loading_groupon);
		mMainView = parent.findViewById(R.id.main_refresh_view);
		mPullView = (PullToRefreshLayout) parent.findViewById(R.id.refresh_view);
		mAdapter = new MerchantManagementAdapter(mList, getActivity(),
				new MerchantListener() {

					@Override
					public void settingMerchant(String id, String role,
							String token) {

						List<NameValuePair> nvps = new ArrayList<NameValuePair>();
						nvps.add(new BasicNameValuePair("groupId", mGroupId));
						nvps.add(new BasicNameValuePair("merchantId", id));
						nvps.add(new BasicNameValuePair("role", role));
						String setUrl = "https://api.merchant.example/material/im/setMerchantRole";
						// The POST runs on the thread pool, and its reply comes back through
						// handForSetting rather than through this callback.
						ThreadPoolUtils.execute(new HttpPostThread(
								handForSetting, setUrl, nvps, 0));

					}

				});
		mListView = (ListView) parent.findViewById(R.id.groupon_list);

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mList directly, the same list the adapter displays; the
				// chat username is "merchant_" followed by the member id.
				GroupMemberInfo info = mList.get(position);
				Intent i = new Intent(getActivity(), MerchantDetailActivity.class);
				i.putExtra("username", "merchant_" + info.getId());
				i.putExtra("single_chat", true);
				startActivity(i);
			}
		});
		myOnclick = new MyOnClickLietener();
		mNoNetView.setOnClickListener(myOnclick);

		mPullView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// The pull-down refresh sends no keyword and skips the sequence wrapper, so its
				// reply goes straight to grouponListListener.
				Service<GroupMemberInfo> s = ServiceFactory
						.getMerchantService(getActivity(), false);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("groupId", mGroupId);
				params.put("role", mRole);
				s.getList(params, 0, 10, grouponListListener);
				// The refresh indicator is closed by PullDownHandler after a fixed 1000 ms, not
				// when the reply arrives.
				new PullDownHandler(pullToRefreshLayout).sendEmptyMessageDelayed(
						0, 1000);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Load-more requests no further page; it only closes the pull-up indicator after
				// 1000 ms.
				new PullUpHandler(pullToRefreshLayout).sendEmptyMessageDelayed(0,
						1000);
			}
		});

		query = (EditText) parent.findViewById(R.id.query);
		clearSearch = (ImageButton) parent.findViewById(R.id.search_clear);

		query.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke starts a load. If "a" and then "ab" are typed, they get seq n and
				// n+1, so a late reply for "a" no longer matches mSearchSeq and is dropped.
				mSearchWord = s.toString();
				// 按关键字重新加载商家
				loadMyGroupons(false, mSearchWord);
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		clearSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with an empty string, which reloads with
				// an empty keyword and hides this button.
				query.getText().clear();
				hideSoftKeyboard();
			}
		});
		TextView empty_title = (TextView) mNoLoadDataView
				.findViewById(R.id.title);
		// Only role "1" shows the search bar; for other roles the query box stays hidden, so
		// mSearchWord keeps its null value.
		if ("1".equals(mRole)) {
			empty_title.setText("该群没有普通商家");
			parent.findViewById(R.id.search_bar).setVisibility(View.VISIBLE);
		} else {
			empty_title.setText("该群没有活动商家");
			parent.findViewById(R.id.search_bar).setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏软键盘
	 */
	protected void hideSoftKeyboard() {
		if (getActivity() == null)
			return;
		// The keyboard is hidden only when the window's soft input state is not already hidden and
		// a focused view exists to supply the window token.
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getActivity()
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Only the no-network view uses this listener; tapping it retries the load with the current
	 * keyword.
	 */
	private class MyOnClickLietener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.no_network_content:
				loadMyGroupons(false, mSearchWord);
				break;
			}
		}
	}

	/**
	 * 载入数据
	 */
	private void loadMyGroupons(boolean isRefresh, String searchWord) {
		// The spinner is hidden in grouponListListener.onFinish. A superseded request's onFinish
		// is dropped, so only the newest request clears it.
		mLoadingView.setVisibility(View.VISIBLE);
		Service<GroupMemberInfo> s = ServiceFactory.getMerchantService(
				getActivity(), isRefresh);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupId", mGroupId);
		params.put("role", mRole);
		params.put("keyword", searchWord);
		// The pre-increment gives every call a new number, which at once invalidates the callbacks
		// of all earlier calls.
		final int seq = ++mSearchSeq;
		s.getList(params, 0, 10, new BaseListListener() {
			@Override
			public void onList(List result, int pageNo) {
				if (seq == mSearchSeq) grouponListListener.onList(result, pageNo);
			}

			@Override
			public void onNetworkError(String code, String message) {
				if (seq == mSearchSeq) grouponListListener.onNetworkError(code, message);
			}

			@Override
			public void onFinish() {
				if (seq == mSearchSeq) grouponListListener.onFinish();
			}
		});
	}

	/**
	 * Page 0 replaces the list and later pages append to it. With pageNo 0 the list is cleared
	 * first, so the "done" toast can appear only for a later page that returns nothing while
	 * entries remain.
	 */
	private void updateMaterialList(List<GroupMemberInfo> result, int pageNo) {
		AppLog.LOG(TAG, result.toString() + "     " + pageNo);
		if (pageNo == 0) {
			mList.clear();
		}

		if (result.size() == 0 && mList.size() > 0) {
			Toast.makeText(getActivity(), "数据加载完毕", Toast.LENGTH_SHORT).show();
		} else {
			for (GroupMemberInfo l : result) {
				mList.add(l);
			}
		}
		curPageNo = pageNo;
		mAdapter.notifyDataSetChanged();
	}

	private BaseListListener grouponListListener = new BaseListListener(
			getActivity()) {
		public void onList(List result, int pageNo) {
			// A null result leaves mList unchanged, but the view state below is still chosen from
			// the list's current contents.
			if (result != null) {
				AppLog.LOG(TAG, "groupon list loaded");
				updateMaterialList(result, pageNo);
			}
			// An empty list shows the main view with the empty-data message, and a non-empty list
			// hides that message; the no-network view is hidden in both cases.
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
			// After every list reply, a local broadcast with the inituser action goes out, but
			// only while the fragment is attached.
			if (getActivity() != null) {
				LocalBroadcastManager
						.getInstance(getActivity())
						.sendBroadcast(
								new Intent(
										"com.tortatro.yifengmerchant.inituser"));
			}
		}

		@Override
		public void onNetworkError(String code, String message) {
			AppLog.LOG(TAG, "material list network error");
			// A network error shows only the no-network view, which the user can tap to retry.
			mNoNetView.setVisibility(View.VISIBLE);
			mMainView.setVisibility(View.GONE);
			mNoLoadDataView.setVisibility(View.GONE);
		}

		@Override
		public void onFinish() {
			mLoadingView.setVisibility(View.GONE);
		}
	};

	@Override
	public void onResume() {
		AppLog.LOG(TAG, "onResume method called");
		super.onResume();
		// The page start and resume are paired with the page end and pause in onPause.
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
		// Undoes the registration made in onActivityCreated; this needs the activity to still be
		// attached.
		getActivity().unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

}
