/*
 * Binds InOutComeInfo records to item_incustdoy_order rows with the view-holder pattern. getView
 * fills title, time and amount from the record and takes the second line from secondLine, which a
 * subclass overrides to show something else in the same slot.
 */
package com.tortatro.yifengmerchant.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.wallet.model.InOutComeInfo;

import java.util.List;

/**
 * Rows of income and outcome records: title, description, time and amount.
 */
public class InOutComeRecordAdapter extends BaseAdapter {
    private Context ctx;
    /**
     * Declared with ? extends so subclasses can pass lists of their own record type; it is only
     * read, never added to.
     */
    private List<? extends InOutComeInfo> list;

    public InOutComeRecordAdapter(Context ctx, List<? extends InOutComeInfo> list) {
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
            // Inflated with no parent, once per new row; recycled rows reuse their views through
            // the Holder tag.
            convertView = View.inflate(ctx, R.layout.item_incustdoy_order, null);
            holder.mTitle = (TextView) convertView.findViewById(R.id.title);
            // The second-line slot is the order_payer view, whether it shows a description or a
            // payer.
            holder.mDesc = (TextView) convertView.findViewById(R.id.order_payer);
            holder.mTime = (TextView) convertView.findViewById(R.id.pay_time);
            holder.mAmt = (TextView) convertView.findViewById(R.id.order_amt);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Every field is set on each call, since a recycled row still shows its previous record.
        InOutComeInfo info = list.get(position);
        holder.mTitle.setText(info.getTitle());
        holder.mDesc.setText(secondLine(info));
        holder.mTime.setText(info.getPayTime());
        holder.mAmt.setText(info.getAmt());
        return convertView;
    }

    /** The text under the title: the record's description. */
    protected String secondLine(InOutComeInfo info) {
        return info.getDesc();
    }

    static class Holder {
        TextView mTitle;
        TextView mDesc;
        TextView mTime;
        TextView mAmt;
    }
}
