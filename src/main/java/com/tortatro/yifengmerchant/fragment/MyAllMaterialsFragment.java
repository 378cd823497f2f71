/*
 * Shows the signed-in merchant's materials in a pull-to-refresh list, with a category filter popup
 * and a publish or unpublish action on each item. onActivityCreated wires the views, requests the
 * category configs that build the popup, loads the first page and registers a broadcast receiver.
 * Every list request, whether a first load, a pull refresh or a load-more, reports to the single
 * materialListListener, which merges pages into mList and switches between the list, the
 * no-network view and the empty placeholders. Selected categories live in tagMap under "id_name"
 * keys and become an l3TypeId filter on each request. A successful publish change reloads the list
 * and broadcasts the refresh action, which this fragment's own receiver also answers.
 */
package com.tortatro.yifengmerchant.fragment;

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

public class MyAllMaterialsFragment extends Fragment {
  private static final String TAG = "MyAllMaterialsFragment";
  private static final int CREATE_MATERIAL = 1;
  private static final int EIDT_DETAIL = 2;

  private MaterialAdapter mAdapter;
  private ListView mListView;
  private View mMainView, mNoNetView, mNoCertDataView, mNoLoadDataView;
  private TextView mSelectCats;
  private RelativeLayout mFilterConditionView;
  private View materialCert;

  private PullToRefreshLayout mPullView;
  private ProgressBar mLoadingView;
  private View mTopTipView;

  //筛选按钮触发的popupwindow
  private PopupWindow mPopWindow;
  private StickyGridHeadersGridView mConditionGV ;
  private FilterPopMenuAdapter mFilterAdapter;
  private List<CategoryInfo> mConditionList = new ArrayList<CategoryInfo>();
  /**
   * Keys are "l3TypeId_l3Type" strings built in setItemStyleSelected; a true value marks a
   * category chosen in the filter popup. Entries are set to false rather than removed, so the map
   * can hold deselected keys.
   */
  private HashMap<String, Boolean> tagMap = new HashMap<String, Boolean>();
  private TextView mResetTV, mStartTV, mCancelTV;
  private MyOnClickLietener myOnclick;

  private List<MaterialInfo> mList = new ArrayList<MaterialInfo>();
  /**
   * Offset of the last page merged into mList; load-more asks for the page after it.
   */
  private int curPageNo = 0;
  /**
   * Direction of the latest publish request, read by handForPublishMaterial to pick the success
   * toast.
   */
  private boolean mPublishFlag = false;

  /**
   * Registered once in onActivityCreated and unregistered in onDestroy; the same action is sent by
   * handForPublishMaterial, so this fragment also reloads on its own publish changes.
   */
  private void registerBoradcastReceiver() {
    IntentFilter myIntentFilter = new IntentFilter();
    myIntentFilter.addAction("com.tortatro.yifengmerchant.refresh.material");
    //注册广播
    getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
  }

  private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Any broadcast with this action triggers a full reload from page 0, bypassing the cache.
      if (action.equals("com.tortatro.yifengmerchant.refresh.material")) {
        loadMyMaterials(false);
      } 
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
    return inflater.inflate(R.layout.fragment_myallmaterials, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Setup runs only while attached, because every step below reads the activity for user id,
    // resources or receiver registration.
    if(getActivity() != null) {
      initView(getView());
      getCategories();
      loadMyMaterials(false);
      registerBoradcastReceiver();
    }
  }

  private void initView(View view) {
    mTopTipView = view.findViewById(R.id.top_tip);
    // The filter bar stays non-interactive until the first list reply re-enables it in onList.
    materialCert = (TextView) view.findViewById(R.id.material_cert);
    mSelectCats = (TextView) view.findViewById(R.id.selected_cats);
    mFilterConditionView = (RelativeLayout) view.findViewById(R.id.filter_condition);
    mFilterConditionView.setFocusableInTouchMode(false);
    mFilterConditionView.setFocusable(false);
    mFilterConditionView.setClickable(false);

    mLoadingView = (ProgressBar) view.findViewById(R.id.loading);

    mNoNetView = view.findViewById(R.id.no_network_content);
    mNoLoadDataView = view.findViewById(R.id.no_load_material);
    mNoCertDataView = view.findViewById(R.id.no_cert_material);
    TextView loadDes = (TextView) view.findViewById(R.id.title);
    loadDes.setText(getResources().getString(R.string.no_material_data));

    mMainView = view.findViewById(R.id.main_refresh_view);

    mPullView = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);

