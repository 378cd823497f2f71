/*
 * Shows the service section of a material: after-sales text, a delivery/installation value, and
 * one row for each visible tag whose key is "deliveryInstall". updateService stores its three
 * inputs and renders them if the view already exists. onResume renders again from the stored
 * fields, so data delivered before onCreateView appears once the fragment resumes. The install
 * text comes from the first element of a JSON array under a fixed key. Each matching tag looks up
 * an array under its own title and shows that array's first "name". The other two update callbacks
 * ignore their data.
 */
package com.tortatro.yifengmerchant.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.listener.IMaterialFragmentListener;
import com.tortatro.yifengmerchant.model.MaterialOptionInfo;
import com.tortatro.yifengmerchant.model.MerchantInfo;
import com.tortatro.yifengmerchant.utils.CommonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaterialServiceFragment extends Fragment implements IMaterialFragmentListener {
    private static final String TAG = MaterialServiceFragment.class.getSimpleName();

    private TextView mPostSalesView;
    private TextView mInstallView;

    /**
     * Latest after-sales text, tag JSON and tag list from updateService. They are kept so onResume
     * can redraw the page.
     */
    private String mPostSales;
    private JSONObject mTagJson;
    /**
     * Set in onCreateView. Both render paths check it before using any view.
     */
    private boolean viewCreated = false;
    private LinearLayout mOptionalTags;
    private List<MaterialOptionInfo.TagEntity> mTagData;


    public MaterialServiceFragment() {
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_material_service, null);
        mOptionalTags  = (LinearLayout) view.findViewById(R.id.optional_tags);
        mPostSalesView = (TextView) view.findViewById(R.id.merchant_post_sales);
        mInstallView = (TextView) view.findViewById(R.id.merchant_install_value);
        viewCreated = true;
        return view;
    }

    /**
     * Builds one title/content row into the tags container. It needs an attached fragment, because
     * the inflater comes from getActivity(). Its only callers are onResume and updateService, and
     * both run it after viewCreated is set.
     */
    private void initTag(String title, String content) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View itemView = inflater.inflate(R.layout.item_option_tag_content, mOptionalTags, false);
        TextView titleText = (TextView) itemView.findViewById(R.id.material_tag_title);
        TextView contentText = (TextView) itemView.findViewById(R.id.material_tag_content);
        titleText.setText(title);
        contentText.setText(content);
        mOptionalTags.addView(itemView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewCreated) {
            // Empty after-sales text leaves the view's current text unchanged.
            if (!CommonUtil.isEmpty(mPostSales)) {
                mPostSalesView.setText(mPostSales);
            }
            if(mTagJson != null){
                // getJSONObject(0) throws JSONException when the array is empty or its first
                // element is not an object. That exception is caught and printed, and the install
                // text stays as it was.
                if(mTagJson.optString("配送/安装") != null){
                    JSONArray secondArr = mTagJson.optJSONArray("配送/安装");
                    if(secondArr != null){
                        try{
                            mInstallView.setText(secondArr.getJSONObject(0).optString("name"));
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                }
            }
            if(mTagData != null){
                // Clearing first means repeated resumes rebuild the rows instead of stacking
                // copies.
                mOptionalTags.removeAllViews();
                for(MaterialOptionInfo.TagEntity entity : mTagData){
                    if(entity != null){
                        // Only entities that are both visible and keyed "deliveryInstall",
                        // ignoring case, get a row. getKey must be non-null for visible entities.
                        if(entity.isVisible() && entity.getKey().equalsIgnoreCase("deliveryInstall")){
                            // The name defaults to empty, so a row still appears with blank
                            // content when there is no array under the title or the array is
                            // empty. For example, title "X" with {"X":[{"name":"Y"}]} gives the
                            // row "X： " / "Y".
                            String name = "";
                            String title = entity.getTitle();
                            if(mTagJson != null){
                                if(mTagJson.optJSONArray(title) != null){
                                    JSONArray secondArr = mTagJson.optJSONArray(title);
                                    if(secondArr != null && secondArr.length() > 0){
                                        JSONObject object2 = secondArr.optJSONObject(0);
                                        if(entity != null){
                                            name = object2.optString("name");
                                        }
                                    }
                                }
                            }
                            initTag(entity.getTitle() + "： ", name);
                        }
                    }
                }
            }
        }
        // The page start is reported after rendering, whether or not the view exists.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void updateDetail(String des, String advantage, JSONObject object, List<MaterialOptionInfo.TagEntity> obj) {
        // 此页面不处理该数据
    }

    @Override
    public void updateMall(MerchantInfo info) {
        // 此页面不处理该数据
    }

    @Override
    public void updateService(String postSales, JSONObject object, List<MaterialOptionInfo.TagEntity> obj) {
        // The values are stored before the view check, so calls that arrive before onCreateView
        // are rendered later in onResume.
        mPostSales = postSales;
        mTagJson = object;
        mTagData = obj;
        if (viewCreated) {
            if (!CommonUtil.isEmpty(mPostSales)) {
                mPostSalesView.setText(mPostSales);
            }
            if(mTagJson != null){
                if(mTagJson.optString("配送/安装") != null){
                    // Shows the first element's "name" as onResume does; a value that is not an
                    // array is written as its raw optString.
                    JSONArray secondArr = mTagJson.optJSONArray("配送/安装");
                    if(secondArr != null){
                        try{
                            mInstallView.setText(secondArr.getJSONObject(0).optString("name"));
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }else{
                        mInstallView.setText(mTagJson.optString("配送/安装"));
                    }
                }
            }
            // On this path rows are appended to whatever the container already holds. onResume is
            // the path that clears it before adding rows.
            if(mTagData != null){
                for(MaterialOptionInfo.TagEntity entity : mTagData){
                    if(entity != null){
                        if(entity.isVisible() && entity.getKey().equalsIgnoreCase("deliveryInstall")){
                            String name = "";
                            String title = entity.getTitle();
                            if(mTagJson != null){
                                if(mTagJson.optJSONArray(title) != null){
                                    JSONArray secondArr = mTagJson.optJSONArray(title);
                                    if(secondArr != null && secondArr.length() > 0){
                                        JSONObject object2 = secondArr.optJSONObject(0);
                                        if(entity != null){
                                            name = object2.optString("name");
                                        }
                                    }
                                }
                            }
                            initTag(entity.getTitle() + "： ", name);
                        }
                    }
                }
            }
        }
    }
}
