/*
 * Binds BankCardInfo items to bank-card rows through a view holder. For each card, WalletHelper
 * picks a logo and a background from the bank name, and the row shows that name, the card type and
 * a masked number ending in the card's tail digits.
 */
package com.tortatro.yifengmerchant.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.wallet.helper.WalletHelper;
import com.tortatro.yifengmerchant.wallet.model.BankCardInfo;

import java.util.ArrayList;

/**
 * The merchant's bank cards, each drawn in its bank's look with the card type and the last digits.
 */
public class MyBankCardListAdapter extends BaseAdapter {
    private Context ctx;
    /**
     * Kept by reference, so changes to the caller's list show once notifyDataSetChanged is called.
     */
    private ArrayList<BankCardInfo> list;

    public MyBankCardListAdapter(Context ctx, ArrayList<BankCardInfo> list) {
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
            convertView = View.inflate(ctx, R.layout.item_list_my_bank_card, null);
            // The row's background view, kept as a plain View since only its background is set.
            holder.mLayout = convertView.findViewById(R.id.bank_layout);
            holder.mLogo = (ImageView) convertView.findViewById(R.id.bank_logo);
            holder.mName = (TextView) convertView.findViewById(R.id.bank_name);
            holder.mType = (TextView) convertView.findViewById(R.id.card_type);
            holder.mNumber = (TextView) convertView.findViewById(R.id.bank_card_number);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        BankCardInfo card = list.get(position);
        // The bank name must be non-null, as getBankCardStyle checks it with contains.
        WalletHelper.BankCardStyle style = WalletHelper.getBankCardStyle(card.getBankName());
        // Set on every bind because a recycled row may still carry another bank's look.
        holder.mLayout.setBackgroundResource(style.getBackground());
        holder.mLogo.setImageResource(style.getIcon());
        holder.mName.setText(card.getBankName());
        holder.mType.setText(card.getCardType());
        // Only the stored tail digits are shown; a tail of "1234" reads "**** **** **** 1234".
        holder.mNumber.setText("**** **** **** " + card.getCardTailNum());
        return convertView;
    }

    static class Holder {
        View mLayout;
        ImageView mLogo;
        TextView mName;
        TextView mType;
        TextView mNumber;
    }
}
