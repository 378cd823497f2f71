/*
 * Shows the merchant's name, phone number and a numbered list of shop addresses, all filled in
 * through updateMall from IMaterialFragmentListener. The other two update callbacks leave this
 * page unchanged. onCreateView finds the views and sets viewCreated, and updateMall writes to the
 * views only after that. Info that arrives before the view exists is stored in mInfo but not
 * displayed. Each address becomes one row that initTag inflates into the optional_tags container.
 * onResume and onPause report the start and end of the page to the analytics agent under the class
 * name.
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
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.listener.IMaterialFragmentListener;
import com.tortatro.yifengmerchant.model.AddressInfo;
import com.tortatro.yifengmerchant.model.MaterialOptionInfo;
import com.tortatro.yifengmerchant.model.MerchantInfo;
import com.tortatro.yifengmerchant.utils.CommonUtil;

import java.util.List;

import org.json.JSONObject;

public class MaterialMallFragment extends Fragment implements IMaterialFragmentListener {
    private static final String TAG = MaterialMallFragment.class.getSimpleName();
    private TextView mNameView;
    private TextView mTelView;
    private LinearLayout mOptionalTags;
    private MerchantInfo mInfo;

    /**
     * Set once onCreateView has found the views. updateMall checks it before touching any of them.
     */
    private boolean viewCreated = false;

    public MaterialMallFragment() {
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
        View view = View.inflate(getActivity(), R.layout.fragment_material_mall, null);
        mOptionalTags = (LinearLayout) view.findViewById(R.id.optional_tags);
        mNameView = (TextView) view.findViewById(R.id.merchant_owner_name);
        mTelView = (TextView) view.findViewById(R.id.merchant_owner_phone);
        viewCreated = true;
        return view;
    }

    /**
     * Inflates one title/content row and appends it to the container. Passing the container with
     * attachToRoot false gives the row the container's layout params, and the explicit addView
     * then adds it. The method returns early when the fragment is detached, because the inflater
     * is built from getActivity().
     */
    private void initTag(String title, String content) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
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
    public void updateMall(MerchantInfo info) {
        // 商铺信息
        mInfo = info;
        AppLog.LOG(TAG, "this is fragment mInfo" + info);
        // A null info is still stored above but changes nothing on screen.
        if (viewCreated && info != null) {
            mNameView.setText(info.getMerchant_name() );
            mTelView.setText(info.getMerchant_tel()) ;
            List<AddressInfo> mAddresses = info.getMerchant_addresses();
            // Old rows are cleared only when there is at least one address, so a null or empty
            // list leaves the previous rows in place.
            if (mAddresses != null && mAddresses.size() > 0) {
                mOptionalTags.removeAllViews();
                for (int i = 0; i < mAddresses.size(); i++) {
                    // Labels are numbered from 1, so the second address gets "店铺地址2: ". A
                    // non-empty mall name is joined straight onto the address with no separator,
                    // so mall "A" and address "B" show as "AB".
                    if (CommonUtil.isEmpty(mAddresses.get(i).getMallName())) {
                        initTag("店铺地址" + (i + 1) + ": ", mAddresses.get(i).getAddress());
                    } else {
                        initTag("店铺地址" + (i + 1) + ": ", mAddresses.get(i).getMallName() + mAddresses.get(i).getAddress());
                    }
                }
            }
        }
    }

    @Override
    public void updateDetail(String des, String advantage, JSONObject object, List<MaterialOptionInfo.TagEntity> obj) {
        // 此页面不处理该数据
    }

    @Override
    public void updateService(String postSales, JSONObject object, List<MaterialOptionInfo.TagEntity> obj) {
        // 此页面不处理该数据
    }
}
