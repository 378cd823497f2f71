/*
 * Shows the merchant's brands in a list and lets the merchant delete them or add new ones.
 * mMerchantBrands is the one list that BrandAdapter shows, so every change to it is followed by
 * notifyDataSetChanged. Loading sends a POST on a pool thread, and handForMerchantBrandList
 * applies the reply and switches between the list, the empty view and the no-network view. A
 * delete goes from the adapter callback to a confirm dialog, then to deleteBrand, and
 * handForRemoveBrand shows the server's reply as a toast. A new brand comes back from
 * SearchBrandActivity through onActivityResult.
 */
package com.tortatro.yifengmerchant.activity.myself;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.BaseActivity;
import com.tortatro.yifengmerchant.adapter.BrandAdapter;
import com.tortatro.yifengmerchant.model.BrandInfo;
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

public class MyBrandsActivity extends BaseActivity {
    private static final String TAG = MyBrandsActivity.class.getSimpleName();
    /**
     * Stays the same object for the activity's life: the load handler, the delete callback and
     * onActivityResult all change it in place and then notify the adapter.
     */
    private List<BrandInfo> mMerchantBrands = new ArrayList<BrandInfo>();
    private ProgressBar mLoadingView;
    private View mNoNetView, mNoLoadDataView;
    private ListView mMallListView;
    private BrandAdapter mAdapter;
    private ImageView mBack ;
    /**
     * Request code that addNewBrand passes to startActivityForResult and that onActivityResult
     * matches to read the added brand.
     */
    private static final int ACTIVITY_SEARCH_BRAND = 16; //搜索页面返回标示
    private View createBtn;

