/*
 * Lets the merchant pick a material category. It reads the owner, group, source flag and
 * sent-state from the launching Intent, fetches the category list, and adds one tappable tag per
 * category to a LinearLayout. Tapping a tag records that category's type id and title. It then
 * either posts a request to create an offer material and opens MaterialDetailActivity with the
 * returned id, or opens MaterialDetailActivity directly. Network calls run through ThreadPoolUtils
 * and report back to the two Handler fields, which update the UI; when a detail screen returns
 * RESULT_OK, its result Intent is passed up and this screen closes.
 */
package com.tortatro.yifengmerchant.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.model.CategoryInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TypeActivity extends BaseActivity{
    /**
     * Optional; when non-empty, createOfferMaterial sends it instead of the group id.
     */
    private String mOwnerId;
    private ImageView mBack;
    private LinearLayout mOptionalTags;
    /**
     * Decides which category endpoint getCategories calls, and is what createOfferMaterial sends
     * when no owner id was given.
     */
    private String mGroupId;
    private static final String TAG=TypeActivity.class.getSimpleName();

    /**
     * Forwarded to MaterialDetailActivity; the value "4" routes a tag tap through
     * createOfferMaterial instead of opening the detail screen directly.
     */
    private String mSourceFlag;
    private String mIsSentMaterial;
    /**
     * Set together with mL3Type on each tag tap, before any request or Intent reads them, so the
     * most recently tapped tag wins.
     */
    private String mL3TypeId;
    private String mL3Type;
    /**
     * Most recently parsed category list; null until a 200 response is parsed.
     */
    private List<CategoryInfo> mConditionList = null;
    /**
     * Request codes for startActivityForResult; onActivityResult handles both the same way.
     */
    private static final int CREATE_MATERIAL = 1;
    private static final int OFFER_MATERIAL_CREATE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_type);
        mOwnerId=getIntent().getStringExtra("ownerId");
        mGroupId=getIntent().getStringExtra("groupId");
        mSourceFlag = getIntent().getStringExtra("sourceFlag");
        mIsSentMaterial = getIntent().getStringExtra("material_is_sent");
        initView();
        // Runs after initView so mOptionalTags exists when the response handler adds tags to it.
        getCategories();
    }

    private void initView(){
        mBack = (ImageView)findViewById(R.id.header_back);
        mOptionalTags=(LinearLayout) findViewById(R.id.optional_tags);

        MyOnClickLietener lietener = new MyOnClickLietener();
        mBack.setOnClickListener(lietener);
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

    /**
     * With a group id it requests that group's L3 types and sends groupId; without one it requests
     * the merchant's type configs. merchantId is sent in both cases, and the reply arrives on
     * handForGetCategories.
     */
    private void getCategories() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String requestUrl;
        if(!CommonUtil.isEmpty(mGroupId)){
            requestUrl="https://api.shop.example/material/main/getMerchantL3TypesByGroupId";
            params.add(new BasicNameValuePair("groupId", mGroupId));
        }else{
            requestUrl="https://api.shop.example/material/merchant/getMaterialTypeConfigsSimple";
        }
        params.add(new BasicNameValuePair("merchantId", AuthUtil.getUserId(this)));
        ThreadPoolUtils.execute(new HttpPostThread(handForGetCategories, requestUrl, params, 0));
    }

    /**
     * Runs on the main thread. Status 404 shows the URL-error toast and 100 the network-error
     * toast; only 200 takes msg.obj as the response text. Any other status, or a null parse
     * result, adds no tags.
     */
    Handler handForGetCategories = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String data = null;
            if (msg.what == 404) {
                Toast.makeText(TypeActivity.this, getResources().getString(R.string.url_address_error),
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == 100) {
                Toast.makeText(TypeActivity.this, getResources().getString(R.string.network_error),
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == 200) {
                data = (String) msg.obj;
            }

            if (data != null) {
                mConditionList = JsonParser.parseCategories(data);
                if (mConditionList != null) {
                    for (CategoryInfo info : mConditionList) {
                        initTag(info.getL3Type(),info.getL3TypeId());
                    }
                }
            }
        }
    };

    private class MyOnClickLietener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.header_back:
                    finish();
                    break;
                default:
                    break;
            }

        }

    }
    /**
     * Inflates with attachToRoot false so that the addView at the end attaches the tag exactly
     * once. title and typeId are final so the click listener can capture them per tag.
     */
    private void initTag(final String title, final String typeId) {
        View material_type = LayoutInflater.from(this).inflate(R.layout.item_optional_tag_new, mOptionalTags, false);
        TextView temp_tv = (TextView)material_type.findViewById(R.id.material_tag_title);
        temp_tv.setText(title);

        material_type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stored first because createOfferMaterial builds its request from these fields
                // rather than from parameters.
                mL3TypeId = typeId;
                mL3Type = title;
                if (mSourceFlag.equals("4")) {
                    createOfferMaterial();
                } else {
                    Intent intent = new Intent(TypeActivity.this, MaterialDetailActivity.class);
                    intent.putExtra("sourceFlag", mSourceFlag);
                    intent.putExtra("l3TypeId", mL3TypeId);
                    intent.putExtra("material_is_sent", mIsSentMaterial);
                    startActivityForResult(intent, CREATE_MATERIAL);
                }

            }
        });

        mOptionalTags.addView(material_type);
    }

    /**
     * Posts a new offer material with status "0" for the tapped category. ownerId is sent when
     * present, otherwise groupId; the reply goes to handleForCreateOfferMaterial.
     */
    private void createOfferMaterial() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("merchantId", AuthUtil.getUserId(this)));
        params.add(new BasicNameValuePair("status", "0"));
        params.add(new BasicNameValuePair("l3TypeId", mL3TypeId));
        params.add(new BasicNameValuePair("l3Type", mL3Type));
        if (!CommonUtil.isEmpty(mOwnerId)) {
            params.add(new BasicNameValuePair("ownerId", mOwnerId));
        } else {
            params.add(new BasicNameValuePair("groupId", mGroupId));
        }
        ThreadPoolUtils.execute(
                new HttpPostThread(handleForCreateOfferMaterial, "https://api.shop.example/material/main/sendNewOfferMaterial", params,
                        0));
    }

    /**
     * Same status handling as handForGetCategories. On a 200 response it extracts the new material
     * id and opens MaterialDetailActivity with that id, the source flag and the tapped type id,
     * under OFFER_MATERIAL_CREATE.
     */
    @SuppressLint("HandlerLeak")
    Handler handleForCreateOfferMaterial = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String data = null;

            if (msg.what == 404) {
                Toast.makeText(TypeActivity.this, getResources().getString(R.string.url_address_error),
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == 100) {
                Toast.makeText(TypeActivity.this, getResources().getString(R.string.network_error),
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == 200) {
                data = (String) msg.obj;
            }

            if (data != null) {
                String materialId = JsonParser.parseCreateMaterial(data);
                Intent intent = new Intent(TypeActivity.this, MaterialDetailActivity.class);
                intent.putExtra("sourceFlag", mSourceFlag);
                intent.putExtra("materialId", materialId);
                intent.putExtra("l3TypeId", mL3TypeId);
                startActivityForResult(intent, OFFER_MATERIAL_CREATE);
            }
        }
    };

    /**
     * Only RESULT_OK is acted on: for either request code the child's result Intent is handed to
     * this screen's caller and this screen closes. Any other result keeps it open so another tag
     * can be chosen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CREATE_MATERIAL:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                case OFFER_MATERIAL_CREATE:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }
}
