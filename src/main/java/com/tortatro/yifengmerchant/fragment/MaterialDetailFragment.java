/*
 * Shows size, model and a list of optional tag rows for one material, with the values pushed in by
 * updateDetail. updateDetail first stores its four inputs, then draws them at once if the view
 * exists. onResume redraws from the same stored fields, so data that arrives before onCreateView
 * is still shown once the fragment resumes. Each tag row is drawn by initTag, which inflates a
 * title and content pair into the mOptionalTags container. onResume and onPause also open and
 * close an analytics page named by TAG through MobclickAgent.
 */
package com.tortatro.yifengmerchant.fragment;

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
import org.json.JSONObject;

public class MaterialDetailFragment extends Fragment implements IMaterialFragmentListener {

    /**
     * Set in onCreateView; both drawing paths check it so they never touch the text views or the
     * container before these have been looked up.
     */
    private boolean viewCreated = false;
    private TextView mSizesView;
    private TextView mModelView;
    private String mSize;
    private String mModel;
    /**
     * Maps a tag title to an array whose first object's "name" gives the text shown for that tag.
     */
    private JSONObject mTagJson;
    private List<MaterialOptionInfo.TagEntity> mTagData;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static final String TAG = "MaterialDetailFragment";
    private LinearLayout mOptionalTags;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_material_detail, null);

        mOptionalTags = (LinearLayout) view.findViewById(R.id.optional_tags);
        mSizesView = (TextView) view.findViewById(R.id.material_size);
        mModelView = (TextView) view.findViewById(R.id.material_model);
        viewCreated = true;
        return view;
    }

    private void initTag(String title, String content) {
        if (!isAdded() || getActivity() == null) return;
        // Inflates against mOptionalTags so the row gets its layout params, but with attachToRoot
        // false, so the row is added exactly once by the addView call below.
        View view_tag = LayoutInflater.from(getActivity()).inflate(R.layout.item_option_tag_content, mOptionalTags, false);

        TextView tv_tag_title = (TextView) view_tag.findViewById(R.id.material_tag_title);
        tv_tag_title.setText(title);
        TextView tv_tag_content = (TextView) view_tag.findViewById(R.id.material_tag_content);
        tv_tag_content.setText(content);

        mOptionalTags.addView(view_tag);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public void onPause() {
        super.onPause();
        // Ends the page opened by onPageStart in onResume, which keeps the two calls paired across
        // every pause and resume.
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (viewCreated) {

            // An empty size or model leaves whatever text the view already shows instead of
            // clearing it.
            if (!CommonUtil.isEmpty(mSize)) {
                mSizesView.setText(mSize);
            }
            if (!CommonUtil.isEmpty(mModel)) {
                mModelView.setText(mModel);
            }
            if (mTagData != null) {
                // Clears earlier rows first, so that drawing from both onResume and updateDetail
                // does not stack duplicate tags.
                mOptionalTags.removeAllViews();
                for (MaterialOptionInfo.TagEntity entity : mTagData) {
                    // 去掉不可见的，已经去掉了安装费
                    if (entity != null && entity.isVisible() && !entity.getKey().equalsIgnoreCase("deliveryInstall")) {

                        // Content stays empty when mTagJson is null or has no non-empty array
                        // under this title. For example, title Color with mTagJson
                        // {"Color":[{"name":"Red"}]} gives a row reading "Color： " and "Red". Only
                        // the first array element is read.
                        String content = "";
                        String title = entity.getTitle();
                        if (mTagJson != null && mTagJson.optJSONArray(title) != null) {
                            JSONArray level2E = mTagJson.optJSONArray(title);
                            if (level2E != null && level2E.length() >0 ) {
                                JSONObject jsonObject = level2E.optJSONObject(0);
                                if (entity != null) {
                                    content = jsonObject.optString("name");
                                }
                            }
                        }
                        initTag(entity.getTitle() + "： ", content);
                    }
                }
            }
        }
        MobclickAgent.onPageStart(TAG);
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
    public void updateService(String description, JSONObject onlyTagJson, List<MaterialOptionInfo.TagEntity> tagData) {

    }

    /**
     * Stores all four values even when the view is missing, so a later onResume can draw them;
     * tagData replaces the previous list instead of being merged with it.
     */
    @Override
    public void updateDetail(String size, String model, JSONObject tagJson, List<MaterialOptionInfo.TagEntity> tagData) {
        mSize = size;
        mModel = model;
        mTagJson = tagJson;
        mTagData = tagData;

        if (viewCreated) {

            if (!CommonUtil.isEmpty(mSize)) {
                mSizesView.setText(mSize);
            }
            if (!CommonUtil.isEmpty(mModel)) {
                mModelView.setText(mModel);
            }
            if (mTagData != null) {
                // Same drawing steps as onResume: only visible tags whose key is not
                // deliveryInstall, compared ignoring case, get a row.
                mOptionalTags.removeAllViews();
                for (MaterialOptionInfo.TagEntity entity : mTagData) {
                    // 去掉不可见的，已经去掉了安装费
                    if (entity != null && entity.isVisible() && !entity.getKey().equalsIgnoreCase("deliveryInstall")) {

                        String content = "";
                        String title = entity.getTitle();
                        if (mTagJson != null && mTagJson.optJSONArray(title) != null) {
                            JSONArray level2E = mTagJson.optJSONArray(title);
                            if (level2E != null && level2E.length() >0 ) {
                                JSONObject jsonObject = level2E.optJSONObject(0);
                                if (entity != null) {
                                    content = jsonObject.optString("name");
                                }
                            }
                        }
                        initTag(entity.getTitle() + "： ", content);
                    }
                }
            }
        }
    }

    @Override
    public void updateMall(MerchantInfo info) {

    }
}
