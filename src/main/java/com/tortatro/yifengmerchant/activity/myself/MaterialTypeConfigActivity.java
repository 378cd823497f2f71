/*
 * Loads the merchant's type configs on creation, optionally limited to one main type, into mList;
 * the adapter shows that list and every action reads it by position. Deleting asks for
 * confirmation, posts the removal and reloads on success. Adding and editing open other screens
 * for a result, and any RESULT_OK reloads the list. The screen reports the current list size to
 * its caller whether it is left by the back key or the header arrow. The certified flag and
 * source_tag "3" both hide the add button, and both flags also go to the adapter.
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
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.BaseActivity;
import com.tortatro.yifengmerchant.adapter.MaterialTypeConfigAdapter;
import com.tortatro.yifengmerchant.model.MaterialCategoryInfo;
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
 * The merchant's main material types (主营品种), each with its chosen tags. Types are added through
 * MaterialMainTypeActivity, their tags edited in MaterialStyleAndTextureActivity, and they can be
 * removed unless the merchant is certified. Leaving returns the number of types as
 * material_type_count.
 */
public class MaterialTypeConfigActivity extends BaseActivity {
    /**
     * The page name reported to analytics in onResume and onPause.
     */
    private final static String TAG = MaterialTypeConfigActivity.class.getSimpleName();
    private ListView mListView;
    private ProgressBar mLoadingView;
    /**
     * The adapter holds this same list. It is cleared and refilled in place, never replaced, so
     * the adapter keeps seeing the current rows.
     */
    private List<MaterialCategoryInfo> mList = new ArrayList<>();
    private MaterialTypeConfigAdapter mAdapter;
    private boolean isCertified = false;
    /**
     * source_tag "3": only showing the types, with no edit, delete or add.
     */
    private boolean isCreatedProduct = false;
    private String mMainTypeId;
    /**
     * onActivityResult does not check these codes: RESULT_OK from either screen reloads the list.
     */
    private static final int MATERIAL_MAIN_TYPE = 1;
    private static final int MATERIAL_STYLE_TEXTURE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_material_category);
        // Missing extras give false, so by default the merchant is treated as not certified.
        isCertified = getIntent().getBooleanExtra("is_certified", false);
        // Written as "3".equals(...) so that a missing source_tag gives false instead of failing.
        isCreatedProduct = "3".equals(getIntent().getStringExtra("source_tag"));
        // null means all main types; the l1TypeId parameter is then left out of the request.
        mMainTypeId = getIntent().getStringExtra("main_type_id");

        initView();
        requestMaterialTypeConfig();
    }

    private void initView() {
        ImageView back = (ImageView) findViewById(R.id.header_back);
        mLoadingView = (ProgressBar) findViewById(R.id.loading);
        mListView = (ListView) findViewById(R.id.list);
        mAdapter = new MaterialTypeConfigAdapter(mList, this, new MaterialTypeConfigAdapter.TypeConfigListener() {
            @Override
            public void deleteTypeConfig(final int position) {
                // The dialog has no title; the removal starts only from the listener given here.
                UIUtil.showConfirmDialog(MaterialTypeConfigActivity.this, null,
                        getResources().getString(R.string.confirm_delete_material_tag), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is looked up by the tapped position when the dialog is
                        // confirmed.
                        removeTypeConfig(mList.get(position));
                    }
                });
            }

            @Override
            public void editTypeConfig(int position) {
                Intent intent = new Intent(MaterialTypeConfigActivity.this, MaterialStyleAndTextureActivity.class);
                // The whole MaterialCategoryInfo goes along as an extra for the tag editor.
                intent.putExtra("material_type_info", mList.get(position));
                startActivityForResult(intent, MATERIAL_STYLE_TEXTURE);
            }
        }, isCreatedProduct, isCertified);
        mListView.setAdapter(mAdapter);

        View addView = findViewById(R.id.add_type_config);
        // Either flag hides the add button; the listener is still set on it below.
        if (isCertified || isCreatedProduct) {
            addView.setVisibility(View.GONE);
        }

        // One listener serves both views and tells them apart by id.
        MyOnClickLietener lietener = new MyOnClickLietener();
        back.setOnClickListener(lietener);
        addView.setOnClickListener(lietener);
    }

    private void requestMaterialTypeConfig() {
        // Shown here; handForTypeConfig hides it, including after a removal's reload.
        mLoadingView.setVisibility(View.VISIBLE);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The stored user id is sent as the merchant id.
        params.add(new BasicNameValuePair("merchantId", AuthUtil.getUserId(this)));
        if (mMainTypeId != null) {
            params.add(new BasicNameValuePair("l1TypeId", mMainTypeId));
        }
        ThreadPoolUtils.execute(new HttpPostThread(handForTypeConfig,
                "https://api.merchant.example/material/merchant/getMaterialTypeConfigs", params, 0));
    }

    private void removeTypeConfig(MaterialCategoryInfo configInfo) {
        mLoadingView.setVisibility(View.VISIBLE);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("merchantId", AuthUtil.getUserId(this)));
        params.add(new BasicNameValuePair("id", configInfo.getId()));
        // Only the config's id is sent for the removal; the list is not changed until the reload.
        ThreadPoolUtils.execute(new HttpPostThread(handForRemoveTypeConfig,
                "https://api.merchant.example/material/merchant/removeMaterialTypeConfig", params, 0));
    }

    Handler handForTypeConfig = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hidden on every reply, good or not.
            mLoadingView.setVisibility(View.GONE);
            String result = CommonUtil.getResponseData(MaterialTypeConfigActivity.this, msg);
            if (result == null) {
                return;
            }
            List<MaterialCategoryInfo> configs = JsonParser.getMaterialTypeConfig(result);
            // A null parse result keeps the old rows; an empty list clears them.
            if (configs != null) {
                AppLog.LOG(TAG, "material type configs loaded, size is " + configs.size());
                mList.clear();
                mList.addAll(configs);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    Handler handForRemoveTypeConfig = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = CommonUtil.getResponseData(MaterialTypeConfigActivity.this, msg);
            // An unusable reply only hides the spinner, and the list stays as it was.
            if (result == null) {
                mLoadingView.setVisibility(View.GONE);
                return;
            }
            if (JsonParser.isSuccess(result)) {
                Toast.makeText(MaterialTypeConfigActivity.this,
                        getResources().getString(R.string.remove_type_config_success), Toast.LENGTH_SHORT).show();
                // The spinner stays on, because this reload hides it when its reply arrives.
                requestMaterialTypeConfig();
            } else {
                mLoadingView.setVisibility(View.GONE);
                Toast.makeText(MaterialTypeConfigActivity.this, JsonParser.getErrMessage(result), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Opens the main type list; the l3 type ids already configured go along so the type tree can
     * mark them.
     */
    private void addTypeConfig() {
        ArrayList<String> typeExistList = new ArrayList<String>();
        for (MaterialCategoryInfo configInfo : mList) {
            // One id per config, in list order: configs with l3 ids 7 and 9 give ["7","9"], sent
            // as a single string made by Object2String.
            typeExistList.add(configInfo.getL3TypeId());
        }
        Intent intent = new Intent(this, MaterialMainTypeActivity.class);
        // The certified flag is passed on to the type screen as well.
        intent.putExtra("is_certified", isCertified);
        intent.putExtra("type_list_exist", CommonUtil.Object2String(typeExistList));
        startActivityForResult(intent, MATERIAL_MAIN_TYPE);
    }

    private void finishWithCount() {
        Intent data = new Intent();
        // The count is sent as a string: three rows give "3". Before the first load has finished,
        // it is "0".
        data.putExtra("material_type_count", String.valueOf(mList.size()));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The default back handling is replaced so that the count is always set as the result
        // before closing.
        finishWithCount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A type added or its tags saved: load the list again.
        if (resultCode == RESULT_OK) {
            requestMaterialTypeConfig();
        }
    }

    private class MyOnClickLietener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Any other view id does nothing.
            switch (v.getId()) {
                case R.id.header_back:
                    finishWithCount();
                    break;
                case R.id.add_type_config:
                    addTypeConfig();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each onPageStart here pairs with the onPageEnd in onPause under the same name.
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
