/*
 * Shows a list of material images, loading each URL with a fixed size query through the shared
 * ImageLoader and drawing a placeholder for null entries. When the adapter is built with
 * clickDisplay true, tapping an image opens ImageSwipeActivity with every image URL and the tapped
 * position. When it is false, this adapter attaches no click handling.
 */
package com.tortatro.yifengmerchant.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.ImageSwipeActivity;
import com.tortatro.yifengmerchant.model.MaterialInfo;

import java.util.ArrayList;
import java.util.List;

public class ImageTypeAdapter extends BaseAdapter {

	private static final String TAG = ImageTypeAdapter.class.getSimpleName();
	private List<MaterialInfo.ImageEntity> list;
	private Context ctx;
	/**
	 * Fixed at construction; decides whether getView attaches the click listener.
	 */
	private boolean clickDisplay = false;

	public ImageTypeAdapter(List<MaterialInfo.ImageEntity> list, Context ctx,
			boolean clickDisplay) {
		this.ctx = ctx;
		this.list = list;
		this.clickDisplay = clickDisplay;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		AppLog.LOG(TAG, "get view at position " + position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(ctx, R.layout.image_type_item, null);
			holder.mImage = (ImageView) convertView
					.findViewById(R.id.material_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MaterialInfo.ImageEntity info = list.get(position);
		// A null entry gets the local no_image drawable instead of a network load.
		if (info == null) {
			holder.mImage
					.setImageDrawable(ctx.getResources().getDrawable(
							R.drawable.no_image));
		} else {
			// The fixed suffix is appended to the entity URL before loading; the trailing null
			// passes no loading listener.
			String logoUrl = info.getUrl() + "?imageView2/2/w/200/h/100";
			ImageLoader.getInstance().displayImage(logoUrl, holder.mImage,
					ImageLoaderOptions.getInstance().getImageLoaderOptions(),
					null);
		}
		if (clickDisplay) {
			// A new listener is built on each call and captures the final position, so a recycled
			// view opens at its current row. The URL list is gathered at tap time from the
			// adapter's list, so it matches that list's contents at that moment.
			holder.mImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ctx, ImageSwipeActivity.class);
					intent.putExtra("com.tortatro.yifengmerchant.IMAGE_POSITION", position);
					ArrayList<String> image_imgList = new ArrayList<String>();
					for(MaterialInfo.ImageEntity entity: list){
						image_imgList.add(entity.getUrl());
					}
					intent.putExtra("com.tortatro.yifengmerchant.IMAGE_LIST", image_imgList);
					ctx.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	private static class ViewHolder {
		private ImageView mImage;
	}
}
