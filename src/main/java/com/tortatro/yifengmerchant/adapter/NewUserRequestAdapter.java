/*
 * Binds user request entities to list rows that show the owner, the creation time, a type label
 * and a thumbnail image. getView inflates a row and caches its views in a ViewHolder tag only when
 * no recycled row is passed in. It then hands every bind, whether the row is new or recycled, to
 * initializeViews.
 */
package com.tortatro.yifengmerchant.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.entity.StatusEntity;
import com.tortatro.yifengmerchant.utils.CommonUtil;

import java.util.List;

public class NewUserRequestAdapter extends BaseAdapter {

	/**
	 * 数据
	 */
	private List<StatusEntity.ResultEntity.RequestsEntity> objects;
	/**
	 * context
	 */
	private Context context;
	private LayoutInflater layoutInflater;

	/**
	 * The list is kept by reference, and getCount and getItem read it directly.
	 */
	public NewUserRequestAdapter(List<StatusEntity.ResultEntity.RequestsEntity> objects,
								 Context context) {
		super();
		this.objects = objects;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public StatusEntity.ResultEntity.RequestsEntity getItem(int position) {
		return objects.get(position);
	}

	/**
	 * adapter view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated and its four child views cached only when none is recycled; a recycled
		// row already carries its holder.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.item_user_request_new, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.myselfListItemImgv = (ImageView) convertView
					.findViewById(R.id.myself_list_item_imgv);
			viewHolder.myselfListItemRiqi = (TextView) convertView
					.findViewById(R.id.myself_list_item_riqi);
			viewHolder.myselfListItemYezhu = (TextView) convertView
					.findViewById(R.id.myself_list_item_yezhu);
			viewHolder.myselfListItemLeixing = (TextView) convertView
					.findViewById(R.id.myself_list_item_leixing);
			convertView.setTag(viewHolder);
		}

		// getItem returns the typed entity, so initializeViews needs no cast.
		initializeViews(position, getItem(position),
				(ViewHolder) convertView.getTag());
		return convertView;
	}

	/**
	 * 初始化控件
	 * 
	 * @param object
	 * @param holder
	 */
	private void initializeViews(int position, StatusEntity.ResultEntity.RequestsEntity object,
								 ViewHolder holder) {
		// 业主
		holder.myselfListItemYezhu.setText(CommonUtil.escapeEmptyStr(object
				.getOwner()));
		// 日期
		String covertDateTimeToDateHM = CommonUtil.covertDateTimeToDateHM(object
				.getCrtTime());
		// The creation time passes through two conversions: first covertDateTimeToDateHM, then
		// CommonUtil.getTime, and only the second result is displayed.
		holder.myselfListItemRiqi.setText(CommonUtil
				.getTime(covertDateTimeToDateHM));

		// 类型
		holder.myselfListItemLeixing.setText(CommonUtil.escapeEmptyStr(object
				.getL3Type()));
		String APPLOG = "cccccc";
		Log.e(APPLOG, "--------------------------");
		// A fixed image-processing query suffix is appended to the entity's image URL before it
		// goes to the image loader.
		String imageURL = object.getImageURL() + "?imageView2/2/w/200";
		ImageLoader
				.getInstance()
				.displayImage(
						imageURL,
						holder.myselfListItemImgv,
						ImageLoaderOptions.getInstance()
								.getImageLoaderOptions());
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids are not stable when the list changes.
		return position;
	}

	/**
	 * viewholder
	 */

	public class ViewHolder {
		/**
		 * position
		 */
		public int position;

		/**
		 * 日期
		 */
		private TextView myselfListItemRiqi;
		/**
		 * 业主
		 */
		private TextView myselfListItemYezhu;
		/**
		 * 装修类型
		 */
		private TextView myselfListItemLeixing;
		/**
		 * 图片
		 */
		private ImageView myselfListItemImgv;

	}
}
