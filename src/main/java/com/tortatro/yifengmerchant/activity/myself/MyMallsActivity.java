/*
 * Shows the merchant's addresses in a list and opens MerchantEditAddressActivity to edit one or to
 * create a new one. getMerchantAddressList posts the user id on a pool thread, and
 * handForMerchantAddressList refills mMerchantAddress in place for MallAdapter. A reload starts in
 * onCreate, on a tap of the no-network view, on the refresh.address broadcast, and whenever the
 * editor returns RESULT_OK. After a create it also broadcasts a material refresh. The receiver is
 * registered in onCreate and unregistered in onDestroy. Certified merchants see no create button,
 * and tapping a row only shows a toast.
 */
package com.tortatro.yifengmerchant.activity.myself;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.BaseActivity;
import com.tortatro.yifengmerchant.adapter.MallAdapter;
import com.tortatro.yifengmerchant.model.AddressInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyMallsActivity extends BaseActivity {
    /**
     * Request code for editing an existing address; a successful return reloads the list.
     */
    private static final int ADDRESS = 8;
    /**
     * Request code for creating an address; a successful return reloads the list and also sends
     * the material refresh broadcast.
     */
    private static final int CREATE = 88;
    private static final String TAG = MyMallsActivity.class.getSimpleName();
    /**
     * Kept as one object for the activity's life and refilled in place, so the adapter built in
     * initView keeps showing it.
     */
    private List<AddressInfo> mMerchantAddress = new ArrayList<AddressInfo>();
    private ProgressBar mLoadingView;
    private View mNoNetView, mNoLoadDataView;
    private ListView mMallListView;
    private MallAdapter mAdapter;
    private ImageView mBack;
    private View createBtn;
    private boolean isCertified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mymalls);

        isCertified = getIntent().getBooleanExtra("is_certified", false);

        initView();
        getMerchantAddressList();

        // Must stay paired with the unregisterReceiver call in onDestroy; the receiver lets other
        // screens trigger a reload while this one is alive.
        registerBoradcastReceiver();
    }

    private void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Only this action is received, and onReceive checks for it again before reloading.
        intentFilter.addAction("com.tortatro.yifengmerchant.refresh.address");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void initView() {
        mNoNetView = findViewById(R.id.no_network_content);
        mNoLoadDataView = findViewById(R.id.no_loading_data);
        mLoadingView = (ProgressBar) findViewById(R.id.loading);
        // Turned on once here and not by later reloads; the handler hides it only after a parsed
        // list, so it stays visible if the first reply fails.
        mLoadingView.setVisibility(View.VISIBLE);

        mBack = (ImageView) findViewById(R.id.header_back);
        mMallListView = (ListView) findViewById(R.id.list);
        mAdapter = new MallAdapter(mMerchantAddress,this);
        mMallListView.setAdapter(mAdapter);

        createBtn = findViewById(R.id.mall_new_btn);
        if ( isCertified ) {
            createBtn.setVisibility(View.GONE);
        }

        mMallListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Once certified, addresses can no longer be edited, so the tap only shows the
                // reminder toast.
                if ( isCertified) {
                    reminderUser();
                } else {
                    AddressInfo addressInfo = mMerchantAddress.get(position);
                    Intent intent = new Intent(MyMallsActivity.this,MerchantEditAddressActivity.class);

                    intent.putExtra("address_info", addressInfo);
                    intent.putExtra("is_certified",isCertified);
                    // A RESULT_OK return under ADDRESS reloads the whole list rather than patching
                    // the edited row.
                    startActivityForResult(intent, ADDRESS);
                }
            }
        });

        MyOnClickLietener lietener = new MyOnClickLietener();
        mBack.setOnClickListener(lietener);
        createBtn.setOnClickListener(lietener);
        mNoNetView.setOnClickListener(lietener);
    }

    private void getMerchantAddressList() {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The user id from AuthUtil is sent under the parameter name "id".
        params.add(new BasicNameValuePair("id", AuthUtil.getUserId(this)));

        // The reply is delivered as a message to handForMerchantAddressList on the thread that
        // created the activity.
        ThreadPoolUtils.execute(new HttpPostThread(handForMerchantAddressList,
                "https://api.merchant-service.example/material/merchant/getMerchantAddress", params, 0));
    }

    Handler handForMerchantAddressList = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null result means the request failed; the retry view is shown and the current list
            // stays.
            String resultStr = CommonUtil.getResponseData(MyMallsActivity.this,msg);
            if ( resultStr != null ) {
                List<AddressInfo> addressList = null;
                mNoNetView.setVisibility(View.GONE);
                addressList = JsonParser.getAddressList(resultStr);
                if (addressList != null) {
                    mMerchantAddress.clear();
                    mMerchantAddress.addAll(addressList);
                    // This is the only place the spinner is hidden, so it goes away only after a
                    // list is parsed.
                    mLoadingView.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                    if ( mMerchantAddress.size() > 0 ) {
                        mNoLoadDataView.setVisibility(View.GONE);
                    } else {
                        mNoLoadDataView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A reply that does not parse leaves the old contents and shows the empty
                    // view.
                    mNoLoadDataView.setVisibility(View.VISIBLE);
                }
            } else {
                mNoNetView.setVisibility(View.VISIBLE);
            }
        }
    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.tortatro.yifengmerchant.refresh.address")) {
                getMerchantAddressList();
            }
        }
    };

    private class MyOnClickLietener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = null;
            switch (view.getId()) {
                case R.id.header_back:
                    // Before closing, the screen broadcasts the merchant refresh action so that
                    // receivers of it can reload.
                    intent = new Intent("com.tortatro.yifengmerchant.refresh.merchant");
                    sendBroadcast(intent);
                    finish();
                    break;
                case R.id.mall_new_btn:
                    // The same editor is used for creating, opened without an "address_info" extra
                    // and under the CREATE request code.
                    intent = new Intent(MyMallsActivity.this,MerchantEditAddressActivity.class);
                    intent.putExtra("is_certified", isCertified);
                    startActivityForResult(intent,CREATE);
                    break;
                case R.id.no_network_content:
                    getMerchantAddressList();
                    break;
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        //手动统计页面
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK triggers a reload, and the returned Intent is not read, so new data
        // always comes from the server.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //如果是编辑地址页面返回的
                case ADDRESS:
                    getMerchantAddressList();
                    break;
                case CREATE:
                    getMerchantAddressList();
                    // A create also broadcasts the material refresh action, while an edit only
                    // reloads this list.
                    Intent intent = new Intent("com.tortatro.yifengmerchant.refresh.material");
                    sendBroadcast(intent);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, which balances the registration made in onCreate.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    private void reminderUser() {
        Toast.makeText(MyMallsActivity.this, "对不起，认证中或已认证，不能修改", Toast.LENGTH_SHORT).show();
    }

}
