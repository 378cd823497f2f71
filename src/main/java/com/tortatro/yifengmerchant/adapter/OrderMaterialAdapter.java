/*
 * Lists the materials of an order as rows with a thumbnail, title and prices, and styles the price
 * by a groupon flag and an order-start flag. getView inflates or reuses a row through ViewHolder,
 * loads the logo as a 100 by 100 image, and then applies one of three price styles.
 */
package com.tortatro.yifengmerchant.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.model.OrderMaterialInSimpleInfo;
import com.tortatro.yifengmerchant.utils.CommonUtil;

import java.util.List;

public class OrderMaterialAdapter extends BaseAdapter {

    private static final String TAG = "OrderMaterialAdapter";
    private List<OrderMaterialInSimpleInfo> list;
    private Context ctx;

    public OrderMaterialAdapter(List<OrderMaterialInSimpleInfo> list, Context ctx) {
        this.list = list;
        this.ctx = ctx;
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

    /**
     * Caches the row's views; it is stored as the row tag so reused rows skip the lookups.
     */
    class ViewHolder {
        private ImageView mProductImg;
        private TextView mProductName;
        private TextView mPlatformPrice;
        private TextView mOriginalPrice;
        private TextView mOriginalPriceLine;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(ctx, R.layout.item_order_material, null);
            holder.mProductImg = (ImageView) view.findViewById(R.id.product_img);
            holder.mProductName = (TextView) view.findViewById(R.id.product_name);
            holder.mPlatformPrice = (TextView) view.findViewById(R.id.platform_price);
            holder.mOriginalPrice = (TextView) view.findViewById(R.id.original_price);
            holder.mOriginalPriceLine = (TextView) view.findViewById(R.id.original_price_line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        OrderMaterialInSimpleInfo omi = list.get(position);
        if(omi!=null){
            // The suffix asks the image URL for a 100 by 100 version of the logo.
            String nowUrl = omi.getLogo()+"?imageView2/1/w/100/h/100";
            ImageLoader.getInstance().displayImage(nowUrl, holder.mProductImg, 
                    ImageLoaderOptions.getInstance().getImageLoaderOptions());
            // The image view is tagged with the material id; nothing in this adapter reads that
            // tag.
            holder.mProductImg.setTag(omi.getId());
            holder.mProductName.setText(omi.getTitle());
            // The original price always shows with the yen sign; only its color, size and strike
            // line vary below.
            holder.mOriginalPrice.setText("¥"+CommonUtil.getIndexOf(omi.getOriginPrice()));
            String groupon = omi.getGroupon();
            String orderStatus = omi.getOrderStarted();
            // Comparing against the literal first treats a null flag as not set. Each of the three
            // paths sets the platform price and strike line visibility and the original price's
            // color and size, so nothing carries over from a reused row.
            if ("1".equals(groupon)) {
                holder.mOriginalPrice.setTextColor(ctx.getResources().getColor(R.color.gray));
                holder.mPlatformPrice.setVisibility(View.VISIBLE);
                holder.mOriginalPriceLine.setVisibility(View.VISIBLE);
				// A groupon item whose order-start flag is "1" or "0" shows the platform price
				// line and the struck-through original price at 11sp. Any other value, including
				// null, falls back to the plain 13sp price.
				if ("1".equals(orderStatus) || "0".equals(orderStatus)) {
					holder.mOriginalPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
					holder.mPlatformPrice.setText("惊爆价：¥" + CommonUtil.getIndexOf(omi.getPrice()));
				} else {
					holder.mPlatformPrice.setVisibility(View.GONE);
					holder.mOriginalPriceLine.setVisibility(View.GONE);
					holder.mOriginalPrice.setTextColor(ctx.getResources().getColor(R.color.new_price_color));
					holder.mOriginalPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				}
            } else {
                holder.mPlatformPrice.setVisibility(View.GONE);
                holder.mOriginalPriceLine.setVisibility(View.GONE);
                holder.mOriginalPrice.setTextColor(ctx.getResources().getColor(R.color.new_price_color));
                holder.mOriginalPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            }
        }
        return view;
    }

}