    // The adapter shares mList with this fragment, so every change made in updateMaterialList
    // shows once notifyDataSetChanged is called.
    mAdapter = new MaterialAdapter(mList, getActivity(), new MaterialAdapter.MaterialListener() {
      @Override
      public void publishMaterial(String ids, boolean isPublish) {
        mLoadingView.setVisibility(View.VISIBLE);
        AppLog.LOG(TAG, ids + " is the selected material");
        publishMyMaterial(ids, isPublish);
      }
    }, "all");

    mListView = (ListView) view.findViewById(R.id.material_list);
    mListView.setAdapter(mAdapter);
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        Intent intent = new Intent(getActivity(), MaterialDetailActivity.class);
        intent.putExtra("sourceFlag", "2");
        // Images are serialized into the intent only when the list is non-empty; otherwise the
        // extra is left out entirely.
        if(mList.get(pos).getImages() != null && mList.get(pos).getImages().size() > 0) {
          intent.putExtra("image_list", CommonUtil.Object2String(mList.get(pos).getImages()));
        }        
        intent.putExtra("materialId", mList.get(pos).getId());
        intent.putExtra("l2TypeId", mList.get(pos).getL2TypeId());
        intent.putExtra("l3TypeId", mList.get(pos).getL3TypeId());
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
        // The filter bar is locked while a request is pending so the popup cannot change tagMap
        // mid-load; onList unlocks it.
        mFilterConditionView.setFocusableInTouchMode(false);
        mFilterConditionView.setFocusable(false);
        mFilterConditionView.setClickable(false);

