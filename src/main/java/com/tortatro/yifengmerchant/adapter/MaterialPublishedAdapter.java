/*
 * Lists the merchant's published materials, each row showing a logo image, name, platform price
 * and original price. Rows follow the view-holder pattern: the four views are looked up once when
 * a row is inflated and are cached in its tag. getView then fills them from the entry at that
 * position. The list reference is kept as passed in.
 */
package com.tortatro.yifengmerchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.model.MyMaterialsInfo;

import java.util.List;

public class MaterialPublishedAdapter extends BaseAdapter {


    private static final String TAG = MaterialPublishedAdapter.class.getSimpleName();

    private Context mContext;
    private List<MyMaterialsInfo> mMaterialInfo;
    private LayoutInflater mInflater;

    /**
     * The inflater is created once here and reused for every row.
     */
    public MaterialPublishedAdapter(Context context, List<MyMaterialsInfo> list) {
        mContext = context;
        mMaterialInfo = list;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // The whole list is logged on every call, and the list view calls getCount often.
        AppLog.LOG(TAG, "this is adapter " + mMaterialInfo);
        return mMaterialInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return mMaterialInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating against the parent with attachToRoot false gives the row the list's layout
            // params without adding it. The ListView adds the returned view itself.
            convertView = mInflater.inflate(R.layout.item_list_merchandise_fragment, parent, false);
            viewHolder.mProductImg = (ImageView) convertView.findViewById(R.id.product_img);
            viewHolder.mProductName = (TextView) convertView.findViewById(R.id.product_name);
            viewHolder.mPlatformPrice = (TextView) convertView.findViewById(R.id.platform_price);
            viewHolder.mOriginalPrice = (TextView) convertView.findViewById(R.id.original_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyMaterialsInfo materialInfo = mMaterialInfo.get(position);
        // For a null entry nothing is set, so the row keeps whatever its views last showed.
        if (materialInfo != null) {
            String logo = materialInfo.getLogo();
            ImageLoader.getInstance().displayImage(logo, viewHolder.mProductImg, ImageLoaderOptions.getInstance().getImageLoaderOptions());
            // The material id is stored as the image's tag so it can be read back from the view
            // later.
            viewHolder.mProductImg.setTag(materialInfo.getId());
            viewHolder.mProductName.setText(materialInfo.getName());
            viewHolder.mPlatformPrice.setText(materialInfo.getPrice());
            viewHolder.mOriginalPrice.setText(materialInfo.getOriginPrice());
        }
        return convertView;
    }


    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    class ViewHolder {
        private ImageView mProductImg;
        private TextView mProductName;
        private TextView mPlatformPrice;
        private TextView mOriginalPrice;
    }
}
