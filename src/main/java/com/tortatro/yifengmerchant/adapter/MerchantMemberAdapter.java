/*
 * Fills a grid of group members, each cell with a head image and a name. getView inflates
 * yang_merchant_gridview_item only when no recycled view is given and caches the two views in a
 * ViewHolder. For a non-null member, it shows both views, sets the name and loads the logo through
 * the shared ImageLoader.
 */
package com.tortatro.yifengmerchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.model.GroupMemberInfo;

import java.util.List;

/**
 * 商家成员管理
 *
 */

public class MerchantMemberAdapter extends BaseAdapter {
	List<GroupMemberInfo> HeadPortraitNameInfo;
	LayoutInflater layoutInflater;
	Context context;
	String groupid;

	public MerchantMemberAdapter(Context context,
			List<GroupMemberInfo> HeadPortraitNameInfo, String groupid) {
		this.context = context;
		this.HeadPortraitNameInfo = HeadPortraitNameInfo;
		this.groupid = groupid;
		// The inflater is created once here and reused for every cell.
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return HeadPortraitNameInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return HeadPortraitNameInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means the item root gets no layout params from the grid
			// at inflate time.
			convertView = layoutInflater.inflate(
					R.layout.yang_merchant_gridview_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_merchant_headprotrait);
			holder.textView = (TextView) convertView
					.findViewById(R.id.item_merchant_name);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		AppLog.LOG("aaa", "hhh      " + position);
		GroupMemberInfo m = HeadPortraitNameInfo.get(position);
		if (m != null) {
			holder.textView.setVisibility(View.VISIBLE);
			holder.imageView.setVisibility(View.VISIBLE);
			holder.textView.setText(m.getName());
            // The logo URL gets a fixed width=100 and height=100 query, a different suffix form
            // from the one MerchantManagementAdapter uses.
            String mImageUrl =  m.getLogo() +"?width=100&height=100";
            ImageLoader.getInstance().displayImage(mImageUrl, holder.imageView, ImageLoaderOptions.getInstance().getImageLoaderOptions());

		}
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView textView;
	}
}
