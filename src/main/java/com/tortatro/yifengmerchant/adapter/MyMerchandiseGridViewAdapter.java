/*
 * Feeds one item's image list into a grid, one ImageView per image, and loads each URL through the
 * shared ImageLoader with its display options. getView reuses a ViewHolder kept in the view's tag
 * and rebinds the image on every call. MyMerchandiseAdapter creates a fresh instance of this
 * adapter on every bind of its row.
 */
package com.tortatro.yifengmerchant.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.entity.MyMerchandiseEntity;

import java.util.List;

public class MyMerchandiseGridViewAdapter  extends BaseAdapter {
    public List<MyMerchandiseEntity.ResultEntity.MaterialsEntity.ImagesEntity> objects;
    private LayoutInflater layoutInflater;
    private Context context;

    public MyMerchandiseGridViewAdapter(List<MyMerchandiseEntity.ResultEntity.MaterialsEntity.ImagesEntity> objects, Context context) {
        this.objects = objects;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself, boxed as an Integer, and not the image entity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.my_merchandise_gridview_item, null);
            holder = new ViewHolder();
            holder.gridview_myimgv = (ImageView) convertView.findViewById(R.id.gridview_my_mer);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        Log.e("aaaaaaa",""+objects.get(position).getUrl());
        // A fixed query with width and height 200 is appended to each image URL before it is
        // loaded into the cell.
        ImageLoader.getInstance().displayImage(objects.get(position).getUrl()+"?imageView2/1/w/200/h/200", holder.gridview_myimgv, ImageLoaderOptions.getInstance().getImageLoaderOptions());
        return convertView;
    }
    protected class ViewHolder {
        private ImageView gridview_myimgv;
    }
}
