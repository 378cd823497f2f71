/*
 * Binds a list of Branch objects to branch_item rows showing city and address. The list is held by
 * reference, not copied, so a caller that changes it and calls notifyDataSetChanged sees the rows
 * follow.
 */
package com.tortatro.yifengmerchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.model.Branch;

import java.util.List;

/**
 * Rows of branches: the city and the address.
 */
public class BranchAdapter extends BaseAdapter {
    private Context ctx;
    private List<Branch> list;

    public BranchAdapter(Context ctx, List<Branch> list) {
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
        // The holder is stored as the view's tag on first inflate, so recycled rows skip
        // findViewById.
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(ctx, R.layout.branch_item, null);
            holder.mCity = (TextView) convertView.findViewById(R.id.city_name);
            holder.mAddress = (TextView) convertView.findViewById(R.id.address);
            convertView.setTag(holder);
        } else {
            // A recycled view always carries a Holder, because only this method inflates the rows.
            holder = (Holder) convertView.getTag();
        }
        // Every bind sets both texts, so nothing from a recycled row shows through.
        Branch branch = list.get(position);
        holder.mCity.setText(branch.getCity());
        holder.mAddress.setText(branch.getAddress());
        return convertView;
    }

    static class Holder {
        TextView mCity;
        TextView mAddress;
    }
}
