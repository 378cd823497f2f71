/*
 * Lists group members for deletion, where each row shows a name, a logo loaded by ImageLoader and
 * a checkbox. On each bind the checkbox state is read from the member's isChecked, so the
 * selection lives in the model objects and this adapter never writes it back. The count and the
 * items come from mMerchantList, the same list that is handed to the ArrayAdapter superclass.
 */
package com.tortatro.yifengmerchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.model.GroupMemberInfo;

import java.util.List;

public class DeleteMemberAdapter extends ArrayAdapter<GroupMemberInfo> {
    private Context context;
    private LayoutInflater layoutInflater;
    List<GroupMemberInfo> mMerchantList;
    private boolean isChecked =  false;

    /**
     * The resource id is only passed to the superclass; getView inflates its own row layout.
     */
    public DeleteMemberAdapter(Context context, int resource, List<GroupMemberInfo> objects) {
        super(context, resource, objects);
        this.context = context;
        mMerchantList = objects;
        layoutInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return mMerchantList.size();
    }

    public GroupMemberInfo getItem(int position) {
        return mMerchantList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the row root's layout_ attributes are not applied.
            convertView = layoutInflater.inflate(R.layout.yang_delete_merchent_item_listview, null);
            holder = new ViewHolder();
            holder.mDeleteMerchantCheckBox = (CheckBox) convertView.findViewById(R.id.delete_merchant_unchecked_imgv);
            holder.mDeleteMerchantPortraitImgv = (ImageView) convertView.findViewById(R.id.delete_merchant_portrait_imgv);
            holder.mDeleteMerchantContext = (TextView) convertView.findViewById(R.id.delete_merchant_context);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupMemberInfo merchantInfo = getItem(position);
        holder.mDeleteMerchantContext.setText(merchantInfo.getName());

        // A fixed query suffix is appended to the logo URL before ImageLoader fetches it.
        String headImgUrl = merchantInfo.getLogo()+"?imageView2/1/w/100/h/100";
        ImageLoader.getInstance().displayImage(headImgUrl, holder.mDeleteMerchantPortraitImgv, ImageLoaderOptions.getInstance().getImageLoaderOptions());
        // Set on every bind, so a recycled row never keeps the previous member's check state.
        holder.mDeleteMerchantCheckBox.setChecked(merchantInfo.isChecked());
        return convertView;
    }

    public class ViewHolder {
        public CheckBox mDeleteMerchantCheckBox;
        public ImageView mDeleteMerchantPortraitImgv;
        public TextView mDeleteMerchantContext;
    }

}
