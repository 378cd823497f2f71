/*
 * Lists the main material types fetched from the server and opens a follow-up screen for the one
 * tapped. The intent decides the path. A source_tag of "3" sends taps to
 * MaterialTypeConfigActivity with the certified flag. Any other value sends them to
 * MaterialTypeTreeActivity with the already-present type list, turned back into a string.
 * handForTypeConfig fills the list the adapter shares. When either follow-up screen returns
 * anything other than canceled, this screen closes too, and it sets RESULT_OK only after the tree
 * screen.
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
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.BaseActivity;
import com.tortatro.yifengmerchant.adapter.MaterialMainTypeAdapter;
import com.tortatro.yifengmerchant.model.MaterialTypeInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class MaterialMainTypeActivity extends BaseActivity {
    private final static String TAG = MaterialMainTypeActivity.class.getSimpleName();
    private ListView mListView;
    private ProgressBar mLoadingView;
    private List<MaterialTypeInfo> mList = new ArrayList<>();
    private MaterialMainTypeAdapter mAdapter;
    private ImageView mBack;
    /**
     * Both flags are set from the intent in onCreate. isCertified is passed on to the config
     * screen, and isCreatedProduct becomes true only when source_tag equals "3".
     */
    private boolean isCertified = false;
    private boolean isCreatedProduct = false;
    private static final int MATERIAL_TYPE_CONFIG = 1;
    private static final int MATERIAL_TYPE_TREE = 2;
    private String mOwnerId;

    /**
     * Already-present types, decoded from the type_list_exist string by CommonUtil.String2Object.
     * When that yields null, the list is not forwarded to the tree screen.
     */
    private List<String> typeExistList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_material_main_type);
        isCertified = getIntent().getBooleanExtra("is_certified", false);
        String sourceTag = getIntent().getStringExtra("source_tag");
        mOwnerId = getIntent().getStringExtra("ownerId");
        // The constant comes first, so a missing source_tag gives false instead of a
        // NullPointerException.
        if ("3".equals(sourceTag)) {
            isCreatedProduct = true;
        }
        String typeList = getIntent().getStringExtra("type_list_exist");

        typeExistList = (List)CommonUtil.String2Object(typeList);

        initView();
        requestMaterialTypeConfig();
    }

    private void initView(){
        mBack = (ImageView) findViewById(R.id.header_back);
        mLoadingView = (ProgressBar) findViewById(R.id.loading);
        mListView = (ListView) findViewById(R.id.list);
        mAdapter = new MaterialMainTypeAdapter(this, mList);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MaterialTypeInfo materialTypeInfo = mList.get(position);

                if (isCreatedProduct) {
                    //直接显示编辑的面板
                    Intent intent = new Intent(MaterialMainTypeActivity.this, MaterialTypeConfigActivity.class);
                    // The config path forwards the type id, the certified flag and the same source
                    // tag "3", and its result is handled under MATERIAL_TYPE_CONFIG.
                    intent.putExtra("main_type_id", materialTypeInfo.getId());
                    intent.putExtra("is_certified", isCertified);
                    intent.putExtra("source_tag", "3");
                    startActivityForResult(intent, MATERIAL_TYPE_CONFIG);
                } else {
                    //显示多选材质库的界面
                    Intent intent = new Intent(MaterialMainTypeActivity.this, MaterialTypeTreeActivity.class);
                    intent.putExtra("main_type_id", materialTypeInfo.getId());
                    //传递存在的List进入材质库界面
                    if(typeExistList != null){
                        // Object2String turns the list back into a string, the reverse of the
                        // decoding done in onCreate.
                        intent.putExtra("type_list_exist",CommonUtil.Object2String(typeExistList));
                    }
                    startActivityForResult(intent, MATERIAL_TYPE_TREE);
                }
            }
        });

        MyOnClickLietener onClickLietener = new MyOnClickLietener();
        mBack.setOnClickListener(onClickLietener);
    }

    private void requestMaterialTypeConfig(){
        mLoadingView.setVisibility(View.VISIBLE);
        List<NameValuePair> param = new ArrayList<>();
        ThreadPoolUtils.execute(new HttpPostThread(handForTypeConfig, "https://api.merchant.example/material/main/getTypes",
                param, 0));
    }

    private class MyOnClickLietener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.header_back) {
                finish();
            }
        }
    }

    Handler handForTypeConfig = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //隐藏loading
            mLoadingView.setVisibility(View.GONE);
            String result = CommonUtil.getResponseData(MaterialMainTypeActivity.this, msg);
            if(result == null){
                return;
            }

            List<MaterialTypeInfo> materialMainType = JsonParser.getMaterialMainType(result);
            // A null parse keeps the old rows, and the adapter is refreshed either way.
            if(materialMainType != null){
                AppLog.LOG(TAG, "get material data , result size is " + materialMainType.size());
                mList.clear();
                for (MaterialTypeInfo materialTypeInfo : materialMainType){
                    mList.add(materialTypeInfo);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A canceled follow-up leaves this screen open so another type can be picked.
        if(resultCode != RESULT_CANCELED){
            switch (requestCode){
                case MATERIAL_TYPE_CONFIG:
                    //编辑材质库之后 直接关闭当前界面
                    finish();
                    break;
                // Any other request code, which here can only be MATERIAL_TYPE_TREE, reports
                // RESULT_OK to the caller before closing.
                default:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking started here is ended in onPause under the same TAG.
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
