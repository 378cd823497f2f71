/*
 * Fills a grid of group members in which two ids act as controls: "0" draws an add tile and "-1" a
 * delete tile. Every other entry shows its name and a logo loaded through the shared ImageLoader.
 * Each view caches its two child views in a ViewHolder stored in its tag.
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

import java.util.ArrayList;
import java.util.List;

public class GroupMemberManageAdapter extends BaseAdapter {
	/**
	 * The initial empty list is replaced by the constructor argument, which is kept by reference.
	 */
	List<GroupMemberInfo> mList = new ArrayList<GroupMemberInfo>();
	LayoutInflater layoutInflater;
	Context context;

	public GroupMemberManageAdapter(Context context, ArrayList<GroupMemberInfo> list) {
		this.context = context;
		this.mList = list;
		layoutInflater = LayoutInflater.from(context);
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = layoutInflater
					.inflate(R.layout.yang_merchant_gridview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.item_merchant_headprotrait);
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.item_merchant_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AppLog.LOG("TAG", "YangMerchantMembersAdapter position is " + position);
		GroupMemberInfo item = mList.get(position);
		// Each branch sets both views' visibility, because a recycled view may still be GONE from
		// a hidden delete tile.
		if("0".equals(item.getId())){
			viewHolder.textView.setVisibility(View.VISIBLE);
			viewHolder.imageView.setVisibility(View.VISIBLE);
			viewHolder.textView.setText("");
			viewHolder.imageView.setImageResource(R.drawable.icon_add_merchant);
		}else if("-1".equals(item.getId())){
			// With exactly two entries, the "-1" tile's image and text are hidden; with any other
			// count it shows the delete icon.
			if(getCount()==2){
				viewHolder.textView.setVisibility(View.GONE);
				viewHolder.imageView.setVisibility(View.GONE);
			}else{
				viewHolder.textView.setVisibility(View.VISIBLE);
				viewHolder.imageView.setVisibility(View.VISIBLE);
				viewHolder.textView.setText("");
				viewHolder.imageView.setImageResource(R.drawable.icon_delete_merchant);
			}
		}else{
			viewHolder.textView.setVisibility(View.VISIBLE);
			viewHolder.imageView.setVisibility(View.VISIBLE);
			viewHolder.textView.setText(item.getName());
			// Asks for a 100 by 100 image by appending width and height query parameters to the
			// logo URL.
			String logoUrl = item.getLogo()+ "?width=100&height=100";
			ImageLoader.getInstance().displayImage(logoUrl, viewHolder.imageView,
					ImageLoaderOptions.getInstance().getImageLoaderOptions());
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView textView;
	}
}
