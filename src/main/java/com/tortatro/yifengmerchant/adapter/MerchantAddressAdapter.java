/*
 * Shows address entries as swipeable rows through the swipe library's BaseSwipeAdapter.
 * generateView inflates a row and stores a Holder in its tag. fillValues then reads that Holder to
 * write the mall name and the address, and it wires the row's delete area to
 * TypeConfigListener.deleteTypeConfig with the row position. fillValues depends on generateView
 * having run first for the view it receives.
 */
package com.tortatro.yifengmerchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.model.AddressInfo;

import java.util.List;

public class MerchantAddressAdapter extends BaseSwipeAdapter{
    private static final String TAG = "MerchantAddressAdapter";

    private TypeConfigListener listener = null;
    private List<AddressInfo> list = null;
    private Context ctx = null;
    public static interface TypeConfigListener {
        void deleteTypeConfig(int position);
    }

    public MerchantAddressAdapter(List<AddressInfo> list, Context ctx,
                              TypeConfigListener listener) {
        this.list = list;
        this.ctx = ctx;
        this.listener = listener;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_item;
    }



    @Override
    public void fillValues(final int position, View view) {

        AddressInfo materialAddress = list.get(position);
        Holder holder = (Holder) view.getTag();

        holder.mallName.setText(materialAddress.getMallName());
        holder.addressName.setText(materialAddress.getAddress());
        // The click listener is replaced on every fill, and the final position captured here is
        // the one passed on delete; when no listener was given, a tap does nothing.
        view.findViewById(R.id.delete_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.deleteTypeConfig(position);
                }
            }
        });

    }

    @Override
    public View generateView(int position, ViewGroup viewGroup) {
        View view = View.inflate(ctx, R.layout.item_material_address, null);
        Holder holder = new Holder();
        holder.mallName = (TextView) view.findViewById(R.id.mall_name);
        holder.addressName = (TextView) view.findViewById(R.id.address_name);

        view.setTag(holder);

        return view;
    }

    static class Holder {
        TextView mallName;
        TextView addressName;
    }
}
