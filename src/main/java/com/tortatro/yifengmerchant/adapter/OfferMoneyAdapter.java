/*
 * Binds the items of one offer to item_offer_money rows. Each row shows the product image through
 * Universal Image Loader, the name, and the price after a yuan sign. A missing item list shows no
 * rows.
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
import com.tortatro.yifengmerchant.entity.AlreadyOfferEntity.ResultEntity.RequestsEntity.OfferItemsEntity;
import com.tortatro.yifengmerchant.utils.CommonUtil;

import java.util.List;

/**
 * The items offered on one request: image, name and price.
 */
public class OfferMoneyAdapter extends BaseAdapter {

	private Context mContext;
	private List<OfferItemsEntity> mItems;

	public OfferMoneyAdapter(Context context, List<OfferItemsEntity> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		// The reply may leave offerItems out, so a null list counts as empty.
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public OfferItemsEntity getItem(int position) {
		// Reached only for positions below getCount, so a null list is never read here.
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_offer_money, null);
			holder = new ViewHolder();
			holder.mProductImg = (ImageView) convertView.findViewById(R.id.product_img);
			holder.mName = (TextView) convertView.findViewById(R.id.product_name);
			holder.mPrice = (TextView) convertView.findViewById(R.id.product_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OfferItemsEntity item = mItems.get(position);
		// Name and price both pass through CommonUtil.escapeEmptyStr before display.
		holder.mName.setText(CommonUtil.escapeEmptyStr(item.getName()));
		holder.mPrice.setText("￥" + CommonUtil.escapeEmptyStr(item.getPrice()));
		// The fixed suffix is appended as a query string to every image URL before loading.
		ImageLoader.getInstance().displayImage(item.getImageURL() + "?imageView2/2/w/200", holder.mProductImg,
				ImageLoaderOptions.getInstance().getImageLoaderOptions());
		return convertView;
	}

	/**
	 * Caches the three child views per row, set as the view's tag on first inflate.
	 */
	private static class ViewHolder {
		private ImageView mProductImg;
		private TextView mName;
		private TextView mPrice;
	}
}
