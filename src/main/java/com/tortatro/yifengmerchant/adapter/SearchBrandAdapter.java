/*
 * Renders a list of BrandInfo as rows showing the brand name, a logo loaded through ImageLoader,
 * and a delete icon that is always hidden here. Rows are reused through a Holder kept in the view
 * tag, and each bind logs the brand id.
 */
package com.tortatro.yifengmerchant.adapter;

import android.annotation.SuppressLint;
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

public class SearchBrandAdapter extends BaseAdapter {
  private Context ctx;
  /**
   * Held by reference. getCount, getItem and getView read it directly, so it must not be null.
   */
  private List<BrandInfo> list;
  /**
   * Tag passed to AppLog on every bind.
   */
  private static final String TAG = SearchBrandAdapter.class.getSimpleName();

  public SearchBrandAdapter(List<BrandInfo> list, Context ctx) {
    this.list = list;
    this.ctx = ctx;
  }

  @Override
public int getCount() {
    return list.size();
  }

  @Override
public Object getItem(int position) {
    // Returns the BrandInfo itself, so callers can cast the result.
    return list.get(position);
  }

  @SuppressLint("InflateParams")
@Override
  public View getView(int position, View convertView, ViewGroup parent) {
    BrandInfo data = list.get(position);
    Holder holder;
    // The first use of a row inflates item_brand with no parent and caches its three views. Later
    // binds reuse the holder from the tag.
    if (convertView==null) {
      holder = new Holder();
      convertView = View.inflate(ctx, R.layout.item_brand, null);
      holder.mName = (TextView)convertView.findViewById(R.id.brand_name);
      holder.mPhoto = (ImageView)convertView.findViewById(R.id.brand_img);
      holder.mDeleteIV = (ImageView)convertView.findViewById(R.id.item_delete);
      convertView.setTag(holder);
    }else {
      holder = (Holder)convertView.getTag();
    }

    // A null name, or one that CommonUtil.isEmpty accepts, falls back to the fixed placeholder
    // text.
    if(data.getName()!=null && !CommonUtil.isEmpty(data.getName())){
      holder.mName.setText(data.getName());
    }else{
      holder.mName.setText("暂无");
    }
    AppLog.LOG(TAG, data.getId());
    
    String finalUrl=data.getLogo();
    // The suffix is appended as is, so a null logo gives "null" followed by the suffix.
    finalUrl+="?imageView2/2/w/100";
    ImageLoader.getInstance().displayImage(finalUrl, holder.mPhoto,
        ImageLoaderOptions.getInstance().getImageLoaderOptions());
    // Hidden on every bind, so no row here ever shows the delete icon, recycled or not.
    holder.mDeleteIV.setVisibility(View.GONE);
    return convertView;
  }

  static class Holder{
    TextView mName;
    ImageView mPhoto;
    ImageView mDeleteIV;
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the row id.
    return position;
  }
}
