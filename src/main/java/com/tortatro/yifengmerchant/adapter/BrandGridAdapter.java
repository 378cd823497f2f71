/*
 * Fills a grid with the merchant entries of a campaign brand, where each cell shows a merchant
 * name and its logo loaded through ImageLoader. Cells are recycled, and their child views are
 * cached in a ViewHolder kept in the cell's tag.
 */
package com.tortatro.yifengmerchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.model.CampaignInfo;

import java.util.List;

public class BrandGridAdapter extends BaseAdapter {

    private static final String TAG = BrandGridAdapter.class.getSimpleName();
    private Context ctx;
    private List<CampaignInfo.BrandsEntity.MerchantsEntity> list;

    public BrandGridAdapter(List<CampaignInfo.BrandsEntity.MerchantsEntity> list, Context context){
        ctx = context;
        this.list = list;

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
        // Ids are positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppLog.LOG(TAG, "get view at position " + position);
        ViewHolder holder;
        // A new cell is inflated only when there is no view to recycle; otherwise its holder is
        // taken from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(ctx, R.layout.gridview_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.item_merchant_headprotrait);
            holder.name = (TextView) convertView.findViewById(R.id.item_merchant_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CampaignInfo.BrandsEntity.MerchantsEntity entity = list.get(position);
        holder.name.setText(entity.getName());
        if (entity == null) {
            holder.image.setImageDrawable(ctx.getResources().getDrawable(R.drawable.no_image));
        } else {
            // A fixed query suffix is appended to whatever getLogo returns, and the combined
            // string is the URL that ImageLoader fetches.
            String headImgUrl = entity.getLogo()+"?imageView2/2/w/200/h/100";
            // The last argument passes no loading listener, so nothing here reacts to load success
            // or failure.
            ImageLoader.getInstance().displayImage(headImgUrl, holder.image,ImageLoaderOptions.getInstance().getImageLoaderOptions(),null);
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView name;
        private ImageView image;
    }

}
