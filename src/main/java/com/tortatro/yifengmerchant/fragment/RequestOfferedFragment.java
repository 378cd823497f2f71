/*
 * Shows a paged list of requests fetched with status 1 for the current merchant, reloaded by
 * pull-down and extended by pull-up. The first load and both pull callbacks call
 * getMaterailFromServer with the shared page counter mPageIndex. AlreadyNetListener then writes
 * the results into mList, which the adapter reads directly. Page 0 replaces the list and higher
 * pages append to it, while a failed load steps the counter back so the next pull asks for that
 * page again.
 */
package com.tortatro.yifengmerchant.fragment;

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
import com.tortatro.yifengmerchant.adapter.RequestOfferedAdapter;
import com.tortatro.yifengmerchant.base.MyNet;
import com.tortatro.yifengmerchant.base.NetOverListener;
import com.tortatro.yifengmerchant.entity.AlreadyOfferEntity;
import com.tortatro.yifengmerchant.net.GetNetting;
import com.tortatro.yifengmerchant.parser.AlreadyOfferParser;
import com.tortatro.yifengmerchant.utils.AuthUtil;

import java.util.ArrayList;
import java.util.List;

public class RequestOfferedFragment extends Fragment{
	
	private ListView mListView;
	private RequestOfferedAdapter mAdapter;
	private ProgressBar mLoadingView;
	private PullToRefreshLayout mPullView;
	Context context;
	/**
	 * Page counter shared by the pull callbacks and AlreadyNetListener; 0 means the next
	 * successful response replaces mList instead of appending to it.
	 */
	private int mPageIndex = 0;
	private View mNoLoadDataView;

	/**
	 * Handed to the adapter by reference, so it is changed in place and followed by
	 * notifyDataSetChanged rather than ever being replaced.
	 */
	private List<AlreadyOfferEntity.ResultEntity.RequestsEntity> mList = new ArrayList<>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_user_request_offered, container, false);
		mListView = (ListView) view.findViewById(R.id.user_request_list);
		mLoadingView = (ProgressBar) view.findViewById(R.id.loading);
		mNoLoadDataView = view.findViewById(R.id.no_loading_data);
		((TextView)view.findViewById(R.id.title)).setText(getResources().getString(R.string.no_offer_request_data));
		mPullView = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		// context must be set before initListView, which passes it to the adapter and uses it to
		// build the details Intent.
		context = this.getActivity();
		initListView();
		mPullView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Resetting to 0 makes netOk clear the old rows before adding the fresh first
				// page.
				mPageIndex = 0;
				getMaterailFromServer(mPageIndex);
				// 下拉刷新操作
				new PullDownHandler(pullToRefreshLayout).sendEmptyMessageDelayed(0, 1000);
			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// 加载操作
				mPageIndex += 1;
				getMaterailFromServer(mPageIndex);
				// The message is posted after 1000 ms whatever the response does, so the end of
				// the pull animation says nothing about whether the load succeeded.
				new PullUpHandler(pullToRefreshLayout).sendEmptyMessageDelayed(0, 1000);
			}
		});
		getMaterailFromServer(mPageIndex);
		return view;
	}
	/**
	 * Builds a GET query from status=1, the stored merchant id, pageSize=10 and the page counter
	 * as fromIndex, then starts the request. The rows arrive later through AlreadyNetListener, not
	 * as a return value; for example, two load-mores from a fresh screen send fromIndex=2.
	 */
	public void getMaterailFromServer(int index){
		StringBuilder url = new StringBuilder("http://api.merchant-service.example/material/main/getRequestsByMerchant");
		url.append("?status=1");
		url.append("&merchantId=");
		url.append(AuthUtil.getUserId(getActivity()));
		url.append("&pageSize=10");
		url.append("&fromIndex=");
		url.append(index + "");
		AppLog.LOG("TAG", "get user request list, url is " + url.toString());
		MyNet topicNet = new GetNetting(url.toString(), new AlreadyOfferParser(), new AlreadyNetListener());
		topicNet.netOperating();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void initListView() {
		mAdapter = new RequestOfferedAdapter(mList,context);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mList directly, which matches the rows because the adapter
				// shows this same list.
				Intent mintent = new Intent(context, DetailsActivity.class);
				mintent.putExtra("offer_id",mList.get(position).getOfferId());
				mintent.putExtra("user_request", "0");
				// Started through the host activity, so the result for request code 1 reaches the
				// activity's onActivityResult rather than this fragment's.
				getActivity().startActivityForResult(mintent, 1);
			}
		});
	}
	public class AlreadyNetListener implements NetOverListener<AlreadyOfferEntity> {
		@Override
		public void netOk(AlreadyOfferEntity entity) {
			mLoadingView.setVisibility(View.GONE);
			// Page 0 replaces the list; later pages append to it.
			if (mPageIndex == 0) {
				mList.clear();
			}
			// A null entity still counts as a finished load, so a refresh that returns none leaves
			// the list empty and shows the no-data view.
			if (entity != null) {
				mList.addAll(entity.getResult().getRequests());
			}
			mAdapter.notifyDataSetChanged();
			if (mList.size()==0) {
				mNoLoadDataView.setVisibility(View.VISIBLE);
			}else {
				mNoLoadDataView.setVisibility(View.GONE);
			}
		}
		@Override
		public void netError() {
			mLoadingView.setVisibility(View.GONE);
			// Undoes the increment from onLoadMore so the next pull-up requests the same page
			// again; the counter never drops below 0.
			if (mPageIndex > 0) {
				mPageIndex = mPageIndex - 1;
			}
			Toast.makeText(context, "网络获取失败", Toast.LENGTH_SHORT).show();
		}
	}

}