    /**
     * Taken from the "is_certified" extra, false when the extra is absent; it hides the add button
     * and is handed to BrandAdapter.
     */
    private boolean isCertified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mybrands);

        // Must be set before initView, which passes it to the adapter and uses it to decide
        // whether createBtn is shown.
        isCertified = getIntent().getBooleanExtra("is_certified", false);

        initView();
        // Runs after initView because the request shows mLoadingView and its handler writes to
        // views and the adapter that initView sets up.
        getMerchantBrandList();
    }

    private void initView() {
        mNoNetView = findViewById(R.id.no_network_content);
        mNoLoadDataView = findViewById(R.id.no_loading_data);
        ((TextView)(mNoLoadDataView.findViewById(R.id.title))).setText("您还没有添加经营的品牌");
        //loading progress bar
        mLoadingView = (ProgressBar) findViewById(R.id.loading);
        mBack = (ImageView) findViewById(R.id.header_back);
        mMallListView = (ListView) findViewById(R.id.list);
        // The adapter reports the tapped row through this callback; nothing is removed until the
        // user confirms the dialog.
        mAdapter = new BrandAdapter(mMerchantBrands,this, isCertified, new BrandAdapter.ClickItemListener(){
            @Override
            public void deleteItemSelected(final int position) {

                String message = getResources().getString(R.string.confirm_delete_brand);
                UIUtil.showConfirmDialog(MyBrandsActivity.this, null, message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The position was captured when the dialog opened, and the brand is read
                        // before removal so the id sent belongs to that row.
                        BrandInfo brandInfo = mMerchantBrands.get(position);
                        // The request goes out and the row is removed at once, without waiting;
                        // handForRemoveBrand only shows a toast and never puts the row back.
                        deleteBrand(brandInfo.getId());
                        mMerchantBrands.remove(position);
                        mAdapter.notifyDataSetChanged();

                        // When the last brand is deleted, the empty view takes the list's place.
                        if ( mMerchantBrands.size() == 0 ) {
                            mNoLoadDataView.setVisibility(View.VISIBLE);
                        }

                    }
                });
            }
        });
        mMallListView.setAdapter(mAdapter);

        createBtn = findViewById(R.id.brand_new_btn);
        // Certified merchants cannot add brands, so the button is removed from the layout.
        if ( isCertified ) {
            createBtn.setVisibility(View.GONE);
        }

        MyOnClickLietener lietener = new MyOnClickLietener();
        mBack.setOnClickListener(lietener);
        createBtn.setOnClickListener(lietener);
        // Tapping the no-network view retries the load.
        mNoNetView.setOnClickListener(lietener);
    }

    private void getMerchantBrandList() {
        // Shown on every load, retries included; the handler hides it whatever the outcome.
        mLoadingView.setVisibility(View.VISIBLE);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("merchantId", AuthUtil.getUserId(this)));

        // The reply arrives as a message to handForMerchantBrandList, which was created with the
        // activity, so it runs on the thread that can change views.
        ThreadPoolUtils.execute(new HttpPostThread(handForMerchantBrandList,
                "https://api.merchant-service.example/material/merchant/getBrandsByMerchant", params, 0));
    }

    Handler handForMerchantBrandList = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mLoadingView.setVisibility(View.GONE);
            // A null result is treated as a failed request and brings up the retry view; the list
            // is left as it was.
            String resultStr = CommonUtil.getResponseData(MyBrandsActivity.this,msg);
            if ( resultStr != null ) {
                mNoNetView.setVisibility(View.GONE);
                // If the reply cannot be parsed into a list, the empty view is shown and the old
                // contents stay.
                List<BrandInfo> merchantBrandList = JsonParser.getBrandList(resultStr);
                if ( merchantBrandList != null ) {
                    // Clear and addAll replace the contents without swapping the list object that
                    // the adapter shows.
                    mMerchantBrands.clear();
                    mMerchantBrands.addAll(merchantBrandList);
                    mAdapter.notifyDataSetChanged();
                    if ( mMerchantBrands.size() > 0 ) {
                        mNoLoadDataView.setVisibility(View.GONE);
                    } else {
                        mNoLoadDataView.setVisibility(View.VISIBLE);
                    }
                }else {
                    mNoLoadDataView.setVisibility(View.VISIBLE);
                }
            } else {
                mNoNetView.setVisibility(View.VISIBLE);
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
                case R.id.brand_new_btn:
                    addNewBrand();
                    break;
                case R.id.no_network_content:
                    getMerchantBrandList();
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
    public void onDestroy() {
        super.onDestroy();
    }

    private void reminderUser() {
        Toast.makeText(MyBrandsActivity.this, "对不起，认证中或已认证，不能修改", Toast.LENGTH_SHORT).show();
    }


    Handler handForRemoveBrand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null result shows nothing, because the row was already removed when the user
            // confirmed.
            String resultStr = CommonUtil.getResponseData(MyBrandsActivity.this,msg);
            if(resultStr != null){
                if (JsonParser.isSuccess(resultStr)) {
                    Toast.makeText(MyBrandsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                } else {
                    // On failure the server's own message is shown as the toast text.
                    String errMessage = JsonParser.getErrMessage(resultStr);
                    Toast.makeText(MyBrandsActivity.this, errMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private void addNewBrand() {
        Intent intent = new Intent(this, SearchBrandActivity.class);
        // The result comes back to onActivityResult under ACTIVITY_SEARCH_BRAND.
        startActivityForResult(intent, ACTIVITY_SEARCH_BRAND);
    }

    /**
     * 接受活动完成返回的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Anything but RESULT_OK, such as backing out of the search, leaves the list unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //如果是搜索品牌页面返回的
                case ACTIVITY_SEARCH_BRAND:
                    // The search screen returns the chosen brand as a Serializable extra, and it
                    // is appended to the end of the list; a null extra adds nothing.
                    BrandInfo brandInfo = (BrandInfo) data.getSerializableExtra("brand_info_added");
                    if (brandInfo != null) {
                        mMerchantBrands.add(brandInfo);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Hidden even when no brand came back, so it is shown again only by a later
                    // load or delete.
                    mNoLoadDataView.setVisibility(View.GONE);
                    break;
                default:

                    break;
            }
        }
    }

    private void deleteBrand(String id) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("merchantId", AuthUtil.getUserId(this)));
        // The server is given both the merchant and the brand; the merchant id comes from
        // AuthUtil.
        params.add(new BasicNameValuePair("brandId", id));

        ThreadPoolUtils.execute(new HttpPostThread(handForRemoveBrand,
                "https://api.merchant-service.example/material/merchant/removeBrand", params, 0));
    }

}
