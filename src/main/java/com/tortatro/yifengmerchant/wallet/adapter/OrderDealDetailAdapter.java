/*
 * Binds TransDetail steps to time-line rows through a view holder. Each row shows the text with
 * its amount, the description, a status mark, and connector lines above and below the mark whose
 * visibility depends on the row's place in the list.
 */
package com.tortatro.yifengmerchant.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.wallet.model.MerOrderDetailInfo.TransDetail;

import java.util.List;

/**
 * The steps of an order's payments as a time line: each step's text and amount, its description,
 * and a mark that is ticked when the step's status is "1"; the line runs between the marks.
 */
public class OrderDealDetailAdapter extends BaseAdapter {
    private Context ctx;
    private List<TransDetail> list;

    public OrderDealDetailAdapter(Context ctx, List<TransDetail> list) {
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
            convertView = View.inflate(ctx, R.layout.item_dealdetail_incustdoy_state, null);
            holder.mText = (TextView) convertView.findViewById(R.id.state_text);
            holder.mDesc = (TextView) convertView.findViewById(R.id.state_desc);
            holder.mStatus = (ImageView) convertView.findViewById(R.id.img_status);
            holder.mLineAbove = convertView.findViewById(R.id.img_line1);
            holder.mLineBelow = convertView.findViewById(R.id.img_line2);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        TransDetail detail = list.get(position);
        // The amount follows two spaces and a yuan sign: text "X" and amt "100" read "X  ￥100".
        holder.mText.setText(detail.getText() + "  ￥" + detail.getAmt());
        holder.mDesc.setText(detail.getDesc());
        // equals is called on the literal, so a null status simply gives the gray mark.
        holder.mStatus.setImageResource("1".equals(detail.getStatus()) ? R.drawable.completed : R.drawable.oval_gray);
        // INVISIBLE, not GONE, keeps the line's space so marks stay aligned across rows; with
        // three steps, row 0 hides the line above, row 2 the line below, and row 1 shows both.
        holder.mLineAbove.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        // A single step hides both lines, being both first and last.
        holder.mLineBelow.setVisibility(position == list.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    static class Holder {
        TextView mText;
        TextView mDesc;
        ImageView mStatus;
        View mLineAbove;
        View mLineBelow;
    }
}
