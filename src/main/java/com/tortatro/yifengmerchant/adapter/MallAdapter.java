/*
 * Lists addresses with their mall names. When CommonUtil.isEmpty reports the mall name empty, a
 * fixed label is shown in its place. Views are reused through a Holder kept in each view's tag.
 */
package com.tortatro.yifengmerchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.model.AddressInfo;
import com.tortatro.yifengmerchant.utils.CommonUtil;

import java.util.List;

public class MallAdapter extends BaseAdapter {

	private static final String TAG = MallAdapter.class.getSimpleName();
	private List<AddressInfo> list;
	private Context ctx;

	public MallAdapter(List<AddressInfo> list, Context ctx) {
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
			convertView = View.inflate(ctx, R.layout.item_mall, null);
			holder.mMall = (TextView) convertView
					.findViewById(R.id.mall_name);
			holder.mAddress = (TextView) convertView.findViewById(R.id.mall_address);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Both branches set the mall text, so a recycled row never keeps another mall's name; the
		// address is set on every row for the same reason.
		if(CommonUtil.isEmpty(info.getMallName())){
			holder.mMall.setText("非卖场");
		}else{
			holder.mMall.setText(info.getMallName());
		}
		
		holder.mAddress.setText(info.getAddress());
		return convertView;
	}

	static class Holder {
		TextView mMall;
		TextView mAddress;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id only holds for the list's current order.
		return position;
	}

}
