/*
 * Shows the merchant's published materials in a paged pull-to-refresh list, with a category filter
 * popup and per-item publish or unpublish actions. Every list load calls the material service's
 * getList with merchantId, completeCheck "0" and published "1", plus l3TypeId when a category is
 * selected. Results go through the shared materialListListener: page 0 replaces the list, later
 * pages append, and it picks which of the list, empty, no-cert or no-network views is visible.
 * Selected categories live in tagMap and are read back by getL3TypeIds when building requests. The
 * filter popup is created only after the category config request succeeds, and the filter row is
 * disabled while a load is running.
 */
package com.tortatro.yifengmerchant.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.PullToRefreshLayout;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.MaterialDetailActivity;
import com.tortatro.yifengmerchant.activity.MyselfInfoActivity;
import com.tortatro.yifengmerchant.activity.helper.PullDownHandler;
import com.tortatro.yifengmerchant.activity.helper.PullUpHandler;
import com.tortatro.yifengmerchant.adapter.FilterPopMenuAdapter;
import com.tortatro.yifengmerchant.adapter.MaterialAdapter;
import com.tortatro.yifengmerchant.model.CategoryInfo;
import com.tortatro.yifengmerchant.model.MaterialInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.service.ServiceFactory;
import com.tortatro.yifengmerchant.service.base.BaseListListener;
import com.tortatro.yifengmerchant.service.base.Service;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyOnMaterialsFragment extends Fragment {
	
	private static final String TAG = "MyOnMaterialsFragment";
	/**
	 * Categories parsed from the category config reply; the whole list is replaced in
	 * handForGetCategories, and each item's active flag ("0" or "1") is kept in step with tagMap
	 * by setItemStyleSelected and clearConditionListStatus.
	 */
	private List<CategoryInfo> mConditionList = new ArrayList<CategoryInfo>();
	private StickyGridHeadersGridView mConditionGV;
	private PopupWindow mPopWindow;
	private FilterPopMenuAdapter mFilterAdapter;
	private RelativeLayout mFilterConditionView;
	private TextView mResetTV;
	private TextView mStartTV;
	private TextView mCancelTV;
	private TextView mSelectCats;
	private View materialCert;
    /**
     * Keyed by l3TypeId + "_" + l3Type, with true while that category is selected; entries are set
     * to false, never removed, so having a key does not mean it is selected.
     */
    private HashMap<String, Boolean> tagMap = new HashMap<String, Boolean>();
	private MyOnClickLietener myOnclick;
	private PullToRefreshLayout mPullView;
	private ListView mListView;
	private MaterialAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter; it changes only in updateMaterialList and is read by
	 * position in the item click handler.
	 */
	private List<MaterialInfo> mList = new ArrayList<MaterialInfo>();
	/**
	 * Index of the last page received; onLoadMore asks for curPageNo + 1, so after pages 0 and 1
	 * have arrived the next request is for page 2.
	 */
	private int curPageNo = 0;
	/**
	 * Request codes for startActivityForResult; onActivityResult reloads page 0 for either of them
	 * and for any other code.
	 */
	private static final int CREATE_MATERIAL = 1;
	private static final int EIDT_DETAIL  = 2;
	private ProgressBar mLoadingView;
	private View mNoNetView;
	private View mMainView;
	private View mNoLoadDataView;
	private View mNoCertDataView;
	private View mTopTipSeparationView;
	private View mTopTipView;
	private View mFilterConditionSeparationView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_myonmaterials, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() == null) {
			return;
		}
		// Views must be bound first: loadMyMaterials touches mLoadingView and the filter row, and
		// the category reply builds the popup with the myOnclick listener created in initView.
		initView(getView());
		getCategories();
		loadMyMaterials(false);
		// Paired with unregisterReceiver in onDestroy.
		registerBoradcastReceiver();
	}

	private void initView(View view) {
		mTopTipView = view.findViewById(R.id.top_tip);
		mTopTipSeparationView = view.findViewById(R.id.top_tip_separation);
		mFilterConditionSeparationView = view.findViewById(R.id.filter_condition_separation);
		materialCert = (TextView) view.findViewById(R.id.material_cert);
		mSelectCats = (TextView) view.findViewById(R.id.selected_cats);
		mFilterConditionView = (RelativeLayout) view.findViewById(R.id.filter_condition);
        // The filter row starts disabled and is enabled only when onList runs, so the popup cannot
        // be opened before a list has arrived.
        mFilterConditionView.setFocusableInTouchMode(false);
        mFilterConditionView.setFocusable(false);
        mFilterConditionView.setClickable(false);
		mLoadingView = (ProgressBar)view.findViewById(R.id.loading);
		mNoNetView = view.findViewById(R.id.no_network_content);
		mNoLoadDataView = view.findViewById(R.id.no_load_on_material);
		mNoCertDataView = view.findViewById(R.id.no_cert_material);
		mMainView = view.findViewById(R.id.main_refresh_view);
		mPullView = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		// The callback shows the spinner and sends the comma-free ids string the adapter passes
		// straight to publishMyMaterial; shouldPublish picks publish or unpublish.
		mAdapter = new MaterialAdapter(mList, getActivity(), new MaterialAdapter.MaterialListener(){
			@Override
			public void publishMaterial(String ids, boolean shouldPublish) {
				mLoadingView.setVisibility(View.VISIBLE);
				AppLog.LOG(TAG, ids + " is the selected material");
				publishMyMaterial(ids, shouldPublish);
			}
		}, "on");
		mListView = (ListView) view.findViewById(R.id.material_list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent intent = new Intent(getActivity(), MaterialDetailActivity.class);
				intent.putExtra("sourceFlag", "2");
				// The image list is added only when it is non-empty, serialized to a string by
				// CommonUtil.Object2String.
				if (null != mList.get(position).getImages() && mList.get(position).getImages().size() > 0) {
					intent.putExtra("image_list", CommonUtil.Object2String(mList.get(position).getImages()));
				}
				intent.putExtra("materialId", mList.get(position).getId());
				intent.putExtra("l2TypeId", mList.get(position).getL2TypeId());
				intent.putExtra("l3TypeId", mList.get(position).getL3TypeId());
				// Returning from the detail screen with any result other than RESULT_CANCELED
				// reloads the list in onActivityResult.
				startActivityForResult(intent, EIDT_DETAIL);
			}
		});
		myOnclick = new MyOnClickLietener();
		materialCert.setOnClickListener(myOnclick);
		mFilterConditionView.setOnClickListener(myOnclick);
		mNoNetView.setOnClickListener(myOnclick);
		mPullView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        		// Disabled here and re-enabled in onList, so the filter cannot change while this
        		// request is pending.
        		mFilterConditionView.setFocusableInTouchMode(false);
        		mFilterConditionView.setFocusable(false);
        		mFilterConditionView.setClickable(false);
				// 下拉刷新操作
				Service stayProjectService = ServiceFactory
						.getMaterialService(getActivity(), false);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("merchantId", AuthUtil.getUserId(getActivity()));
				params.put("completeCheck", "0");
				params.put("published", "1");
				// Same parameters as loadMyMaterials, so a refresh keeps the current category
				// filter; page 0 with size 10 makes updateMaterialList replace mList.
				if (anyCategorySeletected()) {
					params.put("l3TypeId", getL3TypeIds());					
				}
				stayProjectService.getList(params, 0, 10,
						materialListListener);

				// 千万别忘了告诉控件刷新完毕了哦！
				new PullDownHandler(pullToRefreshLayout).sendEmptyMessageDelayed(0, 1 * 1000);
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        		mFilterConditionView.setFocusableInTouchMode(false);
        		mFilterConditionView.setFocusable(false);
        		mFilterConditionView.setClickable(false);
				// 加载操作
				Service stayProjectService = ServiceFactory
						.getMaterialService(getActivity(), false);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("merchantId", AuthUtil.getUserId(getActivity()));
				params.put("completeCheck", "0");
				params.put("published", "1");
				if (anyCategorySeletected()) {
					params.put("l3TypeId", getL3TypeIds());					
				}
				// Requests the next page; since pageNo is not 0 the reply is appended to mList.
				stayProjectService.getList(params, curPageNo + 1, 10,
						materialListListener);

				// 千万别忘了告诉控件加载完毕了哦！
				new PullUpHandler(pullToRefreshLayout).sendEmptyMessageDelayed(0, 1 * 1000);
			}
		});
	}
	
	/**
	 * Posts the ids to the publish or unpublish endpoint on the thread pool; the reply comes back
	 * on the main thread through handForPublishMaterial.
	 */
	private void publishMyMaterial(String ids, boolean shouldPublish) {
		mLoadingView.setVisibility(View.VISIBLE);
		String publishUrl = "https://api.merchant.example/material/merchant/publishMaterial";
		String unPublishUrl = "https://api.merchant.example/material/merchant/unpublishMaterial";
		String url = "";
		url = shouldPublish ? publishUrl: unPublishUrl;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ids", ids));
		Runnable runnable = new HttpPostThread(handForPublishMaterial, url, params, 0);
        ThreadPoolUtils.execute(runnable);
	}
	
	/**
	 * Maps the worker's message codes: 404 and 100 only show a toast, and only 200 carries a
	 * response body in msg.obj.
	 */
	Handler handForPublishMaterial = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the fragment has detached is dropped.
            if (getActivity() == null) {
                return;
            }
            String result = null;
            if (msg.what == 404) {
                Toast.makeText(getActivity(), getResources().getString(R.string.url_address_error), Toast.LENGTH_SHORT).show();
            } else if (msg.what == 100) {
                Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            } else if (msg.what == 200) {
                result = (String)msg.obj;
            }
			AppLog.LOG(TAG, "result = " + result);
			// Result stays null for 404, 100 or any other code, so in those cases only the spinner
			// is hidden.
			if (null != result) {
				if (JsonParser.isSuccess(result) ) {
					loadMyMaterials(false);
					mAdapter.notifyDataSetChanged();
					// The broadcast also reaches this fragment's own receiver, which calls
					// loadMyMaterials a second time, and any other screen listening for this
					// action refreshes as well.
					Intent intent = new Intent("com.tortatro.yifengmerchant.refresh.material");
					getActivity().sendBroadcast(intent);
                    Toast.makeText(getActivity(), getResources().getString(R.string.publish_material_succeeded), Toast.LENGTH_SHORT).show();
				} else {
					// On a reply the parser does not count as success, the server's error message
					// is shown as is.
					Toast.makeText(getActivity(), JsonParser.getErrMessage(result), Toast.LENGTH_SHORT).show();
				}
			}
			mLoadingView.setVisibility(View.GONE);
        }
    };
	
	/**
	 * One listener serves every load in this fragment: initial load, pull refresh, load more and
	 * filter.
	 */
	private BaseListListener materialListListener = new BaseListListener(getActivity()) {
		
		@Override
		public void onList(List list, int pageNo) {
			// A null list leaves mList as it was, but the view selection below still runs on its
			// current contents.
			if (null != list) {
				AppLog.LOG(TAG, "material list loaded");
				updateMaterialList(list, pageNo);
			}
			if (mList.isEmpty()) {
				AppLog.LOG(TAG, "material list is empty");
				mNoNetView.setVisibility(View.GONE);
				mMainView.setVisibility(View.VISIBLE);
				AppLog.LOG(TAG, AuthUtil.getCertStatus(getActivity()) + "    cert status");
				// With cert status "0" the no-cert view replaces the filter row and separators;
				// otherwise only the generic empty view shows and the filter row keeps its current
				// visibility.
				if (AuthUtil.getCertStatus(getActivity()).equals("0")) {
					mNoCertDataView.setVisibility(View.VISIBLE);
					mNoLoadDataView.setVisibility(View.GONE);
					mFilterConditionView.setVisibility(View.GONE);
					mFilterConditionSeparationView.setVisibility(View.GONE);
					mTopTipSeparationView.setVisibility(View.GONE);
				} else {
					mNoLoadDataView.setVisibility(View.VISIBLE);
					mNoCertDataView.setVisibility(View.GONE);					
				}
				mTopTipView.setVisibility(View.GONE);
				mTopTipSeparationView.setVisibility(View.GONE);
			} else {
				mNoNetView.setVisibility(View.GONE);
				mMainView.setVisibility(View.VISIBLE);
				mNoCertDataView.setVisibility(View.GONE);
				mNoLoadDataView.setVisibility(View.GONE);
				mFilterConditionView.setVisibility(View.VISIBLE);
				mFilterConditionSeparationView.setVisibility(View.VISIBLE);
				mTopTipView.setVisibility(View.VISIBLE);
				mTopTipSeparationView.setVisibility(View.VISIBLE);
			}
    		// Re-enabled after every list reply, empty or not, undoing the disable done when the
    		// load started.
    		mFilterConditionView.setFocusableInTouchMode(true);
    		mFilterConditionView.setFocusable(true);
    		mFilterConditionView.setClickable(true);
		}
		
		
		@Override
		public void onNetworkError(String errCode, String errMessage) {
			AppLog.LOG(TAG, "material list network error");
			mNoNetView.setVisibility(View.VISIBLE);
			mMainView.setVisibility(View.GONE);
			// Only the placeholder for the current cert status is hidden; the other keeps its
			// visibility, though both sit inside mMainView, which is hidden anyway.
			if (AuthUtil.getCertStatus(getActivity()).equals("0")) {
				mNoCertDataView.setVisibility(View.GONE);
			} else {
				mNoLoadDataView.setVisibility(View.GONE);			
			}
			mFilterConditionView.setVisibility(View.GONE);
			mFilterConditionSeparationView.setVisibility(View.GONE);
			mTopTipView.setVisibility(View.GONE);
			mTopTipSeparationView.setVisibility(View.GONE);
		}
		
		@Override
		public void onFinish() {
			// Hides the spinner shown by loadMyMaterials or by the publish callback.
			mLoadingView.setVisibility(View.GONE);
		}
	};


	/**
	 * Page 0 clears first, then items are appended; for example page 0 with 10 items gives 10
	 * rows, then page 1 with 4 gives 14 rows and curPageNo 1.
	 */
	private void updateMaterialList(List<MaterialInfo> list, int pageNo) {
		AppLog.LOG(TAG, list.toString() + "    " + pageNo);
		if (pageNo == 0) {
			mList.clear();
		}
		// The listener hands over a raw List, so each element is cast to MaterialInfo as it is
		// copied.
		for(Object obj: list) {
			mList.add((MaterialInfo)obj);
		}
		curPageNo = pageNo;
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * Registered against the host activity, so the same activity must unregister it, which
	 * onDestroy does.
	 */
	private void registerBoradcastReceiver() {  
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tortatro.yifengmerchant.refresh.material");
        getActivity().registerReceiver(mBroadcastReceiver, filter);
    }
    
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {  
        @Override
        public void onReceive(Context context, Intent intent) {  
            if(intent.getAction().equals("com.tortatro.yifengmerchant.refresh.material")) {  
            	loadMyMaterials(false);            	
            }
        }  
    };
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every non-cancelled result reloads page 0; all three branches do the same thing.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case CREATE_MATERIAL:
				loadMyMaterials(false);
				break;
			case EIDT_DETAIL:
				loadMyMaterials(false);
				break;
			default:
				loadMyMaterials(false);
				break;
			}
		}
	}
	
	/**
	 * Always requests page 0 with size 10, so the list is replaced; shouldRefresh is passed to
	 * ServiceFactory.getMaterialService, and every caller here passes false.
	 */
	private void loadMyMaterials(boolean shouldRefresh) {
		AppLog.LOG(TAG, "load my materials. ");
		mLoadingView.setVisibility(View.VISIBLE);
		mFilterConditionView.setFocusableInTouchMode(false);
		mFilterConditionView.setFocusable(false);
		mFilterConditionView.setClickable(false);
		Service stayProjectService = ServiceFactory
				.getMaterialService(getActivity(), shouldRefresh);
		Map<String, Object> params = new HashMap<String, Object>();
		// getL3TypeIds also writes the selection label; when nothing is selected the label is
		// cleared here instead.
		if (anyCategorySeletected()) {
			params.put("l3TypeId", getL3TypeIds());
		} else {
			mSelectCats.setText("");
		}
		params.put("merchantId", AuthUtil.getUserId(getActivity()));
		params.put("completeCheck", "0");
		params.put("published", "1");
		AppLog.LOG("RemoteMaterialService", "get all product from cache");
		stayProjectService.getList(params, 0, 10,
				materialListListener);
	}
	
	/**
	 * Returns true at the first entry whose value is true; an empty map or all-false values give
	 * false.
	 */
	private boolean anyCategorySeletected() {
		Iterator iter = tagMap.entrySet().iterator();  
		while (iter.hasNext()) {
		    Map.Entry entry = (Map.Entry) iter.next();
		    String key = entry.getKey().toString();
		    Boolean val = tagMap.get(key);
		    if (val) {
		    	return true;
		    }
		}
		return false;
	}
	
	/**
	 * Builds an underscore-terminated id list and the label text from the selected entries; for
	 * entries {"12_A": true, "15_B": false, "20_C": true} it returns "12_20_" and appends "A C "
	 * to the label, in HashMap iteration order.
	 */
	private String getL3TypeIds() {
		String l3TypeIds = "";
		// Fixed label prefix shown before the selected category names.
		String l3Type = "\u5df2\u9009\u62e9\uff1a";
        Iterator iter = tagMap.entrySet().iterator();  
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = entry.getKey().toString();  
            Boolean val = tagMap.get(key);
            if (val) {
            	String id = key.split("_")[0];
				String getL3Type = key.split("_")[1];
                l3TypeIds += id + "_";
                l3Type += getL3Type + " ";
            }
        }
        // The label is rewritten on every call, including those from pull refresh and load more.
        mSelectCats.setText(l3Type);
		return l3TypeIds;
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // Page tracking start and end are paired between onResume and onPause under the same TAG.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(getActivity());
 	}
 	   
    @Override
    public void onPause() {
       super.onPause();
       MobclickAgent.onPageEnd(TAG);
       MobclickAgent.onPause(getActivity());
	}

    @Override
    public void onDestroy() {
    	// Unregistered through getActivity(), matching the activity used in
    	// registerBoradcastReceiver.
    	getActivity().unregisterReceiver(mBroadcastReceiver);
    	super.onDestroy();
    }
    
    /**
     * Builds the popup from its layout, binds mConditionList to the grid adapter and wires the
     * three buttons to the shared click listener; it runs when the category reply parses to a
     * non-null list.
     */
    private void initFilterPopWin() {
    	if (getActivity() == null) {
    		return;
    	}
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// 引用PopupWindow的布局文件
		View popFilterView = inflater.inflate(
				R.layout.new_filter_pop, null, false);
		// 实例化PopupWindow并传入要显示的View,并设置宽高，设置PopupWindow以外部分是否可点击，
		// false为可点击，true为不可点击，默认为false
		mPopWindow = new PopupWindow(popFilterView, ViewGroup.LayoutParams.WRAP_CONTENT, // 宽
				ViewGroup.LayoutParams.WRAP_CONTENT, // 高
				true);
		// 设置点击空白处取消选中，必须设置
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());

		mConditionGV = (StickyGridHeadersGridView) popFilterView
				.findViewById(R.id.condition_list);
		AppLog.LOG(TAG, "init filter pop");
		mFilterAdapter = new FilterPopMenuAdapter(getActivity(),
				mConditionList);
		mConditionGV.setAdapter(mFilterAdapter);
		// Each tap toggles one category's selection; nothing is reloaded until the start button is
		// pressed.
		mConditionGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				setItemStyleSelected(view, position);
			}
		});

		mResetTV = (TextView) popFilterView.findViewById(R.id.reset_filter);
		mStartTV = (TextView) popFilterView.findViewById(R.id.start_filter);
		mCancelTV = (TextView) popFilterView.findViewById(R.id.cancle_pop);
		mResetTV.setOnClickListener(myOnclick);
		mStartTV.setOnClickListener(myOnclick);
		mCancelTV.setOnClickListener(myOnclick);
    }
	/**
	 * Uses the same code mapping as the publish handler; if the request fails or parsing yields
	 * null, mPopWindow stays null and filterByCondition does nothing.
	 */
	Handler handForGetCategories = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) {
                return;
            }
            String result = null;
            if (msg.what == 404) {
                Toast.makeText(getActivity(), getResources().getString(R.string.url_address_error), Toast.LENGTH_SHORT).show();
            } else if (msg.what == 100) {
                Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            } else if (msg.what == 200) {
                result = (String)msg.obj;
            }
			if (null != result) {
				// Replaces the list reference; the popup adapter built in initFilterPopWin gets
				// this new list.
				mConditionList = JsonParser.parseCategories(result);
				if (mConditionList != null) {
					initFilterPopWin();
				}
			}
        }
    };
	/**
	 * Fetches the merchant's category config once at startup on the thread pool; the reply goes to
	 * handForGetCategories.
	 */
	private void getCategories() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("merchantId", AuthUtil.getUserId(getActivity())));
		Runnable runnable = new HttpPostThread(handForGetCategories, "https://api.merchant.example/material/merchant/getMaterialTypeConfigsSimple", params, 0);
        ThreadPoolUtils.execute(runnable);
	}
	
    /**
     * Clears all selections in both the category items and tagMap without closing the popup or
     * reloading; the list only changes when the start button is pressed.
     */
    private void clearConditionListStatus() {
    	for (CategoryInfo item: mConditionList) {
			item.setActive("0");
		}
		mFilterAdapter.notifyDataSetChanged();
        Iterator iter = tagMap.entrySet().iterator();  
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = entry.getKey().toString();  
            Boolean val = tagMap.get(key);  
            if (val) {
                // Putting a value for an existing key does not change the map's structure, so the
                // entrySet iterator stays valid.
                tagMap.put(key, false);
            } 
        }
		
	}

	/* 切换被点击 item 的选中状态，并同步更新已选分类 */
	private void setItemStyleSelected(View view, int position) {
		// The clicked grid position is used directly as the index into mConditionList; only that
		// item changes.
		for (int itemPosition=0; itemPosition<mConditionList.size(); itemPosition++) {
			CategoryInfo item = mConditionList.get(itemPosition);
			if ( itemPosition == position) {
				// Any active value other than "0" counts as selected and is switched off.
				if ("0".equals(item.getActive())) {
					item.setActive("1");
					tagMap.put(item.getL3TypeId()+"_"+item.getL3Type(), true);
				} else {
					item.setActive("0");
					tagMap.put(item.getL3TypeId()+"_"+item.getL3Type(), false);
				}
			}
		}
		mFilterAdapter.notifyDataSetChanged();
	}
	
	private void filterByCondition(View viewRoot) {
		AppLog.LOG(TAG, "show filter window!");
		// 分类尚未加载成功时弹窗还未创建
		if (mPopWindow == null) {
			return;
		}
		// The same row toggles the popup: a tap while it is open closes it.
		if (mPopWindow.isShowing()) {
			mPopWindow.dismiss();
		} else {
			int[] location = new int[2];
			viewRoot.getLocationOnScreen(location);
			// Screen y of the anchor plus the status bar height, applied as a negative offset;
			// with the anchor at y 300 and a 50 pixel status bar the popup is shifted up by 350.
			int y = location[1] + CommonUtil.getStatusBarHeight(getActivity());
			mPopWindow.showAsDropDown(viewRoot, 0, -y);
			// The adapter reinitializes its data each time the popup opens, then redraws.
			mFilterAdapter.initAdapterData();
			mFilterAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * One listener serves the filter row, the three popup buttons, the cert link and the
	 * no-network view, switching on the view id.
	 */
	private class MyOnClickLietener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.filter_condition:
				filterByCondition(v);
				break;
			case R.id.reset_filter:
				clearConditionListStatus();
				break;
			case R.id.start_filter:
				// Applies the filter: closes the popup and reloads page 0 with the l3TypeId values
				// built from tagMap.
				mPopWindow.dismiss();
				loadMyMaterials(false);
				break;
			case R.id.cancle_pop:
				mPopWindow.dismiss();
				break;
			case R.id.material_cert:
					Intent intent = new Intent(getActivity(), MyselfInfoActivity.class);
					startActivity(intent);
				break;
			case R.id.no_network_content:
				AppLog.LOG(TAG, "no network clicked");
				// Retry from the no-network view; control falls into default, which only breaks.
				loadMyMaterials(false);
			default:
				break;
			}
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && mList == null || mList.size() == 0
				&& mNoCertDataView != null && mNoLoadDataView != null) {
			if (AuthUtil.getCertStatus(getActivity()).equals("0")) {
				mNoCertDataView.setVisibility(View.VISIBLE);
				mNoLoadDataView.setVisibility(View.GONE);
			} else {
				mNoLoadDataView.setVisibility(View.VISIBLE);
				mNoCertDataView.setVisibility(View.GONE);
			}
		}
	}
}
