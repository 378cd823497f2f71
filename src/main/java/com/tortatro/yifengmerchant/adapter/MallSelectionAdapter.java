/*
 * Shows the same address-with-mall rows as MallAdapter, but inflates the selection layout and
 * shows the mall name as returned, with no empty-name fallback. Views are reused through a Holder
 * kept in each view's tag.
 */
package com.tortatro.yifengmerchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.model.AddressInfo;

import java.util.List;

public class MallSelectionAdapter extends BaseAdapter {

	private static final String TAG = MallSelectionAdapter.class.getSimpleName();
	private List<AddressInfo> list;
	private Context ctx;

	public MallSelectionAdapter(List<AddressInfo> list, Context ctx) {
		this.list = list;
		this.ctx = ctx;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		AddressInfo info = list.get(position);
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(ctx, R.layout.item_mall_select, null);
			holder.mMall = (TextView) convertView
					.findViewById(R.id.mall_name);
			holder.mAddress = (TextView) convertView.findViewById(R.id.mall_address);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Both fields are written for every row, which replaces whatever a recycled view showed
		// before.
		holder.mMall.setText(info.getMallName());
		holder.mAddress.setText(info.getAddress());
		return convertView;
	}

	static class Holder {
		TextView mMall;
		TextView mAddress;
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id only holds for the list's current order.
		return position;
	}

}
