/*
 * Lists group members with a name, a logo and a role toggle icon. getView fills rows from
 * GroupMemberInfo and picks the icon from the role: "1" shows uponline, and anything else shows
 * downonline. Tapping the icon asks MerchantListener.settingMerchant to switch the member to the
 * other role, passing the member id and the easeId. The adapter does not change the role itself,
 * so the icon only changes once the owner updates the list and refreshes it.
 */
package com.tortatro.yifengmerchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.model.GroupMemberInfo;

import java.util.List;

/**
 *商家管理fragment的ListView适配器
 *
 */
public class MerchantManagementAdapter extends BaseAdapter {
    private static final String TAG = "MerchantManagementAdapter";
    private MerchantListener listener = null;
    private Context ctx;

    private List<GroupMemberInfo> mList = null;

    public interface MerchantListener {
        /**
         * The first argument receives the member id from getView, and the second receives the
         * requested role code, "1" or "2".
         */
        void settingMerchant(String testString,String role,String easeId);


    }

    public MerchantManagementAdapter(List<GroupMemberInfo> mList, Context ctx, MerchantListener listener) {

        this.ctx = ctx;
        this.listener = listener;
        this.mList = mList;
    }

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

        Holder holder = null;
        // Final so that the click listener below reads this member's role and ids when the tap
        // happens.
        final GroupMemberInfo info = mList.get(position);

        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(ctx, R.layout.item_merchant_management, null);
            holder.mName = (TextView) convertView.findViewById(R.id.member_name);
            holder.mHeadPhoto = (ImageView) convertView.findViewById(R.id.member_head);
            holder.mSettingOut = (ImageView) convertView.findViewById(R.id.setting_out);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.mName.setText(info.getName());
        // A fixed query suffix with width and height 100 is appended to the logo URL before
        // loading.
        String mImageUrl =  info.getLogo() +"?imageView2/1/w/100/h/100";
        ImageLoader.getInstance().displayImage(mImageUrl, holder.mHeadPhoto, ImageLoaderOptions.getInstance().getImageLoaderOptions());
        if ("1".equals(info.getRole())) {
            holder.mSettingOut.setImageResource(R.drawable.uponline);
        } else {
            holder.mSettingOut.setImageResource(R.drawable.downonline);
        }

        holder.mSettingOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Role "1" requests "2"; any other role, null included, requests "1", because
                    // "1".equals never dereferences the role.
                    if ("1".equals(info.getRole())) {
                        listener.settingMerchant(info.getId(), "2",info.getEaseId());
                    } else {
                        listener.settingMerchant(info.getId(), "1",info.getEaseId());
                    }


                }
            }
        });

        return convertView;
    }

    static class Holder {
        TextView mName;
        ImageView mHeadPhoto;
        ImageView mSettingOut;
    }
}
