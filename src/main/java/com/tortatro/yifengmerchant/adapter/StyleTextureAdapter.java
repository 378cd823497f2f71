/*
 * Binds AttributeInfo tags to item_material_style_texture cells. The selected state is read again
 * from each tag's string flag on every bind. The adapter keeps the caller's list rather than a
 * copy, so flipping a flag and calling notifyDataSetChanged is enough to redraw.
 */
package com.tortatro.yifengmerchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.model.AttributeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of one tag group (type, style or texture); a tag whose selected flag is "1" shows as
 * selected.
 */
public class StyleTextureAdapter extends BaseAdapter {
    private Context ctx;
    /**
     * Starts empty so the adapter can be attached before data arrives, with getCount returning 0.
     */
    private List<AttributeInfo> list = new ArrayList<>();

    public StyleTextureAdapter(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Keeps the given list itself, so selection changes made on its items show after
     * notifyDataSetChanged.
     */
    public void initAdapterWithData(List<AttributeInfo> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(ctx, R.layout.item_material_style_texture, null);
            holder.mName = (TextView) convertView.findViewById(R.id.option_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        AttributeInfo info = list.get(position);
        holder.mName.setText(info.getName());
        // Written as "1".equals, so a null flag, or any other value, shows as unselected.
        if ("1".equals(info.getSelected())) {
            // Both branches set a background because a recycled cell may still carry the other
            // one.
            holder.mName.setBackgroundResource(R.drawable.item_selected_bg);
        } else {
            holder.mName.setBackgroundResource(R.drawable.item_unselected_bg);
        }
        return convertView;
    }

    static class Holder {
        TextView mName;
    }
}
