/*
 * Lists materials the merchant can send out. Each row shows a shortened name, price lines that
 * depend on groupon status, a logo and a send-out button. Row views are cached in a Holder stored
 * as the row's tag. Tapping send-out first checks that both prices are present. If either price is
 * empty, a toast is shown. Otherwise a confirmation dialog is shown, and confirming passes the row
 * position to MaterialSelectionListener.sendOutMaterial.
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
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.model.MaterialInfo;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.UIUtil;

import java.util.List;

public class MaterialSelectAdapter extends BaseAdapter {
    private List<MaterialInfo> list;
    private Context ctx;
    private static final String TAG = MaterialSelectAdapter.class.getSimpleName();
    private MaterialSelectionListener listener;
    /**
     * The listener is called without a null check when a send-out is confirmed, so a non-null one
     * is required for that button to work.
     */
    public MaterialSelectAdapter(List<MaterialInfo> list, Context ctx, MaterialSelectionListener listener) {
        this.list = list;
        this.ctx = ctx;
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
        final Holder holder;
        // Declared final so the click handlers created below can capture this row's entry.
        final MaterialInfo info = list.get(position);
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(ctx, R.layout.item_material_select_new, null);
            holder.mName = (TextView) convertView.findViewById(R.id.material_name);
            holder.mPrice = (TextView) convertView.findViewById(R.id.material_actual_price);
            holder.mOriginPrice = (TextView) convertView.findViewById(R.id.material_orignal_price);
            holder.mPhoto = (ImageView) convertView.findViewById(R.id.material_img);
            holder.mSendOut = (TextView) convertView.findViewById(R.id.send_out);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Names of up to 11 characters are shown whole. Longer names are cut to their first 11
        // characters plus "...", so a 15-character name shows as 14 characters. The inner else is
        // reached only for names longer than 11, because the outer test already excludes empty
        // ones, so substring(0, 11) always has enough characters.
        if (info.getName() != null && !CommonUtil.isEmpty(info.getName())) {
            String name = info.getName();
            if(!CommonUtil.isEmpty(name) && name.length() <= 11){
                holder.mName.setText(info.getName());
            }else {
                holder.mName.setText(name.substring(0,11)+"...");
            }
        } else {
            // A null or empty name shows placeholder text instead.
            holder.mName.setText("暂无");
        }
        String isGroupon = info.getGroupon();
        String orderStarted = info.getOrderStarted();
        // ANDing with the complement removes only the strike-through bit and keeps the other paint
        // flags, so a recycled row starts unstruck.
        holder.mOriginPrice.getPaint().setFlags(holder.mOriginPrice.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        // For groupon "1" with orderStarted "1" or "0", the row shows the special price and a
        // gray, struck-through current price. Any other orderStarted value, including null, hides
        // the special price and shows the current price in yellow, and non-groupon rows do the
        // same. For example, groupon "1" with orderStarted "2" overrides the gray set just below
        // with yellow.
        if("1".equals(isGroupon)){

            holder.mOriginPrice.setTextColor(ctx.getResources().getColor(R.color.gray));
            if ("1".equals(orderStarted) ||"0".equals(orderStarted)) {
                holder.mPrice.setVisibility(View.VISIBLE);
                holder.mPrice.setText("惊爆价："+info.getPrice());
                holder.mOriginPrice.setText("现价："+info.getOriginPrice());
                // The strike-through flag is cleared above for every row, so only this branch
                // sets it.
                holder.mOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
            }else {
                holder.mOriginPrice.setText("现价："+info.getOriginPrice());
                holder.mOriginPrice.setTextColor(ctx.getResources().getColor(R.color.text_yellow));
                holder.mPrice.setVisibility(View.GONE);
            }
        }else {
            holder.mPrice.setVisibility(View.GONE);
            holder.mOriginPrice.setTextColor(ctx.getResources().getColor(R.color.text_yellow));
            holder.mOriginPrice.setText("现价："+info.getOriginPrice());
        }


        // With no logo the image is reset to the placeholder, so a recycled row does not keep the
        // previous item's picture.
        if (info.getLogo() != null && !CommonUtil.isEmpty(info.getLogo())) {
            ImageLoader.getInstance().displayImage(info.getLogo(), holder.mPhoto, ImageLoaderOptions.getInstance().getImageLoaderOptions());
        } else {
            // Cancelling first stops any load that an earlier bind started for this ImageView, so
            // that load cannot replace the placeholder when it finishes.
            ImageLoader.getInstance().cancelDisplayTask(holder.mPhoto);
            holder.mPhoto.setImageResource(R.drawable.no_image);
        }

        // A new listener is set on every bind and replaces the one from the row's previous item,
        // so the captured info and position always match what the row shows.
        holder.mSendOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtil.isEmpty(info.getOriginPrice()) || CommonUtil.isEmpty(info.getPrice())){
                    Toast.makeText(ctx,ctx.getResources().getString(R.string.complete_material_price),Toast.LENGTH_SHORT).show();
                }else {
                    String msg = ctx.getResources().getString(R.string.confirm_send_out_material);
                    UIUtil.showConfirmDialog(ctx, null, msg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The position passed is the one captured when this row was last
                            // bound.
                            listener.sendOutMaterial(position);
                        }
                    });
                }
            }
        });

        return convertView;
    }

    static class Holder {
        TextView mName;
        TextView mPrice;
        ImageView mPhoto;
        TextView mOriginPrice;
        TextView mSendOut;
    }

    /**
     * The owner implements this to act on a confirmed send-out of the material at the given
     * position.
     */
    public interface MaterialSelectionListener {
        void sendOutMaterial(int pos);
    }
}
