/*
 * Shows a list of malls fetched from the server, headed by a fixed entry with an empty address,
 * and returns the one the user taps. onCreate shows the spinner through initView and posts the
 * request, and handForMerchantNameList fills the list it shares with the adapter. A tap puts the
 * chosen AddressInfo in the result under address_info and closes the screen, while back closes
 * with no result set.
 */
package com.tortatro.yifengmerchant.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.BaseActivity;
import com.tortatro.yifengmerchant.adapter.MallSelectionAdapter;
import com.tortatro.yifengmerchant.model.AddressInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class MallSelectionActivity extends BaseActivity {
    private final static String TAG = MallSelectionActivity.class.getSimpleName();
    private ListView mMallListView;
    private ProgressBar mLoadingView;
    private MallSelectionAdapter mAdapter;
    /**
     * Shared with MallSelectionAdapter, so the handler changes it in place and notifies the
     * adapter instead of replacing it.
     */
    private List<AddressInfo> mMerchantAddress = new ArrayList<>();
    private static final int ADD_MERCHANT_ADDRESS = 1;
    private ImageView mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mall_selection);
        initView();
        getMerchantNameList();
    }

    private void initView() {
        mLoadingView = (ProgressBar) findViewById(R.id.loading);
        // The spinner is shown here and hidden only when a usable reply arrives.
        mLoadingView.setVisibility(View.VISIBLE);
        mBack = (ImageView) findViewById(R.id.header_back);
        mMallListView = (ListView) findViewById(R.id.list);
        mAdapter = new MallSelectionAdapter(mMerchantAddress, MallSelectionActivity.this);
        mMallListView.setAdapter(mAdapter);

        mMallListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the fixed first entry, and later positions map to server entries
                // shifted by one. For example, position 2 is the second mall from the reply.
                AddressInfo addressInfo = mMerchantAddress.get(position);
                Intent intent = new Intent();
                intent.putExtra("address_info", addressInfo);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        MyOnClickLietener onClickLietener = new MyOnClickLietener();
        mBack.setOnClickListener(onClickLietener);
    }

    private class MyOnClickLietener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.header_back) {
                finish();
            }
        }
    }

    Handler handForMerchantNameList = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = CommonUtil.getResponseData(MallSelectionActivity.this,msg);
            // A null result returns before the spinner is hidden, so the spinner stays visible
            // after such a failure.
            if (result == null) {
                return;
            }
            mLoadingView.setVisibility(View.GONE);
            List<AddressInfo> infos = JsonParser.getMallInfoList(result);
            // A null parse leaves the old list untouched. Otherwise the list is rebuilt with the
            // fixed entry first, so even an empty reply yields one row.
            if (infos != null) {
                mMerchantAddress.clear();
                AddressInfo addressInfo = new AddressInfo();
                addressInfo.setMallName("非卖场");
                addressInfo.setAddress("");
                mMerchantAddress.add(addressInfo);
                mMerchantAddress.addAll(infos);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private void getMerchantNameList() {
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        // No parameters are sent, and the reply comes back as a Message to
        // handForMerchantNameList.
        ThreadPoolUtils.execute(new HttpPostThread(handForMerchantNameList, "https://api.merchant.example/material/main/getMalls",
                param, 0));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
