/*
 * Turns a list of RequestsEntity into list rows. Each row shows the request's picture, third-level
 * type, owner, formatted creation time and mobile number, an indicator view when unsubmitCount is
 * positive, and a nested ListView of its offer items. getView reuses rows through a tag-held
 * ViewHolder, fills the nested list with a fresh OfferMoneyAdapter and resizes it through
 * CommonUtil, then hands the other fields to initializeViews. Tapping a row's phone area opens the
 * dialer with the number shown in that row.
 */
package com.tortatro.yifengmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.entity.AlreadyOfferEntity.ResultEntity.RequestsEntity;
import com.tortatro.yifengmerchant.entity.AlreadyOfferEntity.ResultEntity.RequestsEntity.OfferItemsEntity;
import com.tortatro.yifengmerchant.utils.CommonUtil;

import java.util.List;

public class RequestOfferedAdapter extends BaseAdapter {

	/**
	 * Backing data, held by reference. getCount and getView read it directly, so it must not be
	 * null.
	 */
	private List<RequestsEntity> requestList;

	/**
	 * Used to build the nested adapters and to start the dial activity.
	 */
	private Context context;

	private LayoutInflater layoutInflater;

	public RequestOfferedAdapter(List<RequestsEntity> requestList,
			Context context) {
		this.requestList = requestList;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return requestList.size();
	}

	/**
	 * Returns null for every position. getView reads rows from requestList instead, so callers
	 * that need the entity must do the same.
	 */
	@Override
	public RequestsEntity getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final because the click listener created below captures it.
		final ViewHolder holder;
		// Looked up before any view work, so a position outside the list throws before a row is
		// inflated.
		RequestsEntity request = requestList.get(position);
		// A null convertView means there is no recycled row, so one is inflated with no parent and
		// its child views are cached in a new holder. Otherwise the holder stored in the tag is
		// reused.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.item_user_request_offered, null);
			holder = new ViewHolder();
			holder.alreadyofferDianhua = (TextView) convertView
					.findViewById(R.id.alreadyoffer_dianhua);
			holder.alreadyofferPhoneLayout = (LinearLayout) convertView
					.findViewById(R.id.alreadyoffer_phone_layout);
			holder.alreadyofferImgv = (ImageView) convertView
					.findViewById(R.id.alreadyoffer_imgv);
			holder.alreadyofferPinpai = (TextView) convertView
					.findViewById(R.id.alreadyoffer_pinpai);
			holder.alreadyofferXingbie = (TextView) convertView
					.findViewById(R.id.alreadyoffer_xingbie);
			holder.alreadyofferRiqi = (TextView) convertView
					.findViewById(R.id.alreadyoffer_riqi);
			holder.alreadyofferYibaojia = (TextView) convertView
					.findViewById(R.id.alreadyoffer_title2);
			holder.offerListView = (ListView) convertView
					.findViewById(R.id.offer_list);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A new nested adapter is built on every bind, recycled rows included, so the nested list
		// always shows this request's items. mAdapter only keeps the latest one.
		holder.mAdapter = new OfferMoneyAdapter(context, request.getOfferItems());
		holder.offerListView.setAdapter(holder.mAdapter);
		holder.offerListView.setCacheColorHint(0);
		// Keeps the nested list from taking focus away from the outer row.
		holder.offerListView.setFocusable(false);
		// Runs after setAdapter so the resize works on this request's items.
		CommonUtil.setListViewHeightBasedOnChildren(holder.offerListView);
		
		initializeViews(request, holder);

		// The listener is replaced on each bind. The number is read from the TextView at click
		// time, so it dials whatever initializeViews last put there.
		holder.alreadyofferPhoneLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String telNum = holder.alreadyofferDianhua.getText().toString();
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + telNum));
				// Needed because the context is not guaranteed to be an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private void initializeViews(RequestsEntity request, ViewHolder holder) {
		String finalUrl = request.getImageURL();
		// The suffix is appended as is: "a.jpg" becomes "a.jpg?imageView2/2/w/200", and a null URL
		// becomes "null" followed by the suffix.
		finalUrl += "?imageView2/2/w/200";
		ImageLoader.getInstance().displayImage(finalUrl, holder.alreadyofferImgv,
				ImageLoaderOptions.getInstance().getImageLoaderOptions());
		holder.alreadyofferPinpai.setText(CommonUtil.escapeEmptyStr(request
				.getL3Type()));
		holder.alreadyofferXingbie.setText(CommonUtil.escapeEmptyStr(request
				.getOwner()));
		// The creation time goes through two CommonUtil conversions before it is displayed.
		String dateTime = CommonUtil.covertDateTimeToDateHM(request.getCrtTime());
		holder.alreadyofferRiqi.setText(CommonUtil.getTime(dateTime));
		// Set without escapeEmptyStr, unlike the type and owner above.
		holder.alreadyofferDianhua.setText(request.getMobile());
		// Both branches set visibility, so a recycled row never keeps the previous request's
		// indicator state.
		if (request.getUnsubmitCount() > 0) {
			holder.alreadyofferYibaojia.setVisibility(View.VISIBLE);
		} else {
			holder.alreadyofferYibaojia.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true as soon as one item has status "0". A null or empty list gives false.
	 */
	private boolean hasUnOfferedProduct(List<OfferItemsEntity> itemList) {
		//判断是否有未报价商品
		if (itemList != null) {
			for (OfferItemsEntity offerItem : itemList) {
				if ("0".equals(offerItem.getStatus())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Inside this adapter, this nested class shadows the package-level ViewHolder of the same
	 * name.
	 */
	protected class ViewHolder {
		private TextView alreadyofferDianhua, alreadyofferPinpai,
				alreadyofferXingbie, alreadyofferRiqi, alreadyofferYibaojia;
		private LinearLayout alreadyofferPhoneLayout;
		private ImageView alreadyofferImgv;
		private ListView offerListView;
		private OfferMoneyAdapter mAdapter;
	}
}
