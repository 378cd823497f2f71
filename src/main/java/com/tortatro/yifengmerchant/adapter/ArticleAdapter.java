/*
 * Backs a list of articles, where each row shows the title, post time, a thumbnail or placeholder,
 * an unread marker and a share icon. getView handles only ArticleInfo items and hands them to
 * getArticleListItemView to build the row. Tapping the share icon opens sharing through
 * ArticleHelper.gotoWxSharingActivity.
 */
package com.tortatro.yifengmerchant.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.helper.ArticleHelper;
import com.tortatro.yifengmerchant.model.ArticleInfo;
import com.tortatro.yifengmerchant.utils.CommonUtil;

import java.util.List;

public class ArticleAdapter extends BaseAdapter {
	
	private static final String TAG = ArticleAdapter.class.getSimpleName();
	/**
	 * Untyped list; only its ArticleInfo entries produce a row.
	 */
	private List list;
	private Context ctx;
	public ArticleAdapter(List list, Context ctx){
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
		// Ids are positions, so they shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object obj = list.get(position);
		if (obj instanceof ArticleInfo) {
            return getArticleListItemView(position, convertView, parent, (ArticleInfo)obj);
        }else{
            return null;
        }
	}

	private View getArticleListItemView(int postion, View convertView, ViewGroup parent, final ArticleInfo articleInfo){
		Log.d(TAG, "Adaptor getView arg0 " + postion + " arg1 " + convertView + " arg2 " + parent); 
	    // A new row is inflated on every call and the convertView passed in is only logged, so
	    // each row gets fresh listeners.
	    convertView = View.inflate(ctx, R.layout.item_article, null);  
	    	    
	    TextView ItemTitle = (TextView)convertView.findViewById(R.id.ItemTitle);
	    TextView ItemPostTime = (TextView)convertView.findViewById(R.id.ItemPostTime);
	    ImageView ItemThumb = (ImageView)convertView.findViewById(R.id.ItemThumb);
	    ImageView ItemShareIcon = (ImageView)convertView.findViewById(R.id.ItemShareIcon);
	    ImageView ItemUnreadFlag = (ImageView)convertView.findViewById(R.id.ItemUnreadFlag);
	    
	    ItemTitle.setText(articleInfo.getBlog_Article_Title());
		String ArticleThumbUrl = articleInfo.getBlog_Article_Thumb();
		// A thumbnail URL that CommonUtil.isEmpty rejects shows the before_loading drawable
		// instead of being loaded.
		if(!CommonUtil.isEmpty(ArticleThumbUrl)) {
			String headImageUrl = ArticleThumbUrl;
			ImageLoader.getInstance().displayImage(headImageUrl, ItemThumb, ImageLoaderOptions.getInstance().getImageLoaderOptions());
		} else {
	    	ItemThumb.setImageResource(R.drawable.before_loading);	    	
	    }
	    
	    // Only the string "1" hides the unread marker; any other flag value shows it.
	    if (articleInfo.getBlog_Article_ReadFlag().equals("1"))
	    	ItemUnreadFlag.setVisibility(View.INVISIBLE);
	    else
	    	ItemUnreadFlag.setVisibility(View.VISIBLE);
	    
	    ItemPostTime.setText(CommonUtil.escapeEmptyStr(articleInfo.getBlog_Article_PostTime()));
	    ItemShareIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The adapter's context is cast to Activity here, so the adapter must be built
				// with an Activity.
				ArticleHelper.getInstance().gotoWxSharingActivity((Activity)ctx, articleInfo);
			}
		});
	    ItemShareIcon.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Swaps the icon on press and release; returning false leaves the event
				// unconsumed, so the click listener still fires.
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					((ImageView)view).setImageResource(R.drawable.article_share_icon_pressed);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView)view).setImageResource(R.drawable.article_share_icon_released);
				}
				return false;
			}
		});
		return convertView;

	}
}
