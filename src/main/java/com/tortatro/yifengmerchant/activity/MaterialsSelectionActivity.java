/*
 * Lets the merchant pick one of their materials for an offer, listing materials page by page and
 * filtering them by category. On create it posts for the category configs. When that reply arrives
 * it builds the filter popup and loads page 0 through the material service, whose listener merges
 * pages into mList and switches between the list, empty and no-network views. Tapping a row posts
 * the material with status "0" and opens the detail screen, whose OK result is passed back to the
 * caller. The row's send action either returns the material directly or posts it with status "1"
 * and returns the created record. Category choices live in tagMap and are read each time a request
 * filter is built.
 */
package com.tortatro.yifengmerchant.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.PullToRefreshLayout;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.helper.PullDownHandler;
import com.tortatro.yifengmerchant.activity.helper.PullUpHandler;
import com.tortatro.yifengmerchant.adapter.FilterPopMenuAdapter;
import com.tortatro.yifengmerchant.adapter.MaterialSelectAdapter;
import com.tortatro.yifengmerchant.model.CategoryInfo;
import com.tortatro.yifengmerchant.model.MaterialInfo;
import com.tortatro.yifengmerchant.model.OfferMaterialInSimpleInfo;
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
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 报价模块选择素材界面内容区域
 */

public class MaterialsSelectionActivity extends BaseActivity {
    /**
     * Also used as the page name for the analytics calls in onResume and onPause.
     */
    private static final String TAG = MaterialsSelectionActivity.class.getSimpleName();
    private ImageView mBack;
    private TextView mSelectCats;
    private View mFilterConditionView;
    private ProgressBar mLoadingView;
    private View mNoNetView;
    private View mNoLoadDataView;
    private PullToRefreshLayout mPullView;
    private ListView mListView;
    private MaterialSelectAdapter mAdapter;
    /**
     * Handed to the adapter at construction and only mutated in place followed by
     * notifyDataSetChanged, so this list object is never replaced.
     */
    private List<MaterialInfo> mList = new ArrayList<MaterialInfo>();
    private MyOnClickLietener myOnclick;
    private View mMainView;
    /**
     * Page number of the last page accepted by updateMaterialList. Load-more asks for curPageNo +
     * 1, so after pages 0 and 1 the next request is page 2; any page-0 reload sets it back to 0.
     */
    private int curPageNo = 0;
    /**
     * Sent as the status field. The create handler reads it when the reply arrives: "0" opens the
     * detail screen, anything else returns a result and finishes. Both tap paths set it before
     * posting, so a later tap before the reply changes which branch runs.
     */
    private String sendFlag = "0";
    private static final int OFFER_MATERIAL_SELECT = 102;// 报价单选择标准素材
    /**
     * Material picked by the send action; the handler's return branch reads its name, logo and
     * prices again after the server reply.
     */
    private MaterialInfo mInfo;
    private String mOwnerId;
    private String mRequestId;

