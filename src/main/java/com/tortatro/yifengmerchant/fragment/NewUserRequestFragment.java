/*
 * Lists user requests with status 0 for the current merchant, ten per page, inside a
 * pull-to-refresh layout. Pull down reloads page 0 and pull up asks for the next page, both
 * through getMaterailFromServer, whose AlreadyNetListener callback replaces or extends mList and
 * refreshes the adapter built over it. The merchant id comes from the host activity through
 * IUserRequestFragmentListener when attached. Tapping a row opens DetailsActivity for that
 * request's offer.
 */
package com.tortatro.yifengmerchant.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.PullToRefreshLayout;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.DetailsActivity;
import com.tortatro.yifengmerchant.activity.helper.PullDownHandler;
import com.tortatro.yifengmerchant.activity.helper.PullUpHandler;
import com.tortatro.yifengmerchant.adapter.NewUserRequestAdapter;
import com.tortatro.yifengmerchant.base.MyNet;
import com.tortatro.yifengmerchant.base.NetOverListener;
import com.tortatro.yifengmerchant.entity.StatusEntity;
import com.tortatro.yifengmerchant.net.GetNetting;
import com.tortatro.yifengmerchant.parser.StatusParser;
import com.tortatro.yifengmerchant.utils.AuthUtil;

import java.util.ArrayList;
import java.util.List;

public class NewUserRequestFragment extends Fragment implements AdapterView.OnItemClickListener {

	
	/**
	 * Page last requested; it is sent as fromIndex and decides whether a response replaces or
	 * appends to mList.
	 */
	private int mPageIndex = 0;
	/**
	 * Shared with the adapter, which displays this same list, so it is only changed in place.
	 */
	private List<StatusEntity.ResultEntity.RequestsEntity> mList = new ArrayList<StatusEntity.ResultEntity.RequestsEntity>();
	private NewUserRequestAdapter mAdapter;

	private ListView mListView;
	private ProgressBar mLoadingView;

	private View mNoLoadDataView;
	private PullToRefreshLayout mPullView;
	Context context;


	IUserRequestFragmentListener mListener = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement IUserRequestFragmentListener, or this cast throws.
		mListener = (IUserRequestFragmentListener) activity;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.activity_user_request_offered, container, false);
		mListView = (ListView) rootView.findViewById(R.id.user_request_list);
		mLoadingView = (ProgressBar) rootView.findViewById(R.id.loading);
		mNoLoadDataView = rootView.findViewById(R.id.no_loading_data);
		TextView tv = (TextView) rootView.findViewById(R.id.title);
		tv.setText(getResources().getString(R.string.no_user_request_data));
		mPullView = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
		context = getActivity();

		initListView();

		mPullView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				// Refresh restarts from page 0 so the response clears the old rows.
				mPageIndex = 0;
				getMaterailFromServer(mPageIndex);
				// The handler gets an empty message after 1000 ms, independent of when the
				// response arrives.
				new PullDownHandler(pullToRefreshLayout).sendEmptyMessageDelayed(0, 1000);
			}

			@Override
			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
				// Advances the page before the response comes back; netError steps it back if the
				// load fails.
				mPageIndex = mPageIndex + 1;
				getMaterailFromServer(mPageIndex);
				new PullUpHandler(pullToRefreshLayout).sendEmptyMessageDelayed(0, 1000);
			}
		});

		// The first page loads as soon as the view is built.
		getMaterailFromServer(mPageIndex);
		return rootView;
	}

	public void getMaterailFromServer(int pageIndex) {
		// For pageIndex 2 the finished URL ends in
		// ?status=0&merchantId=<id>&pageSize=10&fromIndex=2.
		StringBuilder url = new StringBuilder("http://api.space-backend.example/material/main/getRequestsByMerchant");
		url.append("?status=0");

		url.append("&merchantId=");
		// The host's id is preferred; the stored user id is used only when no listener was
		// attached.
		if(mListener != null){
			url.append(mListener.getUserId_2());
		}else{
			url.append(AuthUtil.getUserId(getActivity()));
		}

		url.append("&pageSize=10");

		url.append("&fromIndex=");
		url.append(String.valueOf(pageIndex));
		AppLog.LOG("TAG", "get user request list, url is " + url.toString());
		// StatusParser parses the response and AlreadyNetListener applies it to this fragment.
		MyNet topicNet = new GetNetting(url.toString(), new StatusParser(), new AlreadyNetListener());
		topicNet.netOperating();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public void initListView() {
		mAdapter = new NewUserRequestAdapter(mList,context);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent mintent = new Intent(context, DetailsActivity.class);
				mintent.putExtra("offer_id", mList.get(arg2).getOfferId());
				mintent.putExtra("user_request", "1");
				// Started from the activity, so the result with request code 1 goes to the
				// activity's onActivityResult, not this fragment's.
				getActivity().startActivityForResult(mintent, 1);
			}
		});
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


	}
	public interface IUserRequestFragmentListener {
		public String getUserId_2();
	}

	public class AlreadyNetListener implements NetOverListener<StatusEntity> {

		@Override
		public void netOk(StatusEntity result) {

			mLoadingView.setVisibility(View.GONE);
			// Page 0 replaces the list; later pages append, so page 1 adds its rows after those
			// already shown.
			if (mPageIndex == 0) {
				mList.clear();
			}
			// A null result adds nothing, but the adapter is still notified and the empty view
			// updated.
			if (result != null) {
				mList.addAll(result.getResult().getRequests());
			}
			mAdapter.notifyDataSetChanged();

			if (mList.size() == 0) {
				mNoLoadDataView.setVisibility(View.VISIBLE);
			} else {
				mNoLoadDataView.setVisibility(View.GONE);
			}
		}

		@Override
		public void netError() {
			mLoadingView.setVisibility(View.GONE);
			// Undoes the advance made by onLoadMore, never going below 0; a failed refresh at page
			// 0 leaves it at 0.
			if (mPageIndex > 0) {
				mPageIndex = mPageIndex - 1;
			}
			Toast.makeText(context,"网络获取失败", Toast.LENGTH_SHORT).show();
		}
	}
}
