/*
 * Binds a list of image-text entries to list rows, each showing the entry's picture from its URL
 * and a delete icon. getView inflates a row only when no recycled view is offered and caches both
 * image views in a Holder stored as the view's tag. Each bind loads the picture through the shared
 * image loader and tags the delete icon with the current position. A tap on that icon passes the
 * icon view itself to the DeleteArticleListener.
 */
package com.tortatro.yifengmerchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.model.MaterialInfo;

import java.util.List;

public class MaterialArticleAdapter extends BaseAdapter {

    private Context ctx;
    /**
     * The caller's list is kept as given, so later changes to it show here once the adapter is
     * told the data changed.
     */
    private List<MaterialInfo.ImageTextInfo> mList;

    private static final String TAG = MaterialArticleAdapter.class.getSimpleName();
    private DeleteArticleListener mListener;
    public MaterialArticleAdapter(List<MaterialInfo.ImageTextInfo> list, Context ctx, DeleteArticleListener listener) {
        this.ctx = ctx;
        mList = list;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when earlier entries are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        MaterialInfo.ImageTextInfo info = mList.get(position);
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(ctx, R.layout.item_material_article, null);
            holder.mImage = (ImageView) convertView.findViewById(R.id.article_img);
            holder.mDelImage = (ImageView) convertView.findViewById(R.id.del_img);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(info.getUrl(),holder.mImage, ImageLoaderOptions.getInstance().getImageLoaderOptions());
        // The tag is set again on every bind because a recycled row still carries the position of
        // the item it last showed. The listener receives only the view, so this tag is how it can
        // tell which row was tapped.
        holder.mDelImage.setTag(position);
        holder.mDelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps on the delete icon do nothing.
                if(mListener != null)
                    mListener.deleteArticleSelected(v);
            }
        });
        return convertView;
    }

    static class Holder {
        ImageView mImage;
        ImageView mDelImage;
    }

    public interface DeleteArticleListener{
        void deleteArticleSelected(View v);
    }
}
