/*
 * Binds notice items to rows showing a title, a time, a digest and an optional logo. A row view
 * and its Holder are created only when no recycled view is passed in; otherwise the holder is read
 * back from the view's tag. Each text field is set only when its value is non-null and not empty
 * according to CommonUtil.isEmpty, and is cleared otherwise.
 */
package com.tortatro.yifengmerchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.model.NoticeItemInfo;
import com.tortatro.yifengmerchant.utils.CommonUtil;

import java.util.List;

/**
 * 系统消息来往消息adapter
 */
public class NoticeAdapter extends BaseAdapter {
	
	/**
	 * Used only by View.inflate to create new rows.
	 */
	private Context ctx;
	
	private static final String TAG = "NoticeAdapter";
	
	/**
	 * 数据
	 */
	private List<NoticeItemInfo> list;
	
	/**
	 * The list is stored by reference, and getCount, getItem and getView read it directly.
	 */
	public NoticeAdapter(List<NoticeItemInfo> list, Context ctx) {
		super();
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Logs every getView call with the position, the recycled view and the parent.
		AppLog.LOG(TAG, "Adaptor getView arg0 " + position + " arg1 " + convertView + " arg2 " + parent);
		// 引用convertView检测该参数能否被直接重用
		Holder holder = null;
		View v;
		NoticeItemInfo item = list.get(position);
		// A new row inflates item_notice and caches its four child views in the holder tag.
		if (convertView == null) {
			holder = new Holder();
			v = View.inflate(ctx, R.layout.item_notice, null);
			holder.mDesc = (TextView) v.findViewById(R.id.notice_desc);
			holder.mTime = (TextView) v.findViewById(R.id.notice_time);
			holder.mTitle = (TextView) v.findViewById(R.id.notice_title);
			holder.mLogo = (ImageView) v.findViewById(R.id.notice_logo);
			v.setTag(holder);
		} else {
			// A recycled row reuses its view and the holder stored in its tag.
			v = convertView;
			holder = (Holder) v.getTag();
		}
		// 只有数据不为空的时候才赋值
		if(item.getDeco_Notif_Subject()!=null&&!CommonUtil.isEmpty(item.getDeco_Notif_Subject())){
			// The null check runs before CommonUtil.isEmpty. Every text field is written on both
			// paths, so a recycled row never shows the previous item's text.
			holder.mTitle.setText(item.getDeco_Notif_Subject());
		} else {
			holder.mTitle.setText("");
		}
		if(item.getDeco_Notif_CrtTime()!=null&&!CommonUtil.isEmpty(item.getDeco_Notif_CrtTime())){
			holder.mTime.setText(item.getDeco_Notif_CrtTime());
		} else {
			holder.mTime.setText("");
		}
		if(item.getDeco_Notif_Digest()!=null&&!CommonUtil.isEmpty(item.getDeco_Notif_Digest())){
			holder.mDesc.setText(item.getDeco_Notif_Digest());
		} else {
			holder.mDesc.setText("");
		}
		// Like the text fields, which are cleared, the logo is reset: it is hidden when there is no
		// URL, so recycled rows never show a stale image.
		if(item.getDeco_Notif_PicUrl()!=null&&!CommonUtil.isEmpty(item.getDeco_Notif_PicUrl())){
			holder.mLogo.setVisibility(View.VISIBLE);
			// A fixed image-processing query suffix is appended to the logo URL, and the image is
			// loaded with the shared options and no loading listener.
			String url = item.getDeco_Notif_PicUrl() + "?imageView2/2/w/500/h/400";
			ImageLoader.getInstance().displayImage(url,
					holder.mLogo, ImageLoaderOptions.getInstance()
							.getImageLoaderOptions(), null);
		} else {
			holder.mLogo.setVisibility(View.GONE);
		}
		return v;
	}

	/**
	 * viewholder
	 */
	static class Holder{
		// 消息名称，标题
		TextView mTitle;
		// 消息时间
		TextView mTime;
		// 消息内容
		TextView mDesc;
		// 消息logo
		ImageView mLogo;
		
	}
}
