/*
 * Lets a merchant search brands by keyword, page through the results and add one brand, which is
 * then returned to the activity that opened this screen. Each non-empty edit of the query box
 * calls searchBrandByWord, which asks the search service for page 0. That reply is forwarded to
 * the shared brandListener only if no newer search has started since. Pull-down refresh asks for
 * page 0 again and pull-up asks for the next page; both send their replies straight to
 * brandListener. brandListener merges rows into mBrandList through updateBrandList and switches
 * between the loading, no-data and no-network views. Tapping a row posts an add request, and on
 * success the tapped brand goes back as the activity result.
 */
package com.tortatro.yifengmerchant.activity.myself;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.PullToRefreshLayout;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.BaseActivity;
import com.tortatro.yifengmerchant.activity.helper.PullDownHandler;
import com.tortatro.yifengmerchant.activity.helper.PullUpHandler;
import com.tortatro.yifengmerchant.adapter.SearchBrandAdapter;
import com.tortatro.yifengmerchant.model.BrandInfo;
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
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchBrandActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SearchBrandActivity.class.getSimpleName();
    private View noDataView;
    private View noNetworkView;
    private ProgressBar mLoadingView;
    private View mSearchBarView;
    private TextView mCancleTV;
    private PullToRefreshLayout mPullView;
    private ListView mBrandListView;
    private List<BrandInfo> mBrandList = new ArrayList<>();

    private SearchBrandAdapter mAdapter;
    private EditText mQueryET;
    private ImageButton mClearSearch;

    /**
     * Passed by the text watcher to searchBrandByWord as the factory's cache flag for keyword
     * searches; refresh passes false and load-more passes true directly.
     */
    private boolean useCache = false;
    private String mKeyWord;
    /** Sequence number of the latest keyword search; older replies are ignored. */
    private int mSearchSeq = 0;
    private InputMethodManager inputMethodManager;
    /**
     * Set when a row is tapped and read only when the add reply arrives, so a second tap before
     * then changes which brand is returned.
     */
    private BrandInfo mBrandInfoAdded;
    /**
     * Last page number reported by a non-null list reply; load-more increments it before asking,
     * and an empty page above 1 steps it back so the next pull asks for that page again.
     */
    private int pageNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window feature requests once content has
        // been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_brand);

        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
    }

    private void initView() {
        mLoadingView = (ProgressBar) findViewById(R.id.loading);
        noDataView = findViewById(R.id.no_loading_data);
        noNetworkView = findViewById(R.id.no_network_content);
        mSearchBarView = findViewById(R.id.ease_search_bar_field);
        mCancleTV = (TextView) findViewById(R.id.cancle_search);
        mSearchBarView.setBackgroundColor(getResources().getColor(R.color.main_color));

        mPullView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        mPullView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                Service service = ServiceFactory.searchBrandService(SearchBrandActivity.this,false);
                Map<String,Object> params = new HashMap<>();
                params.put("keyword", mKeyWord);
                // Page 0 with 10 rows for the current keyword; this reply goes straight to
                // brandListener without the sequence check, so it is applied even if a keyword
                // search starts meanwhile.
                service.getList(params, 0 , 10, brandListener);

                // Posts to PullDownHandler after a fixed 1000 ms, independent of when the list
                // reply arrives.
                new PullDownHandler(pullToRefreshLayout).sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                pageNum ++;
                Service service = ServiceFactory.searchBrandService(SearchBrandActivity.this,true);
                Map<String,Object> params = new HashMap<>();
                params.put("keyword", mKeyWord);
                service.getList(params, pageNum , 10, brandListener);

                new PullUpHandler(pullToRefreshLayout).sendEmptyMessageDelayed(0, 1000);
            }
        });
        mBrandListView = (ListView) findViewById(R.id.brand_list);
        mAdapter = new SearchBrandAdapter(mBrandList,SearchBrandActivity.this);
        mBrandListView.setAdapter(mAdapter);

        mBrandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mBrandList, the same list handed to the adapter, to pick
                // the tapped brand.
                mBrandInfoAdded = mBrandList.get(position);
                addBrand(mBrandInfoAdded.getId());
            }
        });

        mQueryET = (EditText)findViewById(R.id.query);
        mClearSearch = (ImageButton)findViewById(R.id.search_clear);

        mQueryET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied box only hides the clear button; it starts no request and leaves the
                // previous results listed.
                if(s.length() > 0){
                    // Every non-empty keystroke starts its own request, and only the reply to the
                    // latest one reaches brandListener.
                    mKeyWord = s.toString();
                    searchBrandByWord(useCache);
                    mClearSearch.setVisibility(View.VISIBLE);
                }else{
                    mClearSearch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with length 0, which hides this button.
                mQueryET.getText().clear();
                hideSoftKeyboard();
            }
        });
        mCancleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * search by key word*/
    private void searchBrandByWord(boolean useCache) {
        // Hides both error views and shows the spinner; brandListener.onFinish hides the spinner
        // again once the latest search completes.
        noDataView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        Map<String,Object> params = new HashMap<>();
        params.put("keyword",mKeyWord);
        Service service = ServiceFactory.searchBrandService(SearchBrandActivity.this,useCache);
        // Example: typing a then b starts seq 1 then seq 2; a late reply for seq 1 finds
        // mSearchSeq at 2, so every one of its callbacks is dropped, onFinish included.
        final int seq = ++mSearchSeq;
        service.getList(params,0,10,new BaseListListener(SearchBrandActivity.this) {
            @Override
            public void onList(List list, int pageNum) {
                if (seq == mSearchSeq) brandListener.onList(list, pageNum);
            }

            @Override
            public void onNetworkError(String error, String msg) {
                if (seq == mSearchSeq) brandListener.onNetworkError(error, msg);
            }

            @Override
            public void onFinish() {
                if (seq == mSearchSeq) brandListener.onFinish();
            }

            @Override
            public void onServerError(String error, String msg) {
                if (seq == mSearchSeq) brandListener.onServerError(error, msg);
            }
        });
    }

    /**
     * Shared handler for every list reply, whether it is forwarded by a keyword search or sent
     * directly by refresh and load-more.
     */
    private BaseListListener brandListener = new BaseListListener(this) {
        @Override
        public void onList(List list, int pageNum) {
            // Runs before the emptiness check so that a page-0 reply clears the old rows even when
            // it returns none.
            updateBrandList(list, pageNum);
            if(list!=null&&list.size()>0){
                noDataView.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.GONE);
            }else{
                // A fixed message is shown for every empty or null list, including a load-more
                // that finds no further rows.
                Toast.makeText(SearchBrandActivity.this,"\u6ca1\u6709\u7b26\u5408\u6761\u4ef6\u7684\u54c1\u724c",Toast.LENGTH_SHORT).show();
                // Example: load-more raised pageNum to 3 and page 3 came back empty; pageNum drops
                // to 2 and the no-data view stays hidden. At page 0 or 1 the no-data view is shown
                // instead.
                if(SearchBrandActivity.this.pageNum>1){
                    SearchBrandActivity.this.pageNum--;
                }else{
                    noDataView.setVisibility(View.VISIBLE);
                    noNetworkView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onNetworkError(String error, String msg) {
            noDataView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
            Toast.makeText(SearchBrandActivity.this,msg,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            // Hides all three status views, so it also hides a no-data or no-network view that
            // onList or an error callback showed before it.
            mLoadingView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.GONE);
        }

        @Override
        public void onServerError(String error, String msg) {
            noDataView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
            Toast.makeText(SearchBrandActivity.this,msg,Toast.LENGTH_SHORT).show();
        }
    };

    private void updateBrandList(List<BrandInfo> list,int pageNum){
        AppLog.LOG(TAG, list + "    " + pageNum);
        // A null list leaves both the rows and pageNum untouched.
        if (list == null) return;
        // Page 0 replaces the rows; any other page appends to them.
        if (pageNum == 0)
            mBrandList.clear();
        for (BrandInfo brandInfo : list){
            mBrandList.add(brandInfo);
        }
        // Stores the page number that the reply reports.
        this.pageNum = pageNum;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the activity and
     * handles the add reply on that thread.
     */
    Handler handForAddBrand = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String response = CommonUtil.getResponseData(SearchBrandActivity.this, msg);
            // If getResponseData returns null, handling ends with no message to the user.
            if(response != null){
                if (JsonParser.isSuccess(response)){
                    Toast.makeText(SearchBrandActivity.this,"\u6dfb\u52a0\u6210\u529f",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    // Passes the tapped brand back under brand_info_added with RESULT_OK before
                    // closing.
                    intent.putExtra("brand_info_added",mBrandInfoAdded);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                } else {
                    Toast.makeText(SearchBrandActivity.this,JsonParser.getErrMessage(response),Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private void addBrand(String brandId){
        List<NameValuePair> params = new ArrayList<>();
        // Sends the signed-in user's id as merchantId, together with the tapped brand's id.
        params.add(new BasicNameValuePair("merchantId",AuthUtil.getUserId(SearchBrandActivity.this)));
        params.add(new BasicNameValuePair("brandId",brandId));
        HttpPostThread httpPostThread = new HttpPostThread(handForAddBrand,
                "https://api.merchant.example/material/merchant/addBrand", params, 0);
        // Runs the post on the shared pool; its reply is read from the message that
        // handForAddBrand receives.
        ThreadPoolUtils.execute(httpPostThread);
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftKeyboard() {
        // Does nothing when the window's soft input mode is the hidden state or no view has focus;
        // HIDE_NOT_ALWAYS leaves up a keyboard that the user opened explicitly.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause under the same TAG, so the analytics
        // agent can time this page.
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the cancel id is handled; the cancel text also finishes the activity through its
        // own listener, set in initView.
        if (id == R.id.cancle_search) {
            finish();
        }
    }
}