        Service service = ServiceFactory.getMaterialService(getActivity(), false);
        Map<String, Object> filter = new HashMap<String, Object>();
        filter.put("merchantId", 
          AuthUtil.getUserId(getActivity()));
        filter.put("completeCheck", "0");
        if(anyCategorySeletected()) {
          filter.put("l3TypeId", getL3TypeIds());
        }
        // Refresh and load more both read past the cache: its pages are shared by every material
        // list (all, on shelf, selection) whatever their filters; loadMyMaterials lets the caller
        // choose.
        service.getList(filter, 0, 10, materialListListener);
        // The pull indicator is released after a fixed one-second delay, independent of when the
        // list reply arrives.
        new PullDownHandler(pullToRefreshLayout).sendEmptyMessageDelayed(0, 1000L);
      }

      @Override
      public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        mFilterConditionView.setFocusableInTouchMode(false);
        mFilterConditionView.setFocusable(false);
        mFilterConditionView.setClickable(false);

        Service service = ServiceFactory.getMaterialService(getActivity(), false);
        Map<String, Object> filter = new HashMap<String, Object>();
        filter.put("merchantId", 
          AuthUtil.getUserId(getActivity()));
        filter.put("completeCheck", "0");
        if(anyCategorySeletected()) {
          filter.put("l3TypeId", getL3TypeIds());
        }

        // Asks for the next page after curPageNo; for example, after the first page (offset 0)
        // this requests offset 1, and onList then appends it and sets curPageNo to 1.
        service.getList(filter, curPageNo + 1, 10, materialListListener);
        new PullUpHandler(pullToRefreshLayout).sendEmptyMessageDelayed(0, 1000L);
      }
    });
  }

  /**
   * The request runs on the shared thread pool and answers through handForPublishMaterial on the
   * main thread. The ids string is passed through exactly as the adapter supplies it.
   */
  private void publishMyMaterial(String id, boolean isPublish) {
    mLoadingView.setVisibility(View.VISIBLE);        
    mPublishFlag = isPublish;
    String url = isPublish ? "https://api.shop-platform.example/material/merchant/publishMaterial"
                           : "https://api.shop-platform.example/material/merchant/unpublishMaterial";
    List<NameValuePair> list = new ArrayList<NameValuePair>();
    list.add(new BasicNameValuePair("ids",id));
    ThreadPoolUtils.execute(new HttpPostThread(handForPublishMaterial, 
      url, list, 0));
  }

  Handler handForPublishMaterial = new Handler(){  
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // A reply that arrives after the fragment has detached is dropped.
      if (getActivity() == null) {
        return;
      }
      String strResult = null;
      // A 404 and a 100 each show their own error toast; any code other than 200 leaves strResult
      // null, so no reload happens, but the spinner is still hidden at the end.
      if( msg.what == 404){
        Toast.makeText(getActivity(),getResources().getString(R.string.url_address_error),
          Toast.LENGTH_SHORT).show();
        strResult = null; 
      }else if ( msg.what == 100 ){
        strResult = null; 
        Toast.makeText(getActivity(),getResources().getString(R.string.network_error),
          Toast.LENGTH_SHORT).show();
      }else if ( msg.what == 200 ){
        strResult = (String) msg.obj;
      }
      AppLog.LOG(TAG, "result = "+strResult);

      if (strResult != null) {
        if (JsonParser.isSuccess(strResult)) {
          // The list reloads from page 0, so the change just made shows up, and the broadcast asks
          // other listeners of this action to refresh too.
          loadMyMaterials(false);
          mAdapter.notifyDataSetChanged();

          Intent intent = new Intent("com.tortatro.yifengmerchant.refresh.material");
          getActivity().sendBroadcast(intent);

          // The toast follows mPublishFlag, which holds whichever direction was requested most
          // recently.
          if (mPublishFlag) {
            Toast.makeText(getActivity(),getResources().getString(R.string.publish_material_on_succeeded),
              Toast.LENGTH_SHORT).show();
          } else {
            Toast.makeText(getActivity(),getResources().getString(R.string.publish_material_succeeded),
              Toast.LENGTH_SHORT).show();
          }
        } else {
          Toast.makeText(getActivity(), JsonParser.getErrMessage(strResult), Toast.LENGTH_SHORT).show();
        }
      }
      // The spinner is hidden on every path that reaches here, success or failure.
      mLoadingView.setVisibility(View.GONE);
    }
  };

  private BaseListListener materialListListener = new BaseListListener(getActivity()) {
    @Override
    public void onList(List results, int offset) {
      // A null result skips merging but still runs the visibility switch below against whatever
      // mList already holds.
      if (results != null) {
        AppLog.LOG(TAG, "material list loaded");
        updateMaterialList(results, offset);
      }

      if(mList.isEmpty()) {
        AppLog.LOG(TAG, "material list is empty");
        mNoNetView.setVisibility(View.GONE);
        mMainView.setVisibility(View.VISIBLE);
        AppLog.LOG(TAG, AuthUtil.getCertStatus(getActivity()) + "    cert status");
        // With an empty list, certification status "0" shows the certification placeholder and
        // hides the filter bar; any other status shows the no-data placeholder instead.
        if(AuthUtil.getCertStatus(getActivity()).equals("0")) {
          mNoCertDataView.setVisibility(View.VISIBLE);
          mNoLoadDataView.setVisibility(View.GONE);
          mFilterConditionView.setVisibility(View.GONE);
        } else {
          mNoLoadDataView.setVisibility(View.VISIBLE);
          mNoCertDataView.setVisibility(View.GONE);
        }
        mTopTipView.setVisibility(View.GONE);
      }else{
        mNoNetView.setVisibility(View.GONE);
        mMainView.setVisibility(View.VISIBLE);
        mNoCertDataView.setVisibility(View.GONE);
        mNoLoadDataView.setVisibility(View.GONE);
        mFilterConditionView.setVisibility(View.VISIBLE);
        mTopTipView.setVisibility(View.VISIBLE);
      }

      // This is the only place the filter bar is made clickable again after a request locked it; a
      // network error leaves it locked and hidden.
      mFilterConditionView.setFocusableInTouchMode(true);
      mFilterConditionView.setFocusable(true);
      mFilterConditionView.setClickable(true);
    }

    @Override
    public void onNetworkError(String category, String message) {
      AppLog.LOG(TAG, "material list network error");
      mNoNetView.setVisibility(View.VISIBLE);
      mMainView.setVisibility(View.GONE);
      // Only the placeholder for the current certification status is hidden here; the list area
      // itself is hidden along with the filter bar and top tip.
      if(AuthUtil.getCertStatus(getActivity()).equals("0")) {
        mNoCertDataView.setVisibility(View.GONE);
      } else {
        mNoLoadDataView.setVisibility(View.GONE);
      }
      mFilterConditionView.setVisibility(View.GONE);
      mTopTipView.setVisibility(View.GONE);
    }

    @Override
    public void onFinish() {
      // Clears the spinner shown by loadMyMaterials or a publish request.
      mLoadingView.setVisibility(View.GONE);
    }
  };

  /**
   * An offset of 0 replaces the list, and any other offset appends to it. For example, a refresh
   * reply at offset 0 with 10 items leaves exactly those 10, while a following reply at offset 1
   * with 4 items gives 14.
   */
  private void updateMaterialList(List<MaterialInfo> list, int offset) {
    AppLog.LOG(TAG, list.toString() + "    " + offset);
    if(offset == 0) {
      mList.clear();
    }

    for(MaterialInfo material : list) {
      mList.add(material);
    }

    curPageNo = offset;
    mAdapter.notifyDataSetChanged();
  }

  /**
   * readCache is handed to the service factory to choose how the material service is built; every
   * call in this file passes false. It always requests offset 0 with a page size of 10, so the
   * reply replaces the whole list.
   */
  private void loadMyMaterials(boolean readCache) {
    AppLog.LOG(TAG, "load my materials. ");
    mLoadingView.setVisibility(View.VISIBLE);
    mFilterConditionView.setFocusableInTouchMode(false);
    mFilterConditionView.setFocusable(false);
    mFilterConditionView.setClickable(false);

    Service service = ServiceFactory.getMaterialService(getActivity(), readCache);
    Map<String, Object> filter = new HashMap<String, Object>();

    // With no category selected, the label showing the chosen categories is cleared and no
    // l3TypeId key is sent; when categories are selected, getL3TypeIds also rewrites that label.
    if(anyCategorySeletected()) {
      filter.put("l3TypeId", getL3TypeIds());
    } else {
      mSelectCats.setText("");
    }

    filter.put("merchantId", AuthUtil.getUserId(getActivity()));
    filter.put("completeCheck", "0");
    AppLog.LOG("RemoteMaterialService", "get all product from cache");
    service.getList(filter, 0, 10, materialListListener);
  }

  /**
   * Returns true on the first entry found set to true; an empty map, or one holding only false
   * values, returns false.
   */
  private boolean anyCategorySeletected() {
    Iterator<Map.Entry<String,Boolean>> it = tagMap.entrySet().iterator();
    while(it.hasNext()) {
      String key = (String)it.next().getKey();
      boolean value = tagMap.get(key).booleanValue();
      if(value) {
        return true;
      }
    }
    return false;
  }

  /**
   * Each selected key is split on "_", with the first part used as the id and the second as the
   * display name. For example, keys "12_Wood" and "34_Stone", both true, yield "12_34_" with a
   * trailing separator. The label receives the fixed prefix followed by each name and a space, and
   * map iteration order decides the order.
   */
  private String getL3TypeIds() {
    String idsList = "";
    String selected = "\u5df2\u9009\u62e9\uff1a";
    Iterator<Map.Entry<String,Boolean>> it = tagMap.entrySet().iterator();
    while(it.hasNext()) {
      String key = (String)it.next().getKey();
      boolean value = tagMap.get(key).booleanValue();
      if(value) {
        String[] ids = key.split("_");
        String id = ids[0];
        String name = ids[1];
        idsList += id + "_";
        selected += name + " ";
      }
    }
    mSelectCats.setText(selected);
    return idsList;
  }

  @Override  
  public void onResume() { 
    super.onResume();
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
    //注销广播
    getActivity().unregisterReceiver(mBroadcastReceiver);
    super.onDestroy();  
  }

  /**
   * Called only once the category reply has parsed into a non-null list. The popup is focusable
   * and given a background drawable, which lets it close on outside touches.
   */
  private void initFilterPopWin() {
    if (getActivity() == null) {
      return;
    }
    
    View view = getActivity().getLayoutInflater().inflate(R.layout.new_filter_pop, null, false);
    mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, 
                                       ViewGroup.LayoutParams.WRAP_CONTENT, true);
    mPopWindow.setBackgroundDrawable(new BitmapDrawable());
    mConditionGV = (StickyGridHeadersGridView) view.findViewById(R.id.condition_list);
    AppLog.LOG(TAG, "init filter pop");
    // The adapter is bound to the current mConditionList object, the same list
    // setItemStyleSelected and clearConditionListStatus mutate.
    mFilterAdapter = new FilterPopMenuAdapter(getActivity(), mConditionList);
    mConditionGV.setAdapter(mFilterAdapter);
    mConditionGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        setItemStyleSelected(view, pos);
      }
    });

    mResetTV = (TextView)view.findViewById(R.id.reset_filter);
    mStartTV = (TextView)view.findViewById(R.id.start_filter);
    mCancelTV = (TextView)view.findViewById(R.id.cancle_pop);

    mResetTV.setOnClickListener(myOnclick);
    mStartTV.setOnClickListener(myOnclick);
    mCancelTV.setOnClickListener(myOnclick);
  }

  /**
   * The reply goes to handForGetCategories; if this request fails, mPopWindow stays null and the
   * filter bar does nothing.
   */
  private void getCategories() {
    List<NameValuePair> list = new ArrayList<NameValuePair>();
    list.add(new BasicNameValuePair("merchantId", 
      AuthUtil.getUserId(getActivity())));

    ThreadPoolUtils.execute(new HttpPostThread(handForGetCategories, 
      "https://api.shop-platform.example/material/merchant/getMaterialTypeConfigsSimple", list, 0));
  }

  /**
   * A parsed category list builds the filter popup. Until this response arrives, mPopWindow and
   * mFilterAdapter stay null, and filterByCondition returns early.
   */
  Handler handForGetCategories = new Handler(){  
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (getActivity() == null) {
        return;
      }
      String strResult = null;
      if( msg.what == 404){
        Toast.makeText(getActivity(),getResources().getString(R.string.url_address_error),
          Toast.LENGTH_SHORT).show();
        strResult = null; 
      }else if ( msg.what == 100 ){
        strResult = null; 
        Toast.makeText(getActivity(),getResources().getString(R.string.network_error),
          Toast.LENGTH_SHORT).show();
      }else if ( msg.what == 200 ){
        strResult = (String) msg.obj;
      }
      if (strResult != null) {
        // mConditionList is replaced by the parsed list, and a null parse result leaves the popup
        // uncreated.
        mConditionList = JsonParser.parseCategories(strResult);
        if(mConditionList != null) {
          initFilterPopWin();
        }
      }
    }
  };

  /**
   * Reached only from the popup's reset button, so mFilterAdapter already exists. Clearing does
   * not reload the list; the next start-filter reload then sends no l3TypeId.
   */
  private void clearConditionListStatus() {
    for(CategoryInfo info : mConditionList) {
      info.setActive("0");
    }
    mFilterAdapter.notifyDataSetChanged();

    Iterator<Map.Entry<String,Boolean>> it = tagMap.entrySet().iterator();
    while(it.hasNext()) {
      String key = (String)it.next().getKey();
      boolean value = tagMap.get(key).booleanValue();
      if(value) {
        // Replacing the value of an existing key is not a structural change, so iterating over the
        // entry set while doing it is permitted.
        tagMap.put(key, false);
      }
    }
  }

  /**
   * Toggles only the item at pos: "0" becomes "1" and marks its key true, while any other active
   * value becomes "0" and marks it false. The view argument is not used.
   */
  private void setItemStyleSelected(View view, int pos) {
    for (int i = 0 ; i < mConditionList.size(); i ++) {
      CategoryInfo info = mConditionList.get(i);
      if (i == pos) {
        if("0".equals(info.getActive())) {
          info.setActive("1");
          tagMap.put(info.getL3TypeId() + "_" + info.getL3Type(), true);
        } else {
          info.setActive("0");
          tagMap.put(info.getL3TypeId() + "_" + info.getL3Type(), false);
        }
      } 
    }
    mFilterAdapter.notifyDataSetChanged();
  }

  private void filterByCondition(View layoutFilter) {
    AppLog.LOG(TAG, "show filter window!");
    if(mPopWindow == null) {
      return;
    }
    // A second tap on the filter bar closes an open popup instead of reopening it.
    if(mPopWindow.isShowing()) {
      mPopWindow.dismiss();
    } else {
      int[] location = new int[2];
      layoutFilter.getLocationOnScreen(location);
      // The popup is drawn upward by the anchor's screen y plus the status bar height. For
      // example, an anchor at y 300 with a 50-pixel status bar gives a y offset of -350.
      int distance = location[1] + CommonUtil.getStatusBarHeight(getActivity());
      mPopWindow.showAsDropDown(layoutFilter, 0, -distance);
      mFilterAdapter.initAdapterData();
      mFilterAdapter.notifyDataSetChanged();
    }
  }

  @Override  
  public void setUserVisibleHint(boolean isVisibleToUser) {
    AppLog.LOG(TAG,"setUserVisibleHint method called "+isVisibleToUser);
    super.setUserVisibleHint(isVisibleToUser);
    // Since && binds tighter than ||, this reads (visible and mList null) or (mList empty and both
    // placeholders inflated). mList is never null here, so in practice the second part decides.
    // The placeholder is then picked by certification status, as in onList.
    if(isVisibleToUser && mList == null
        || mList.size()==0 && mNoCertDataView != null && mNoLoadDataView != null) {
      if(AuthUtil.getCertStatus(getActivity()).equals("0")) {
        mNoCertDataView.setVisibility(View.VISIBLE);
        mNoLoadDataView.setVisibility(View.GONE);
      } else {
        mNoLoadDataView.setVisibility(View.VISIBLE);
        mNoCertDataView.setVisibility(View.GONE);
      }
    } 
  }

  /**
   * One listener shared by views in the fragment layout and by the popup's buttons, dispatching on
   * view id. The popup buttons exist only after initFilterPopWin has run, so mPopWindow is
   * non-null whenever they fire.
   */
  private class MyOnClickLietener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      switch(v.getId()) {
        case R.id.material_cert:
          Intent intent = new Intent(getActivity(), MyselfInfoActivity.class);
          startActivity(intent);
          break;
        case R.id.filter_condition:
          filterByCondition(v);
          break;
        case R.id.reset_filter:
          clearConditionListStatus();
          break;
        case R.id.start_filter:
          mPopWindow.dismiss();
          // Closes the popup, then reloads from page 0 with the categories currently marked in
          // tagMap.
          loadMyMaterials(false);
          break;
        case R.id.cancle_pop:
          mPopWindow.dismiss();
          break;
        case R.id.no_network_content:
          AppLog.LOG(TAG,"no network clicked");
          // Retrying from the no-network view reloads page 0 with the current filter.
          loadMyMaterials(false);
          break;
        default:
          break;
      }
    }
  }
}
