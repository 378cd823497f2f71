/*
 * Shows brands in a list with recycled rows, each holding a name, a logo and a delete icon. A row
 * with no name falls back to a fixed placeholder text, and a row with no logo falls back to the
 * no_image drawable. Tapping the delete icon reports the row position to the ClickItemListener
 * given at construction. When the adapter is created as certified, the delete icon is hidden on
 * every row.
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
import com.tortatro.yifengmerchant.model.BrandInfo;
import com.tortatro.yifengmerchant.utils.CommonUtil;

import java.util.List;

public class BrandAdapter extends BaseAdapter {

    private static final String TAG = BrandAdapter.class.getSimpleName();
    private List<BrandInfo> list;
    private Context ctx;
    /**
     * Fixed for the adapter's life; true hides the delete icon on each row as it is bound.
     */
    private boolean isCertified = false;

    public interface ClickItemListener{
        void deleteItemSelected(int position);
    }

    private ClickItemListener mListener;

    public BrandAdapter(List<BrandInfo> list, Context ctx, boolean isCertified, ClickItemListener listener){
        this.list = list;
        this.ctx = ctx;
        this.mListener = listener;
        this.isCertified = isCertified;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final BrandInfo brandInfo = list.get(position);
        Holder holder;
        // Holder caches the child views in the row's tag, so a recycled row skips the findViewById
        // lookups.
        if (convertView == null){
            holder = new Holder();
            convertView = View.inflate(ctx, R.layout.item_brand,null);
            holder.mName = (TextView)convertView.findViewById(R.id.brand_name);
            holder.mPhoto = (ImageView)convertView.findViewById(R.id.brand_img);
            holder.mDeleteIV = (ImageView)convertView.findViewById(R.id.item_delete);
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }
        if(brandInfo.getName() != null && !CommonUtil.isEmpty(brandInfo.getName())) {
            holder.mName.setText(brandInfo.getName());
        } else {
            holder.mName.setText("\u6682\u65e0");
        }

        AppLog.LOG(TAG,brandInfo.getId());

        if(brandInfo.getLogo() != null && !CommonUtil.isEmpty(brandInfo.getLogo())) {
            ImageLoader.getInstance().displayImage(brandInfo.getLogo(),holder.mPhoto,ImageLoaderOptions.getInstance().getImageLoaderOptions());
        } else {
            holder.mPhoto.setImageDrawable(ctx.getResources().getDrawable(R.drawable.no_image));
        }
        // The position is stored in the tag and read at click time, so a recycled icon reports the
        // row it currently shows.
        holder.mDeleteIV.setTag(position);
        holder.mDeleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer)v.getTag();
                // With no listener, the tap is ignored.
                if(mListener!=null){
                    mListener.deleteItemSelected(position);
                }
            }
        });
        if(isCertified){
            holder.mDeleteIV.setVisibility(View.GONE);
        }else{
            // Visibility is set on each bind, so a recycled row never keeps a stale state.
            holder.mDeleteIV.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class Holder {
        TextView mName;
        ImageView mPhoto;
        ImageView mDeleteIV;
    }
}
