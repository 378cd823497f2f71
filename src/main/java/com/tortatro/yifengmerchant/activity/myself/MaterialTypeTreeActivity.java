/*
 * Shows the sub types of the main type whose id arrives in the intent, fetched by a background
 * POST whose reply is handled on the main thread by handForSubTypes. The intent also carries a
 * string holding the list of type ids the merchant already has, which CommonUtil.String2Object
 * turns back into a list; the adapter ticks rows whose id is in it. Tapping a row starts
 * MaterialStyleAndTextureActivity for a result with that SubTypeInfo. An OK result from it is
 * passed up and this screen closes. Umeng page tracking starts in onResume and ends in onPause.
 */
package com.tortatro.yifengmerchant.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.BaseActivity;
import com.tortatro.yifengmerchant.model.SubTypeInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The types under one main material type, grouped by their middle type. The ones the merchant
 * already has are marked. Choosing one opens its tag choice; once saved this screen closes with
 * RESULT_OK.
 */
public class MaterialTypeTreeActivity extends BaseActivity {
    /**
     * Serves both as the log tag and as the Umeng page name.
     */
    private final static String TAG = MaterialTypeTreeActivity.class.getSimpleName();
    private ProgressBar mLoadingView;
    /**
     * The adapter and the click listener both index this one list, so replies refill it in place
     * rather than replacing it.
     */
    private List<SubTypeInfo> mList = new ArrayList<>();
    private TypeTreeAdapter mAdapter;
    private String mMainTypeId;
    /**
     * Ids of the types the merchant already has; never null once onCreate has run.
     */
    private List<String> typeExistList;
    /**
     * Request code passed when opening the tag choice screen.
     */
    private static final int MATERIAL_STYLE_TEXTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_material_type_tree);
        mMainTypeId = getIntent().getStringExtra("main_type_id");
        // Raw cast: the elements are later matched against SubTypeInfo.getId() with contains, so
        // they must be ids of the same type.
        typeExistList = (List) CommonUtil.String2Object(getIntent().getStringExtra("type_list_exist"));
        // An absent extra, or one that decodes to null, becomes an empty list so getView can call
        // contains without a null check.
        if (typeExistList == null) {
            typeExistList = new ArrayList<>();
        }

        // initView must run first: requestSubTypes shows mLoadingView, and the reply handler uses
        // mAdapter.
        initView();
        requestSubTypes();
    }

    private void initView() {
        mLoadingView = (ProgressBar) findViewById(R.id.loading);
        ListView listView = (ListView) findViewById(R.id.list);
        mAdapter = new TypeTreeAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MaterialTypeTreeActivity.this, MaterialStyleAndTextureActivity.class);
                // The row position indexes mList directly; putExtra requires SubTypeInfo to be
                // Serializable or Parcelable.
                intent.putExtra("type_info", mList.get(position));
                startActivityForResult(intent, MATERIAL_STYLE_TEXTURE);
            }
        });

        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void requestSubTypes() {
        // The spinner stays up until the handler runs, which hides it on every reply, failed or
        // not.
        mLoadingView.setVisibility(View.VISIBLE);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("parentId", mMainTypeId));
        ThreadPoolUtils.execute(new HttpPostThread(handForSubTypes,
                "https://api.merchant.example/material/main/getSubTypes", params, 0));
    }

    /**
     * Built by a field initializer while the activity is constructed on the main thread, so
     * handleMessage runs there and may touch views.
     */
    Handler handForSubTypes = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mLoadingView.setVisibility(View.GONE);
            String result = CommonUtil.getResponseData(MaterialTypeTreeActivity.this, msg);
            // A null response leaves the current list and rows unchanged.
            if (result == null) {
                return;
            }
            List<SubTypeInfo> subTypes = JsonParser.parseSubCategoryList(result);
            // If parsing gives null, the rows shown before are kept.
            if (subTypes != null) {
                AppLog.LOG(TAG, "sub types loaded, size is " + subTypes.size());
                mList.clear();
                mList.addAll(subTypes);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result, meaning the tags were saved, closes this screen. Backing out of the
        // tag screen leaves this list open for another choice.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * One row per type; the middle type's name heads the first row of its group.
     */
    private class TypeTreeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(MaterialTypeTreeActivity.this, R.layout.material_type_item, null);
            }
            TextView parentName = (TextView) convertView.findViewById(R.id.categoty_name);
            TextView typeName = (TextView) convertView.findViewById(R.id.type_name);
            ImageView chosen = (ImageView) convertView.findViewById(R.id.choosed_imgv);

            SubTypeInfo subType = mList.get(position);
            // A row heads a group when its parentId differs from the row above. For example,
            // parentIds [A, A, B] give headers on rows 0 and 2. Rows of one middle type must be
            // adjacent: [A, B, A] would head three groups.
            boolean firstOfGroup = position == 0
                    || !subType.getParentId().equals(mList.get(position - 1).getParentId());
            parentName.setVisibility(firstOfGroup ? View.VISIBLE : View.GONE);
            // The name is set even when hidden, so a recycled view never keeps another group's
            // name.
            parentName.setText(subType.getParentName());
            typeName.setText(subType.getName());
            // INVISIBLE rather than GONE keeps the tick's space, so type names line up whether
            // ticked or not.
            chosen.setVisibility(typeExistList.contains(subType.getId()) ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start here pairs with the page end in onPause.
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
