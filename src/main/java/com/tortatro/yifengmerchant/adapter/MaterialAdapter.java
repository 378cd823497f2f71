/*
 * Shows merchant materials with a shortened name, a price pair styled by the groupon and
 * orderStarted flags, a logo and a publish toggle. Tapping the toggle opens a confirmation through
 * UIUtil, and its callback passes the material id and the wanted published state to the
 * MaterialListener given at construction. The adapter changes no data itself. The type string
 * picks the toggle's look for published items, and only type "on" lets a published item be
 * unpublished.
 */
package com.tortatro.yifengmerchant.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.model.MaterialInfo;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.UIUtil;

import java.util.List;

public class MaterialAdapter extends BaseAdapter {

	private static final String TAG = MaterialAdapter.class.getSimpleName();
	private List<MaterialInfo> list;
	private Context ctx;
	private List<MaterialInfo.ImageEntity> iList;
	/**
	 * Must be non-null, because equals is called on it in getView and in the tap handler.
	 */
	private String type;
	private MaterialListener listener;

	public MaterialAdapter(List<MaterialInfo> list, Context ctx,
			MaterialListener listener, String type) {
		this.list = list;
		this.ctx = ctx;
		this.type = type;
		this.listener = listener;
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
		Holder holder = null;
		final MaterialInfo info = list.get(position);
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(ctx, R.layout.item_material_new, null);
			holder.mDesc = (TextView) convertView
					.findViewById(R.id.material_name);
			holder.mPrice = (TextView) convertView
					.findViewById(R.id.material_actual_price);
			holder.mOriginPrice = (TextView) convertView
					.findViewById(R.id.material_orignal_price);
			holder.mPhoto = (ImageView) convertView
					.findViewById(R.id.material_img);
			holder.mSendout = (ImageView) convertView
					.findViewById(R.id.send_out);
			holder.mSendoutTitle = (TextView) convertView.findViewById(R.id.send_out_title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Names of up to 11 characters show whole; longer names are cut to 11 and followed by an
		// ellipsis, so a 15-character name shows as 14 characters. Null or empty names get a fixed
		// placeholder.
		if(info.getName()==null||CommonUtil.isEmpty(info.getName())){
			holder.mDesc.setText("暂无");
		}else {
			String name = info.getName();
			if(!CommonUtil.isEmpty(name)&&name.length()<=11){
				holder.mDesc.setText(info.getName());
			}else{
				holder.mDesc.setText(name.substring(0, 11)+"...");
			}
		}
		String groupon = info.getGroupon();
		String orderStarted = info.getOrderStarted();
		holder.mOriginPrice.setPaintFlags(holder.mOriginPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		// For groupon "1", the original price turns gray. When orderStarted is "1" or "0", both
		// prices show and the original is struck out; otherwise only the original shows, in
		// yellow. Rows with any other groupon value always hide the promo price.
		if ("1".equals(groupon)) {
			holder.mOriginPrice.setTextColor(ctx.getResources().getColor(
					R.color.gray));
			if (("1".equals(orderStarted)) || ("0".equals(orderStarted))){
				holder.mPrice.setVisibility(View.VISIBLE);
				holder.mPrice.setText("惊爆价：" + info.getPrice());
				holder.mOriginPrice.setText("现价：" + info.getOriginPrice());
				// The strike-through flag is set on the view's paint; it is cleared above for
				// every row first, so a recycled view does not keep it.
				holder.mOriginPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			}else{
				holder.mOriginPrice.setText("现价：" + info.getOriginPrice());
				holder.mOriginPrice.setTextColor(ctx.getResources().getColor(
						R.color.text_yellow));
				holder.mPrice.setVisibility(View.GONE); 
			}
		} else {
			holder.mPrice.setVisibility(View.GONE);
			holder.mOriginPrice.setTextColor(ctx.getResources().getColor(
					R.color.text_yellow));
			holder.mOriginPrice.setText("现价：" + info.getOriginPrice());
		}
		// The logo URL is loaded as is, with no size query; a null or empty logo gets the local
		// no_image drawable.
		if (info.getLogo() == null || CommonUtil.isEmpty(info.getLogo())) {
			holder.mPhoto
					.setImageDrawable(ctx.getResources().getDrawable(
							R.drawable.no_image));
		} else {
			ImageLoader.getInstance().displayImage(info.getLogo(),
					holder.mPhoto,
					ImageLoaderOptions.getInstance().getImageLoaderOptions());
		}
		// Published with type "on" shows the offline icon and label, published with any other type
		// shows a different icon with an empty label, and unpublished shows the online icon and
		// label.
		if (!CommonUtil.isEmpty(info.getPublished())&&info.getPublished().equals("1")) {
			if (type.equals("on")) {
				holder.mSendout.setImageDrawable(ctx.getResources().getDrawable(R.drawable.material_offline));
				holder.mSendoutTitle.setText("下架");
			}else {
				holder.mSendout.setImageDrawable(ctx.getResources().getDrawable(R.drawable.material_on_offline));
				holder.mSendoutTitle.setText("");
			}
		}else{
			holder.mSendout.setImageDrawable(ctx.getResources().getDrawable(R.drawable.material_online));
			holder.mSendoutTitle.setText("上架");
		}
		// A new listener is attached on each call and captures this row's info, so a recycled view
		// acts on its current material. The published flag is read again at tap time.
		holder.mSendout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping a published item whose type is not "on" does nothing. publishMaterial
				// runs only from the dialog callback: false to unpublish, true to publish.
				if (!CommonUtil.isEmpty(info.getPublished())&&info.getPublished().equals("1")) {
					if (type.equals("on")) {
						String message = ctx.getResources().getString(
								R.string.confirm_unpublish_material);
						UIUtil.showConfirmDialog(ctx, null, message,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										listener.publishMaterial(info.getId(),
												false);
									}
								});
					}
				} else {
					String message = ctx.getResources().getString(
							R.string.confirm_publish_material);
					UIUtil.showConfirmDialog(ctx, null, message,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									listener.publishMaterial(info.getId(), true);
								}
							});
				}
			}

		});
		return convertView;
	}

	static class Holder {
		TextView mDesc, mPrice, mOriginPrice;
		ImageView mPhoto, mSendout;
		TextView mSendoutTitle;
	}

	/**
	 * Implemented by the host to act on a toggle; it receives the material id and true to publish
	 * or false to unpublish.
	 */
	public interface MaterialListener {
		public void publishMaterial(String id, boolean publish);
	}
}
