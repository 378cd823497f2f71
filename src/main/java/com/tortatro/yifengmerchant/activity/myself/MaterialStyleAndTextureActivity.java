/*
 * Loads the tag groups of one material category from the server, shows each group in its own grid
 * and posts the merchant's chosen tags back. onCreate reads the category ids from the intent
 * extras, builds the views and then starts the fetch. handForStyleTexture parses the reply into
 * mTypeTagsInfo, fills the grids that have tags and seeds the selection lists from tags the server
 * already marks "1". Each grid click flips one tag's flag and keeps its group list and
 * mAllTagsList in step. Save checks the groups, posts mAllTagsList, and on success closes the
 * screen with RESULT_OK.
 */
package com.tortatro.yifengmerchant.activity.myself;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.BaseActivity;
import com.tortatro.yifengmerchant.adapter.StyleTextureAdapter;
import com.tortatro.yifengmerchant.model.AttributeInfo;
import com.tortatro.yifengmerchant.model.MaterialCategoryInfo;
import com.tortatro.yifengmerchant.model.MaterialTypeTagsInfo;
import com.tortatro.yifengmerchant.model.SubTypeInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class MaterialStyleAndTextureActivity extends BaseActivity {
    
    private final static String TAG = MaterialStyleAndTextureActivity.class.getSimpleName();

    private GridView mTypeGridView;
    private GridView mStyleGridView;
    private GridView mTextureGridView;
    
    private TextView mTypeTitleTV;
    private TextView mStyleTitleTV;
    private TextView mTextureTitleTV;

    /**
     * One adapter per group; each receives the AttributeInfo list of its group once the fetch
     * reply arrives.
     */
    private StyleTextureAdapter mTypeAdapter;
    private StyleTextureAdapter mStyleAdapter;
    private StyleTextureAdapter mTextureAdapter;

    private ImageView mBack;
    private ProgressBar mLoadingView;
    /**
     * Stays null until a fetch reply parses. Its map is read under the keys "type", "style" and
     * "texture", and the click handlers and save read it from here.
     */
    private MaterialTypeTagsInfo mTypeTagsInfo;
    /**
     * The per-group lists are used only to check that each group has a selection on save, while
     * mAllTagsList is what gets posted. Ids are added to or removed from a group list and
     * mAllTagsList together, so the combined list holds every id in the three group lists.
     */
    private List<String> mStyleTagList = new ArrayList<>();
    private List<String> mTextureTagList = new ArrayList<>();
    private List<String> mTypeTagList = new ArrayList<>();
    private List<String> mAllTagsList = new ArrayList<>();
    /**
     * Category ids and name taken from the intent extras; if neither extra is present they stay
     * null and are sent as null parameter values.
     */
    private String mL2TypeId;
    private String mL3TypeId;
    private String mL3Type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_material_style_texture);

        // Either extra can supply the category. When both are present, "material_type_info" is
        // read second, so its values overwrite those from "type_info".
        SubTypeInfo subtypeInfo = (SubTypeInfo) getIntent().getSerializableExtra("type_info");
        if(subtypeInfo != null) {
            mL2TypeId = subtypeInfo.getParentId();
            mL3TypeId = subtypeInfo.getId();
            mL3Type = subtypeInfo.getName();
        }

        MaterialCategoryInfo materialCategoryInfo = (MaterialCategoryInfo) getIntent().getSerializableExtra("material_type_info");
        if(materialCategoryInfo != null) {
            mL2TypeId = materialCategoryInfo.getL2TypeId();
            mL3TypeId = materialCategoryInfo.getL3TypeId();
            mL3Type = materialCategoryInfo.getL3Type();
        }
        // initView must run before the fetch, because requestMaterialStyleTexture shows
        // mLoadingView and the reply handler fills the adapters created there.
        initView();

        requestMaterialStyleTexture();
    }


    private void initView() {

        mBack = (ImageView) findViewById(R.id.header_back);
        mLoadingView = (ProgressBar) findViewById(R.id.loading);
        TextView title = (TextView) findViewById(R.id.header_title);
        
        mStyleTitleTV = (TextView) findViewById(R.id.style_title);
        mTextureTitleTV = (TextView) findViewById(R.id.texture_title);
        mTypeTitleTV = (TextView) findViewById(R.id.type_title);

        // mL3Type must already be read from the extras, or the header shows nothing.
        title.setText(mL3Type);

        mStyleGridView = (GridView) findViewById(R.id.style_list);
        mTextureGridView = (GridView) findViewById(R.id.texture_list);
        mTypeGridView = (GridView) findViewById(R.id.type_list);

        mStyleAdapter = new StyleTextureAdapter(this);
        mTextureAdapter = new StyleTextureAdapter(this);
        mTypeAdapter = new StyleTextureAdapter(this);

        mStyleGridView.setAdapter(mStyleAdapter);
        mTextureGridView.setAdapter(mTextureAdapter);
        mTypeGridView.setAdapter(mTypeAdapter);

        // Each grid forwards the clicked position to its own toggle method, which looks the tag up
        // in the matching group of mTypeTagsInfo.
        mStyleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setItemStyleSelected(view, position);
            }
        });
        mTextureGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setItemTextureSelected(view, position);
            }
        });
        mTypeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setItemTypeSelected(view, position);
            }
        });

        // One listener serves both the back arrow and the save button and tells them apart by view
        // id.
        MyOnClickLietener myOnClickLietener = new MyOnClickLietener();
        mBack.setOnClickListener(myOnClickLietener);
        findViewById(R.id.type_save_btn).setOnClickListener(myOnClickLietener);
    }

    /**
     * Does nothing until tag data has loaded. A group with no tags is not required to have a
     * selection, so a category whose reply has only "style" tags needs one style tag and nothing
     * else.
     */
    private void addNewTypeConfig() {
        if (mTypeTagsInfo != null){
            // every tag group that offers tags needs at least one selected
            if(mTypeTagsInfo.getmTypeList().get("type") != null && mTypeTagsInfo.getmTypeList().get("type").getmTypeList().size() > 0 && mTypeTagList.size() == 0){
                Toast.makeText(this, "每种类型至少选择一个标签", Toast.LENGTH_SHORT).show();
                return;
            }
            if(mTypeTagsInfo.getmTypeList().get("style") != null && mTypeTagsInfo.getmTypeList().get("style").getmTypeList().size() > 0 && mStyleTagList.size() == 0){
                Toast.makeText(this, "每种类型至少选择一个标签", Toast.LENGTH_SHORT).show();
                return;
            }
            if(mTypeTagsInfo.getmTypeList().get("texture") != null && mTypeTagsInfo.getmTypeList().get("texture").getmTypeList().size() > 0 && mTextureTagList.size() == 0){
                Toast.makeText(this, "每种类型至少选择一个标签", Toast.LENGTH_SHORT).show();
                return;
            }

        } else {
            return;
        }

        // The same three ids as the fetch identify the config being saved, and the tags are added
        // as one extra parameter.
        List<BasicNameValuePair> typeParams = new ArrayList<>();
        typeParams.add(new BasicNameValuePair("merchantId", AuthUtil.getUserId(this)));
        typeParams.add(new BasicNameValuePair("l2TypeId", mL2TypeId));
        typeParams.add(new BasicNameValuePair("l3TypeId", mL3TypeId));
        // The ids are sent as a JSON array string in selection order, e.g. a list holding "12"
        // then "15" gives ["12","15"].
        JSONArray jsonArray = new JSONArray(mAllTagsList);
        typeParams.add(new BasicNameValuePair("tags", jsonArray.toString()));
        AppLog.LOG(TAG, "yyyyyyyyyyyyyyyyyyy, type and style and texture is " + typeParams.toString());
        // The post runs on the thread pool and its reply reaches handForAddTypeConfig, which
        // handles it on the main thread.
        ThreadPoolUtils.execute(new HttpPostThread(handForAddTypeConfig, "https://api.merchant.example/material/merchant/addOrUpdateMaterialTypeConfig", typeParams, 0));
    }

    /**
     * Toggles the style tag at the clicked position. The loop only locates index position, so a
     * position outside the list changes nothing. Only the flag "1" counts as selected and any
     * other value is treated as unselected. Example: a tag with id "7" and flag "0" becomes "1"
     * and "7" is appended to both lists, and a second click sets "0" and removes it again.
     */
    private void setItemStyleSelected(View view, int position) {
        List<AttributeInfo> tagList = mTypeTagsInfo.getmTypeList().get("style").getmTypeList();
        if (tagList == null) {
            return;
        }

        for (int i = 0; i < tagList.size(); i++) {
            if (i != position) {
                continue;
            }
            AttributeInfo subInfo = tagList.get(i);
            if("1".equals(subInfo.getSelected())) {
                subInfo.setSelected("0");
                // List.remove(Object) drops the first element equal to the id string, not an
                // index.
                mAllTagsList.remove(subInfo.getId());
                mStyleTagList.remove(subInfo.getId());
            } else {
                subInfo.setSelected("1");
                mAllTagsList.add(subInfo.getId());
                mStyleTagList.add(subInfo.getId());
            }
            break;
        }
        // Redraws the grid so the flipped flag shows.
        mStyleAdapter.notifyDataSetChanged();
    }

    /**
     * Same toggle as for styles, applied to the texture group and mTextureTagList.
     */
    private void setItemTextureSelected(View view, int position) {
        List<AttributeInfo> tagList = mTypeTagsInfo.getmTypeList().get("texture").getmTypeList();
        if (tagList == null) {
            return;
        }

        for (int i = 0; i < tagList.size(); i++) {
            if (i != position) {
                continue;
            }
            AttributeInfo subInfo = tagList.get(i);
            if("1".equals(subInfo.getSelected())) {
                subInfo.setSelected("0");
                mAllTagsList.remove(subInfo.getId());
                mTextureTagList.remove(subInfo.getId());
            } else {
                subInfo.setSelected("1");
                mAllTagsList.add(subInfo.getId());
                mTextureTagList.add(subInfo.getId());
            }
            break;
        }
        mTextureAdapter.notifyDataSetChanged();
    }
    
    /**
     * Same toggle applied to the type group and mTypeTagList.
     */
    private void setItemTypeSelected(View view, int position) {
        List<AttributeInfo> tagList = mTypeTagsInfo.getmTypeList().get("type").getmTypeList();
        if (tagList == null) {
            return;
        }

        for (int i = 0; i < tagList.size(); i++) {
            if (i != position) {
                continue;
            }
            AttributeInfo subInfo = tagList.get(i);
            if("1".equals(subInfo.getSelected())) {
                subInfo.setSelected("0");
                mAllTagsList.remove(subInfo.getId());
                mTypeTagList.remove(subInfo.getId());
            } else {
                subInfo.setSelected("1");
                mAllTagsList.add(subInfo.getId());
                mTypeTagList.add(subInfo.getId());
            }
            break;
        }
        mTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the spinner, which the reply handler hides. The request carries the merchant id and
     * both category ids, and its reply goes to handForStyleTexture.
     */
    private void requestMaterialStyleTexture() {
        mLoadingView.setVisibility(View.VISIBLE);
        List<BasicNameValuePair> typeParams = new ArrayList<>();
        typeParams.add(new BasicNameValuePair("merchantId", AuthUtil.getUserId(this)));
        typeParams.add(new BasicNameValuePair("l2TypeId", mL2TypeId));
        typeParams.add(new BasicNameValuePair("l3TypeId", mL3TypeId));
        AppLog.LOG(TAG, "yyyyyyyyyyyyyy get type of material, parameter is " + typeParams.toString());
        ThreadPoolUtils.execute(new HttpPostThread(handForStyleTexture, "https://api.merchant.example/material/merchant/getMaterialTypeTags", typeParams, 0));
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so replies are
     * handled there and may touch the views.
     */
    Handler handForStyleTexture = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The spinner is hidden before the result is checked, so it also disappears when the
            // request fails.
            mLoadingView.setVisibility(View.GONE);

            // A null result leaves the grids and mTypeTagsInfo as they were.
            String resultData = CommonUtil.getResponseData(MaterialStyleAndTextureActivity.this, msg);
            AppLog.LOG(TAG, "get material data , result is " + resultData);
            if (resultData != null) {
                mTypeTagsInfo = JsonParser.getMaterialTypeTags(resultData);
                if (mTypeTagsInfo != null) {
                    // A group is shown only when it exists and has a non-null, non-empty tag list;
                    // its title comes from the group's name.
                    if(mTypeTagsInfo.getmTypeList().get("type") != null && mTypeTagsInfo.getmTypeList().get("type").getmTypeList() != null && mTypeTagsInfo.getmTypeList().get("type").getmTypeList().size() > 0) {
                        mTypeAdapter.initAdapterWithData(mTypeTagsInfo.getmTypeList().get("type").getmTypeList());
                        mTypeTitleTV.setText(mTypeTagsInfo.getmTypeList().get("type").getName());
                        mTypeTitleTV.setVisibility(View.VISIBLE);
                        mTypeGridView.setVisibility(View.VISIBLE);
                    }
                    if(mTypeTagsInfo.getmTypeList().get("style") != null && mTypeTagsInfo.getmTypeList().get("style").getmTypeList() != null && mTypeTagsInfo.getmTypeList().get("style").getmTypeList().size() > 0) {
                        mStyleAdapter.initAdapterWithData(mTypeTagsInfo.getmTypeList().get("style").getmTypeList());
                        mStyleTitleTV.setText(mTypeTagsInfo.getmTypeList().get("style").getName());
                        mStyleTitleTV.setVisibility(View.VISIBLE);
                        mStyleGridView.setVisibility(View.VISIBLE);
                    }
                    if(mTypeTagsInfo.getmTypeList().get("texture") != null && mTypeTagsInfo.getmTypeList().get("texture").getmTypeList() != null && mTypeTagsInfo.getmTypeList().get("texture").getmTypeList().size() > 0) {
                        mTextureAdapter.initAdapterWithData(mTypeTagsInfo.getmTypeList().get("texture").getmTypeList());
                        mTextureTitleTV.setText(mTypeTagsInfo.getmTypeList().get("texture").getName());
                        mTextureTitleTV.setVisibility(View.VISIBLE);
                        mTextureGridView.setVisibility(View.VISIBLE);
                    }
                    // Tags the server already flags "1" enter the selection lists here, so a saved
                    // config counts toward the save check and is sent again unless the merchant
                    // clears it.
                    initTagsList(mTypeTagsInfo);
                }

                mStyleAdapter.notifyDataSetChanged();
                mTextureAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Only a reply that JsonParser.isSuccess accepts closes the screen. Otherwise it stays open
     * with the current selection.
     */
    Handler handForAddTypeConfig = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String resultData = CommonUtil.getResponseData(MaterialStyleAndTextureActivity.this, msg);
            AppLog.LOG(TAG, "get material data , result is " + resultData);
            if (resultData != null) {
                if(JsonParser.isSuccess(resultData)) {
                    Toast.makeText(MaterialStyleAndTextureActivity.this, getResources().getString(R.string.add_type_config_success), Toast.LENGTH_SHORT).show();
                    // RESULT_OK tells the caller that the config was saved.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    };

    /**
     * Appends the id of every tag flagged "1" to its group list and to mAllTagsList. The lists are
     * not cleared first, and onCreate fetches only once. Example: style tags flagged "1","0","1"
     * add the first and third ids to mStyleTagList and mAllTagsList.
     */
    private void initTagsList(MaterialTypeTagsInfo tagsInfo) {
        if (tagsInfo != null) {

            if (tagsInfo.getmTypeList().get("type") != null) {
                for (AttributeInfo subInfo : tagsInfo.getmTypeList().get("type").getmTypeList()) {
                    if("1".equals(subInfo.getSelected())) {
                        mAllTagsList.add(subInfo.getId());
                        mTypeTagList.add(subInfo.getId());
                    }
                }
            }

            if (tagsInfo.getmTypeList().get("style") != null) {
                for (AttributeInfo subInfo : tagsInfo.getmTypeList().get("style").getmTypeList()) {
                    if("1".equals(subInfo.getSelected())) {
                        mAllTagsList.add(subInfo.getId());
                        mStyleTagList.add(subInfo.getId());
                    }
                }
            }

            if (tagsInfo.getmTypeList().get("texture") != null) {
                for (AttributeInfo subInfo : tagsInfo.getmTypeList().get("texture").getmTypeList()) {
                    if("1".equals(subInfo.getSelected())) {
                        mAllTagsList.add(subInfo.getId());
                        mTextureTagList.add(subInfo.getId());
                    }
                }
            }
        }
    }

    /**
     * Starts page and session tracking in the analytics agent. onPause ends both.
     */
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
    /**
     * Back simply finishes without saving, and save runs the checks and the post in
     * addNewTypeConfig.
     */
    private class MyOnClickLietener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.header_back:
                    finish();
                    break;
                case R.id.type_save_btn:
                    addNewTypeConfig();
                    break;
                default:
                    break;
            }
        }
    }
}
