/*
 * Searches a merchant's orders by keyword over HTTP and shows them in a pull-to-refresh list, with
 * paging and a refund action per order. The search button, pull-down and pull-up all call
 * goSearchFromNet, which posts the user id, keyword, page counter and page size on a pool thread.
 * handForData receives the reply on the main thread, replaces or appends to orders, and picks
 * which of the list, no-data or no-network view is visible. fromIndex, orders and
 * lastSearchContent are shared state: fromIndex must be 0 when a reply arrives for that reply to
 * clear the list. Refunds go through refundMyOrder and handForRefundOrder, which reload the first
 * page on success.
 */
package com.tortatro.yifengmerchant.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.PullToRefreshLayout;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.helper.PullDownHandler;
import com.tortatro.yifengmerchant.activity.helper.PullUpHandler;
import com.tortatro.yifengmerchant.adapter.NewOrderManagerAdapter;
import com.tortatro.yifengmerchant.dialog.UICallDialog;
import com.tortatro.yifengmerchant.model.OrderInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;
import com.tortatro.yifengmerchant.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 搜索结果类
 */
public class SearchOrderActivity extends BaseActivity implements View.OnClickListener {

	private static String TAG = SearchOrderActivity.class.getSimpleName();
	
	private View mMainView;
	private View mNoDataLayout;
	private View mNoNetLayout;
	private View mLoadingView;

	private PullToRefreshLayout mRefreshView;// 带下拉刷新的布局
	private ListView mSearchList;

	private ImageView mBack;
	private ImageButton mSearchClear;
	private EditText mQuery;
	private TextView mSearch;

	private BaseAdapter mSearchAdapter;

	/**
	 * Backing list handed to the adapter by reference; handForData changes it in place and then
	 * notifies the adapter, and the item click handler reads it by list position.
	 */
	private List<OrderInfo> orders = new ArrayList<OrderInfo>();
	/**
	 * Page counter sent as fromIndex, not a row offset: it starts at 0 and rises by one per
	 * non-empty reply. With pageSize 20, a first reply of 20 orders moves it to 1, so the next
	 * load-more asks for index 1.
	 */
	private int fromIndex;
	/**
	 * Keyword of the last button search; it starts empty, so the first button search with a
	 * keyword differs from it and resets paging.
	 */
	private String lastSearchContent = "";

	InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_order);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
	}

	private void initView() {
		mLoadingView = findViewById(R.id.loading);
		mLoadingView.setVisibility(View.GONE);
		mNoDataLayout = findViewById(R.id.no_loading_data);
		mNoNetLayout = findViewById(R.id.no_network_content);
		((TextView) mNoDataLayout.findViewById(R.id.title))
				.setText("没有找到符合条件的订单");
		mMainView = findViewById(R.id.main_refresh_view);
		mBack = (ImageView) findViewById(R.id.back);
		mQuery = (EditText) findViewById(R.id.query);
		mSearchClear = (ImageButton) findViewById(R.id.search_clear);
		mSearch = (TextView) findViewById(R.id.go_search);
		mRefreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		mSearchList = (ListView) findViewById(R.id.search_list);
		// The adapter calls back refundOrder with an order id and code; the work is handed to
		// refundMyOrder so the reply lands in handForRefundOrder.
		mSearchAdapter = new NewOrderManagerAdapter(this, orders, new NewOrderManagerAdapter.OrderListener() {
			@Override
			public void refundOrder(String orderId, String code) {
				refundMyOrder(orderId, code);
			}
		});
		mSearchList.setAdapter(mSearchAdapter);
		mBack.setOnClickListener(this);
		mSearchClear.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mQuery.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button shows only while the query has text; pressing it empties the
				// field, and this callback then hides it again.
				if (s != null && s.toString().length() > 0) {
					mSearchClear.setVisibility(View.VISIBLE);
				} else {
					mSearchClear.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Pull-down reloads from the first page, so the reply clears old results before
				// adding new ones.
				String kw = mQuery.getText().toString().trim();
				//重置为第一页
				fromIndex = 0;
				// The refresh indicator is closed by a handler after a fixed 1000 ms delay,
				// independent of when the network reply arrives.
				goSearchFromNet(kw);
				// 下拉刷新操作
				new PullDownHandler(pullToRefreshLayout).sendEmptyMessageDelayed(
						0, 1000);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Load-more keeps fromIndex, which handForData already advanced after the last
				// non-empty page, so the reply is appended; it reads the current text, not
				// lastSearchContent, so an edited query is paged without a reset.
				String kw = mQuery.getText().toString().trim();
				goSearchFromNet(kw);
				// 加载操作
				new PullUpHandler(pullToRefreshLayout)
						.sendEmptyMessageDelayed(0, 1000);
			}
		});
		mSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped row's position indexes orders directly, and its detail URL goes to
				// the web view screen under the extra key push_url.
				OrderInfo order = orders.get(position);
				Intent intent = new Intent(SearchOrderActivity.this, ShowWebUrlActivity.class);
				intent.putExtra("push_url", order.getTransDetailUrl());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			imm.hideSoftInputFromWindow(mQuery.getWindowToken(), 0);
			this.finish();
			break;
		case R.id.go_search:
			String kw = mQuery.getText().toString().trim();
			if (CommonUtil.isEmpty(kw)) {
				Toast.makeText(this, "请输入您要搜索的订单号或收货人手机号", Toast.LENGTH_LONG).show();
			} else  {
				// Repeating the same keyword keeps fromIndex, so pressing search again with "A1"
				// after one page of results fetches index 1 and appends instead of reloading.
				if(!kw.equals(lastSearchContent)) {
					//内容不一样重置搜索结果
					fromIndex = 0;
				}
				//隐藏输入法
				imm.hideSoftInputFromWindow(mQuery.getWindowToken(),0);
				goSearchFromNet(kw);
				lastSearchContent = kw;
			}
			break;
		case R.id.search_clear:
			mQuery.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the loading view and queues the POST with the current fromIndex and a fixed pageSize
	 * of 20; the reply is handled by handForData.
	 */
	private void goSearchFromNet(String kw) {
		mLoadingView.setVisibility(View.VISIBLE);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", AuthUtil.getUserId(this)));
		params.add(new BasicNameValuePair("wd", kw));
		params.add(new BasicNameValuePair("fromIndex", "" + fromIndex));
		params.add(new BasicNameValuePair("pageSize", "20"));
		ThreadPoolUtils.execute(new HttpPostThread(handForData,
				"https://api.merchant-shop.example/material/tuan/searchOrders", params, 0));
	}

	/**
	 * Created as a field while the activity is built on the main thread, so replies posted from
	 * the pool thread run here, where views may be touched.
	 */
	Handler handForData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mLoadingView.setVisibility(View.GONE);
			// A null result shows the no-network view; any non-null result counts as a reply, even
			// one with no orders.
			String result = CommonUtil.getResponseData(SearchOrderActivity.this, msg);
			if (result != null) {
				// fromIndex is read when the reply arrives, so the list is cleared only when the
				// counter was reset to 0 before the request.
				if (fromIndex == 0) {
					orders.clear(); // 获取第一页时先清空列表
				}
				List<OrderInfo> fetchedDatas = JsonParser.parseOrders(result);
				if (fetchedDatas != null && fetchedDatas.size() > 0) {
					orders.addAll(fetchedDatas);
					mSearchAdapter.notifyDataSetChanged();
					// Advanced only after a non-empty page, so an empty page leaves the next
					// request at the same index.
					fromIndex++;// 自增
				}
				// Only one of the three views is visible: the list when there are orders, the
				// no-data text when the list is empty.
				if (orders.size() > 0) {
					mNoDataLayout.setVisibility(View.GONE);
					mNoNetLayout.setVisibility(View.GONE);
					mMainView.setVisibility(View.VISIBLE);
				} else {
					mNoDataLayout.setVisibility(View.VISIBLE);
					mNoNetLayout.setVisibility(View.GONE);
					mMainView.setVisibility(View.GONE);
				}
			} else {
				mNoNetLayout.setVisibility(View.VISIBLE);
				mNoDataLayout.setVisibility(View.GONE);
				mMainView.setVisibility(View.GONE);
			}
		}
	};
	
	Handler handForRefundOrder = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String result = null;
			// msg.what carries the outcome: 404 and 100 toast an error and leave result null, 200
			// puts the response text in msg.obj, and other codes do nothing here.
			if (msg.what == 404) {
				Toast.makeText(
						SearchOrderActivity.this,
						getResources()
								.getString(R.string.url_address_error), Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 100) {
				Toast.makeText(
						SearchOrderActivity.this,
						getResources()
								.getString(R.string.network_error), Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 200) {
				result = (String) msg.obj;
			}
			AppLog.LOG(TAG, "result = " + result);
			if (result != null) {
				// On success the search reruns from page 0 with the current query, so the list is
				// replaced by a fresh first page.
				if (JsonParser.isSuccess(result)) {
					fromIndex = 0;
					goSearchFromNet(mQuery.getText().toString().trim());
					Toast.makeText(
							SearchOrderActivity.this,
							getResources()
									.getString(R.string.refund_order_succeeded), Toast.LENGTH_SHORT)
							.show();
				} else {
					// On failure the server's error message appears in a confirm dialog; its
					// button opens a further dialog that reports the function as not supported.
					UIUtil.showConfirmDialog(SearchOrderActivity.this, null,
							JsonParser.getErrMessage(result),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									new UICallDialog(
											SearchOrderActivity.this,
											R.style.reserve_dialog,
											getResources()
													.getString(
															R.string.cannot_support_this_function_now))
											.show();
								}
							}, "去充值");
				}
			}
			// Hidden on every path, errors included; after a success, goSearchFromNet has just
			// shown it, so it stays hidden while that request is still pending.
			mLoadingView.setVisibility(View.GONE);
		};
	};
	
	/**
	 * Posts the order id and code to the refund endpoint; the reply goes to handForRefundOrder.
	 */
	private void refundMyOrder(String id, String code) {
		mLoadingView.setVisibility(View.VISIBLE);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("code", code));
		ThreadPoolUtils.execute(new HttpPostThread(handForRefundOrder,
				"https://api.merchant-shop.example/material/tuan/markRefund", params, 0));
	}

}
