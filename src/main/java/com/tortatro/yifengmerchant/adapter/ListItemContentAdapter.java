/*
 * Shows one image per ImageInfo entry, loading each through the shared ImageLoader with a square
 * size query appended to its URL.
 */
package com.tortatro.yifengmerchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.model.ImageInfo;

import java.util.List;

public class ListItemContentAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	/**
	 * Kept by reference; getCount and getView read it directly, so the caller's changes show once
	 * the adapter is notified.
	 */
	private List<ImageInfo> entities;
	private Context context;

	public ListItemContentAdapter(List<ImageInfo> entities, Context context) {
		this.entities = entities;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public ImageInfo getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// With a null parent, the inflater does not apply the item root's XML layout
			// parameters. The holder in the tag saves findViewById calls when views are recycled.
			convertView = layoutInflater.inflate(R.layout.details_imgv_item,null);
			viewHolder = new ViewHolder();
			viewHolder.details_imgv_item = (ImageView) convertView.findViewById(R.id.details_imgv_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A load is started on every call, because the holder keeps only the view and not the URL
		// it showed before.
		String logoUrl = entities.get(position).getUrl() + "?imageView2/1/w/200/h/200";
		ImageLoader.getInstance().displayImage(logoUrl, viewHolder.details_imgv_item,
				ImageLoaderOptions.getInstance().getImageLoaderOptions(), null);
		return convertView;
	}

	protected class ViewHolder {
		private ImageView details_imgv_item;
	}
}
