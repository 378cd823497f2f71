/*
 * Feeds a list of offer items into a ListView, one row per item with image, name, price and a
 * delete icon. The caller hands over the list with initAdapterData, and getView fills recycled
 * rows through a ViewHolder kept in each row's tag. Tapping a row's delete icon reads the item id
 * from the icon's tag, asks for confirmation, and on confirm passes the id to the hosting
 * DetailsActivity.
 */
package com.tortatro.yifengmerchant.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.DetailsActivity;
import com.tortatro.yifengmerchant.model.OfferItemsInfo;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.UIUtil;

import java.util.List;

public class OfferAdapter extends BaseAdapter{

	private static final String TAG = OfferAdapter.class.getSimpleName();
    private Context mContext;
    private List<OfferItemsInfo> mOffers;
    
    /**
     * The context must be a DetailsActivity, because the delete confirmation casts it to one; it
     * is also used to inflate rows and read string resources.
     */
    public OfferAdapter(Context context) {
    	mContext = context;
	}

    /**
     * Keeps the caller's list object itself, so later changes to it show once the adapter is told
     * its data changed; a null list gives zero rows.
     */
    public void initAdapterData(List<OfferItemsInfo> offers){
    	mOffers = offers;
    }

	@Override
	public int getCount() {
		return (mOffers == null ? 0 : mOffers.size());
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppLog.LOG(TAG, "get view at position " + position);
		
		OfferItemsInfo info = mOffers.get(position);
		
		ViewHolder holder;
		// A new row is inflated and its views looked up once; a recycled row reuses the holder
		// stored in its tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_offer, null);
			holder.mProductImg = (ImageView) convertView.findViewById(R.id.product_img);
			holder.mTitle = (TextView) convertView.findViewById(R.id.product_name);
			holder.mPrice = (TextView) convertView.findViewById(R.id.product_price);
			
			holder.mDelIV = (ImageView)convertView.findViewById(R.id.delete_img);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.mTitle.setText(CommonUtil.escapeEmptyStr(info.getName()));
		holder.mPrice.setText("￥" + info.getPrice());
		// Appends a fixed query suffix to the item's image URL before loading it.
		String imageUrl = info.getImageURL() + "?imageView2/2/w/400";
		ImageLoader.getInstance().displayImage(imageUrl, holder.mProductImg, ImageLoaderOptions.getInstance().getImageLoaderOptions(), null);
		
		// The row's item id rides on the icon's tag and is read back when the icon is clicked.
		holder.mDelIV.setTag(info.getId());
		holder.mDelIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Object id = v.getTag();
				deleteProductById((String)id);
			}
		});
		// Only a status of exactly "1" hides the delete icon; any other value, null included,
		// shows it, and both branches set visibility so a recycled row never keeps a stale state.
		if("1".equals(info.getStatus())){
			holder.mDelIV.setVisibility(View.GONE);
		}else{
			holder.mDelIV.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	private static class ViewHolder{
    	private TextView mTitle;
    	private TextView mPrice;
    	private ImageView mProductImg;
		
		private ImageView mDelIV;
    	private ImageView mEditIV;
    	
    }

	/**
	 * Shows a confirm dialog first; the delete reaches the activity only from the dialog's button
	 * callback.
	 */
	private void deleteProductById(final String id) {
		
		String msg = mContext.getResources().getString(R.string.confirm_delete_material_offered);
		UIUtil.showConfirmDialog(mContext, null, msg, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((DetailsActivity)mContext).deleteProductById(id);
			}
		});
	}    

}
