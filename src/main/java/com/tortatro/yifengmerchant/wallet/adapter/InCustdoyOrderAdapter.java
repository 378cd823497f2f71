package com.tortatro.yifengmerchant.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.wallet.model.InCustdoyBill;

import java.util.List;

/**
 * Rows of payments held in custody: title, payer, time and amount.
 */
public class InCustdoyOrderAdapter extends BaseAdapter {
    private Context ctx;
    private List<InCustdoyBill> list;

    public InCustdoyOrderAdapter(Context ctx, List<InCustdoyBill> list) {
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
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(ctx, R.layout.item_incustdoy_order, null);
            holder.mTitle = (TextView) convertView.findViewById(R.id.title);
            holder.mPayer = (TextView) convertView.findViewById(R.id.order_payer);
            holder.mTime = (TextView) convertView.findViewById(R.id.pay_time);
            holder.mAmt = (TextView) convertView.findViewById(R.id.order_amt);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        InCustdoyBill bill = list.get(position);
        holder.mTitle.setText(bill.getTitle());
        holder.mPayer.setText(bill.getPayer());
        holder.mTime.setText(bill.getPayTime());
        holder.mAmt.setText(bill.getAmt());
        return convertView;
    }

    static class Holder {
        TextView mTitle;
        TextView mPayer;
        TextView mTime;
        TextView mAmt;
    }
}
