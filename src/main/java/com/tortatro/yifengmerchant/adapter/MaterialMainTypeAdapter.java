/*
 * Binds a list of MaterialTypeInfo to item_main_type rows that show only the name. The list is
 * held by reference and not copied.
 */
package com.tortatro.yifengmerchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.model.MaterialTypeInfo;

import java.util.List;

/**
 * Rows of main material types, by name.
 */
public class MaterialMainTypeAdapter extends BaseAdapter {
    private Context ctx;
    private List<MaterialTypeInfo> list;

    public MaterialMainTypeAdapter(Context ctx, List<MaterialTypeInfo> list) {
        this.ctx = ctx;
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
        // The holder pattern stores the found TextView as the row's tag, so recycled rows skip the
        // lookup.
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(ctx, R.layout.item_main_type, null);
            holder.mName = (TextView) convertView.findViewById(R.id.type_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The row shows only the name; the caller uses getItem to reach the full MaterialTypeInfo
        // on click.
        holder.mName.setText(list.get(position).getName());
        return convertView;
    }

    static class Holder {
        TextView mName;
    }
}