    //筛选类型
    private PopupWindow mPopWindow;
    private FilterPopMenuAdapter mFilterAdapter;
    private StickyGridHeadersGridView mConditionGV;
    private TextView mResetTV;
    private TextView mStartTV;
    private TextView mCancelTV;
    private List<CategoryInfo> mConditionList = new ArrayList<CategoryInfo>();
    /**
     * Category selection keyed by l3TypeId + "_" + l3Type, mapped to whether it is selected. While
     * no value is true, requests carry no l3TypeId filter. Two categories with the same id and
     * name share one entry.
     */
    private HashMap<String, Boolean> tagMap = new HashMap<String, Boolean>();
    /**
     * 查询分类的参数
     */
    private String mTagsArr;
    /**
     * Sent with both the category request and the offer-material request.
     */
    private String mGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_material_lib);

        // All four extras may be absent. With neither mRequestId nor mOwnerId the send action
        // skips the server call.
        mTagsArr = getIntent().getStringExtra("tags");
        mGroupId = getIntent().getStringExtra("groupId");
        mOwnerId = getIntent().getStringExtra("ownerId");
        mRequestId = getIntent().getStringExtra("request_id");
        // Views and the shared click listener must exist before the category reply arrives,
        // because the popup built then reuses myOnclick.
        initView();
        // The material list is only loaded from the category reply, so nothing is listed until
        // that request returns data.
        getCategories();
    }

    /**
     * Posts on a pool thread and delivers the reply to handleForCreateOfferMaterial. The status
     * sent is sendFlag at call time, and absent extras are added with null values.
     */
    private void createOfferMaterialByMaterialId(String materialIds) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("merchantId", AuthUtil.getUserId(this)));
        nvps.add(new BasicNameValuePair("materialIds", materialIds));
        nvps.add(new BasicNameValuePair("status", sendFlag));
        nvps.add(new BasicNameValuePair("ownerId", mOwnerId));
        nvps.add(new BasicNameValuePair("requestId", mRequestId));
        nvps.add(new BasicNameValuePair("groupId", mGroupId));
        ThreadPoolUtils.execute(new HttpPostThread(handleForCreateOfferMaterial,
                "https://api.merchant-app.example/material/main/sendOfferMaterialByMaterialId", nvps, 0));
    }

    @SuppressLint("HandlerLeak")
    Handler handleForCreateOfferMaterial = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mLoadingView.setVisibility(View.GONE);
            String respData = CommonUtil.getResponseData(MaterialsSelectionActivity.this, msg);
            if (respData != null) {
                OfferMaterialInSimpleInfo pojo =
                        JsonParser.parseCreateOfferMaterialByMaterialId(respData);
                if (pojo != null) {
                    if (sendFlag.equals("0")) {
                        Intent intent =
                                new Intent(MaterialsSelectionActivity.this, MaterialDetailActivity.class);
                        // The detail screen gets the created record's id, its level-2 and level-3
                        // type ids and its images serialized to a string; its OK result is
                        // forwarded by onActivityResult.
                        intent.putExtra("sourceFlag", "4");
                        intent.putExtra("materialId", pojo.getId());
                        intent.putExtra("l2TypeId", pojo.getL2TypeId());
                        intent.putExtra("l3TypeId", pojo.getL3TypeId());
                        intent.putExtra("image_list", CommonUtil.Object2String(pojo.getImages()));
                        startActivityForResult(intent, OFFER_MATERIAL_SELECT);
                    } else {
                        // Reset before finishing so the flag is back at its row-tap value.
                        sendFlag = "0";
                        Intent intent = new Intent();
                        intent.putExtra("name", mInfo.getName());
                        intent.putExtra("url", mInfo.getLogo());
                        intent.putExtra("originPrice", mInfo.getOriginPrice());
                        // Only a groupon value of "1" sends the discounted price. Example: price
                        // 80, originPrice 100 gives price 80 when groupon is "1", otherwise 100.
                        if ("1".equals(mInfo.getGroupon())) {
                            intent.putExtra("price", mInfo.getPrice());
                        } else {
                            intent.putExtra("price", mInfo.getOriginPrice());
                        }
                        // Here attachmentId is the id of the record the server created, whereas
                        // the direct-return path in the send action uses the material's own id.
                        intent.putExtra("attachmentId", pojo.getId());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        }
    };

    private void initView() {
        mSelectCats = (TextView) findViewById(R.id.selected_cats);
        mFilterConditionView = findViewById(R.id.layout);
        mLoadingView = (ProgressBar) findViewById(R.id.loading);
        mNoNetView = findViewById(R.id.no_network_content);
        mNoLoadDataView = findViewById(R.id.no_loading_data);
        TextView tips1View = (TextView) findViewById(R.id.title);
        // The empty-state view shares its layout, so its title is set to the no-material text once
        // here.
        tips1View.setText(getResources().getString(R.string.no_material_data));

        mBack = (ImageView) findViewById(R.id.header_back);
        mMainView = findViewById(R.id.main_refresh_view);
        mPullView = (PullToRefreshLayout) findViewById(R.id.refresh_view);

        //素材列表
        mAdapter = new MaterialSelectAdapter(mList, this,
                new MaterialSelectAdapter.MaterialSelectionListener() {
                    @Override
                    public void sendOutMaterial(int position) {
                        // Position indexes mList directly, the same list the adapter renders.
                        mInfo = mList.get(position);
                        // The spinner is hidden again by the create handler; in the direct-return
                        // branch the activity finishes instead.
                        mLoadingView.setVisibility(View.VISIBLE);
                        sendFlag = "1";
                        // With neither a request_id nor an ownerId extra the material is returned
                        // as it is, without creating an offer material.
                        if (CommonUtil.isEmpty(mRequestId) && CommonUtil.isEmpty(mOwnerId)) {
                            Intent intent = new Intent();
                            intent.putExtra("name", mInfo.getName());
                            intent.putExtra("url", mInfo.getLogo());
                            intent.putExtra("originPrice", mInfo.getOriginPrice());
                            if ("1".equals(mInfo.getGroupon())) {
                                intent.putExtra("price", mInfo.getPrice());
                            } else {
                                intent.putExtra("price", mInfo.getOriginPrice());
                            }
                            // Without an offer context the caller gets the material's own id as
                            // attachmentId.
                            intent.putExtra("attachmentId", mInfo.getId());
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // The server creates the offer material; the handler then returns it
                            // because sendFlag is "1".
                            createOfferMaterialByMaterialId(mInfo.getId());
                        }


                    }
                });

        mListView = (ListView) findViewById(R.id.material_list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap always takes the detail-screen path. No spinner is shown for this
                // request, though the handler still hides it.
                final MaterialInfo info = mList.get(position);
                sendFlag = "0";
                createOfferMaterialByMaterialId(info.getId());
            }
        });

        myOnclick = new MyOnClickLietener();
        mBack.setOnClickListener(myOnclick);
        mNoNetView.setOnClickListener(myOnclick);

        mFilterConditionView.setOnClickListener(myOnclick);
        mPullView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Builds the same filter as loadMyMaterials; getL3TypeIds also refreshes the
                // selected-category label as a side effect.
                Service service = ServiceFactory.getMaterialService(MaterialsSelectionActivity.this, false);
                Map<String, Object> filter = new HashMap<String, Object>();
                String userId = AuthUtil.getUserId(MaterialsSelectionActivity.this);
                filter.put("merchantId", userId);
                if (anyCategorySeletected()) {
                    filter.put("l3TypeId", getL3TypeIds());
                }
                // Requests page 0 with 10 items, so the listener clears mList before adding the
                // fresh page.
                service.getList(filter, 0, 10, materialListListener);
                // The refresh indicator is closed after a fixed 1000 ms, whether or not the reply
                // has arrived.
                new PullDownHandler(pullToRefreshLayout).sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                Service service = ServiceFactory.getMaterialService(MaterialsSelectionActivity.this, false);
                Map<String, Object> filter = new HashMap<String, Object>();
                String userId = AuthUtil.getUserId(MaterialsSelectionActivity.this);
                filter.put("merchantId", userId);
                if (anyCategorySeletected()) {
                    filter.put("l3TypeId", getL3TypeIds());
                }
                // If the requested page comes back empty, the listener keeps mList and curPageNo
                // unchanged, so the next load-more asks for the same page again.
                service.getList(filter, curPageNo + 1, 10, materialListListener);
                new PullUpHandler(pullToRefreshLayout).sendEmptyMessageDelayed(0, 1000);
            }
        });
    }

    /**
     * Shared by the initial load, filter reloads, retry, pull-down and load-more, so every reply
     * goes through the same merge and view switching.
     */
    private BaseListListener materialListListener = new BaseListListener(this) {
        @Override
        public void onList(List objList, int pageNo) {
            // A null page, or an empty page after page 0, leaves mList as it was. The empty view
            // below is still driven by the accumulated list, not by this page alone.
            if (objList != null && (objList.size() > 0 || pageNo == 0)) {
                AppLog.LOG(TAG, "material list loaded");
                // Example: an empty page 0 still reaches updateMaterialList, which clears mList,
                // so the empty view appears below.
                updateMaterialList(objList, pageNo);
            }

            // In both branches the main view is made visible again, because onNetworkError
            // hides it.
            if (mList.isEmpty()) {
                AppLog.LOG(TAG, "material list is empty");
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
        public void onNetworkError(String code, String message) {
            AppLog.LOG(TAG, "material list network error");
            // Hides the list and shows the no-network view; tapping that view reloads page 0
            // through loadMyMaterials.
            mNoNetView.setVisibility(View.VISIBLE);
            mMainView.setVisibility(View.GONE);
            mNoLoadDataView.setVisibility(View.GONE);
        }

        @Override
        public void onFinish() {
            // Hides the spinner shown by loadMyMaterials.
            mLoadingView.setVisibility(View.GONE);
        }
    };

    /**
     * Page 0 replaces the contents, other pages are appended in the order received without
     * removing duplicates. Example: 10 items from page 0 plus 10 from page 1 gives 20 items and
     * curPageNo 1.
     */
    private void updateMaterialList(List<MaterialInfo> freshPageList, int pageNo) {
        AppLog.LOG(TAG, freshPageList.toString() + "    " + pageNo);
        if (pageNo == 0) {
            mList.clear();
        }
        for (MaterialInfo pojo : freshPageList) {
            mList.add(pojo);
        }
        curPageNo = pageNo;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the header, filter bar and no-network view, plus the popup buttons once
     * initFilterPopWin has attached it to them.
     */
    private class MyOnClickLietener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.header_back:
                    finish();
                    break;
                case R.id.layout:
                    // 筛选
                    filterByCondition(v);
                    break;
                case R.id.cancle_pop:
                    //关闭筛选
                    mPopWindow.dismiss();
                    break;
                case R.id.no_network_content:
                    AppLog.LOG(TAG, "no network clicked");
                    loadMyMaterials(false);
                    break;
                case R.id.reset_filter:
                    //重置为不筛选
                    clearConditionListStatus();
                    break;
                case R.id.start_filter:
                    //开始筛选
                    mPopWindow.dismiss();
                    // Reloads page 0 with the current selection, which replaces mList.
                    loadMyMaterials(false);
                    break;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the detail screen is forwarded; a cancel leaves the user on this
        // list.
        if (resultCode == RESULT_OK && requestCode == OFFER_MATERIAL_SELECT) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Always requests page 0 with 10 items; appendTail is only passed on to the service factory.
     * Every call here passes false.
     */
    private void loadMyMaterials(boolean appendTail) {
        AppLog.LOG(TAG, "load my materials. ");
        mLoadingView.setVisibility(View.VISIBLE);
        Service service = ServiceFactory.getMaterialService(this, appendTail);
        Map<String, Object> filter = new HashMap<String, Object>();
        String userId = AuthUtil.getUserId(this);
        filter.put("merchantId", userId);
        if (anyCategorySeletected()) {
            filter.put("l3TypeId", getL3TypeIds());
        } else {
            // getL3TypeIds is skipped when nothing is selected, so the label is cleared here
            // instead.
            mSelectCats.setText("");
        }
        service.getList(filter, 0, 10, materialListListener);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking, paired with the calls in onPause.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    private void filterByCondition(View v) {
        AppLog.LOG(TAG, "show filter window!");
        // The popup only exists after the category reply, so taps on the filter bar before then
        // are ignored.
        if (mPopWindow == null) {
            return;
        }
        if (mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        } else {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // Example: anchor top at 300 px and a 50 px status bar gives a y offset of -350 from
            // the anchor's bottom-left.
            int height = location[1] + CommonUtil.getStatusBarHeight(MaterialsSelectionActivity.this);
            mPopWindow.showAsDropDown(v, 0, -height);
            mFilterAdapter.initAdapterData();
            mFilterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets both records of the selection together, the active flag on each category and the
     * values in tagMap, so the grid and the request filter agree.
     */
    private void clearConditionListStatus() {
        for (CategoryInfo pojo : mConditionList) {
            pojo.setActive("0");
        }
        mFilterAdapter.notifyDataSetChanged();
        Set set = tagMap.entrySet();
        for (Iterator iter = set.iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = entry.getKey().toString();
            boolean temp = tagMap.get(key);
            if (temp == true) {
                // Keys are kept with false instead of removed, so later counts still iterate every
                // category ever toggled.
                tagMap.put(key, false);
            }
        }

    }

    private void setItemStyleSelected(View view, int index) {
        // The last selected category can't be unselected.
        if (getSelectedCount() == 1 && "1".equals(mConditionList.get(index).getActive())) {
            Toast.makeText(this,
                    getResources().getString(R.string.at_least_one_selected), Toast.LENGTH_SHORT).show();
            return;
        }
        for (int i = 0; i < mConditionList.size(); i++) {
            CategoryInfo pojo = mConditionList.get(i);
            // Only the tapped index changes; its active flag and tagMap entry are flipped
            // together.
            if (i == index) {
                if ("0".equals(pojo.getActive())) {
                    pojo.setActive("1");
                    tagMap.put(pojo.getL3TypeId() + "_" + pojo.getL3Type(), true);
                } else {
                    pojo.setActive("0");
                    tagMap.put(pojo.getL3TypeId() + "_" + pojo.getL3Type(), false);
                }
            }
        }
        mFilterAdapter.notifyDataSetChanged();
    }

    /**
     * Counts tagMap values that are true; used only for the last-selection guard.
     */
    private int getSelectedCount() {
        int count = 0;
        Set set = tagMap.entrySet();
        for (Iterator iter = set.iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = entry.getKey().toString();
            boolean temp = tagMap.get(key);
            if (temp == true) {
                count++;
            }
        }
        return count;
    }

    private void presetSelected() {
        for (int i = 0; i < mConditionList.size(); i++) {
            CategoryInfo pojo = mConditionList.get(i);
            tagMap.put(pojo.getL3TypeId() + "_" + pojo.getL3Type(), true);
            pojo.setActive("1");
        }
    }

    /**
     * Posts merchantId and groupId; the reply goes to handForGetCategories.
     */
    private void getCategories() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("merchantId", AuthUtil.getUserId(this)));
        nvps.add(new BasicNameValuePair("groupId", mGroupId));
        ThreadPoolUtils.execute(new HttpPostThread(handForGetCategories,
                "https://api.merchant-app.example/material/merchant/getMaterialTypeConfigsSimple", nvps, 0));
    }

    Handler handForGetCategories = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String respData = CommonUtil.getResponseData(MaterialsSelectionActivity.this, msg);
            // A null response stops here: no popup is built and no materials load, so the screen
            // stays empty and filter taps do nothing.
            if (respData != null) {
                List<CategoryInfo> categories = JsonParser.parseCategories(respData);
                // If parsing returns null, the previous category list is kept, empty the first
                // time, and the popup and list load still go ahead.
                if (categories != null) {
                    mConditionList.clear();
                    mConditionList.addAll(categories);
                }
                // Each successful reply inflates a fresh popup and adapter, replacing the previous
                // ones.
                initFilterPopWin();
                loadMyMaterials(false);
            }
        }
    };

    private void initFilterPopWin() {
        //初始化筛选泡泡
        View contentView1 =
                getLayoutInflater().inflate(R.layout.new_filter_pop, null, false);
        mPopWindow = new PopupWindow(contentView1,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background lets the focusable popup be dismissed by touches outside it.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        //填些数据
        mConditionGV = (StickyGridHeadersGridView) contentView1.findViewById(R.id.condition_list);
        // The adapter renders mConditionList, the same list whose active flags
        // setItemStyleSelected and clearConditionListStatus change.
        mFilterAdapter = new FilterPopMenuAdapter(MaterialsSelectionActivity.this, mConditionList);
        mConditionGV.setAdapter(mFilterAdapter);
        mConditionGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setItemStyleSelected(view, position);
            }
        });
        mResetTV = (TextView) contentView1.findViewById(R.id.reset_filter);
        mStartTV = (TextView) contentView1.findViewById(R.id.start_filter);
        mCancelTV = (TextView) contentView1.findViewById(R.id.cancle_pop);

        mResetTV.setOnClickListener(myOnclick);
        mStartTV.setOnClickListener(myOnclick);
        mCancelTV.setOnClickListener(myOnclick);
    }

    /**
     * Returns at the first true value in tagMap; false for an empty map.
     */
    private boolean anyCategorySeletected() {
        Set set = tagMap.entrySet();
        for (Iterator iter = set.iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = entry.getKey().toString();
            boolean temp = tagMap.get(key);
            if (temp == true) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins each selected id with a trailing underscore and sets the label as a side effect.
     * Example: "12_Sofa" true and "15_Bed" false give "12_" and the label "已选择：Sofa ". Order
     * follows HashMap iteration, so it can differ from the grid order.
     */
    private String getL3TypeIds() {
        String tags = "";
        String showCats = "已选择：";
        Set set = tagMap.entrySet();
        for (Iterator iter = set.iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = entry.getKey().toString();
            boolean temp = tagMap.get(key);
            if (temp == true) {
                String id = key.split("_")[0];
                String cat = key.split("_")[1];
                tags += id + "_";
                showCats += cat + " ";
            }
        }
        mSelectCats.setText(showCats);
        return tags;
    }
}
