/*
 * Shows a grid of single-choice entries, which arrive through the intent as a serialized list in
 * the "list" extra, and marks the entry whose id matches the "oldSel" extra. Each tap records the
 * entry's id, name and position, then redraws the grid. The confirm button has two paths. If there
 * is no "upd_url" extra, it returns the name straight away. Otherwise getTagStr builds a
 * URL-encoded array from the "tags" extra, appends it to that URL and posts it on a pool thread,
 * with a SimpleSelectSubmitHandler built around this activity. onSuccess hides the spinner and
 * finishes with the chosen name as the RESULT_OK extra "result".
 */
package com.tortatro.yifengmerchant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.adapter.MaterialTypeAdapter;
import com.tortatro.yifengmerchant.handler.SimpleSelectSubmitHandler;
import com.tortatro.yifengmerchant.model.MaterialInfo.CommonEntity;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 单选菜单类型，点击后返回上级界面
 */
public class SimpleSelectPopoverActivity extends BaseActivity {
	
	private static final String TAG = SimpleSelectPopoverActivity.class.getSimpleName();

	protected GridView mGrid;
	protected TextView mTitleTextView;
	protected TextView mConfirmBtn;
	protected ImageView mBack;

	/**
	 * Holds CommonEntity items. The adapter is built on this same list, so setActive changes show
	 * once notifyDataSetChanged runs.
	 */
	protected List mList = new ArrayList();

	/**
	 * Stays null until the first grid tap; the confirm button and the deselect step both test it.
	 */
	protected String selectId; //选择的
	protected String selectName; //选择的
	/**
	 * Id chosen before this screen opened; getTagStr replaces the tag equal to it.
	 */
	protected String oldSel; //进入页面，原有的选择
	protected String title;
	/**
	 * Adapter position of the last tap, used to reach that row's view on the next tap.
	 */
	protected int selectedPos;
	private ProgressBar mLoadingView;
	/**
	 * Tag ids from the "tags" extra; null when the extra is absent.
	 */
	protected String[] mTags;

	protected String url;
	protected String mInputText;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView();
		initView();
	}

	/**
	 * Overridable, so a subclass can supply another layout; it must still contain the ids that
	 * initView looks up.
	 */
	protected void setContentView() {
		setContentView(R.layout.activity_material_type);
	}
	
	/**
	 * Sets active on the entry whose id equals selectId and clears it on every other entry, so at
	 * most one stays active when ids are unique.
	 */
	protected void setItemActive(String selectId){
		CommonEntity entity = null; 
		for(int i = 0; i<mList.size();i++){
			entity = (CommonEntity)mList.get(i);
			if(entity.getId().equals(selectId)){
				entity.setActive(true);
			}else{
				entity.setActive(false);
			}
		}
	}

	//根据id选中对应的页面。
	protected void initView() {
		mLoadingView = (ProgressBar)findViewById(R.id.loading);
		url = getIntent().getStringExtra("upd_url");
		title = getIntent().getStringExtra("title");
		oldSel = getIntent().getStringExtra("oldSel");
		String jsonStr = getIntent().getStringExtra("list");
		if(!CommonUtil.isEmpty(jsonStr)){
			mList.addAll((List)CommonUtil.String2Object(jsonStr));
			AppLog.LOG(TAG, "mList size is: "+ mList.size());
		}
		
		// Only marks matches active; entries that do not match keep whatever active state they
		// were deserialized with.
		if(!CommonUtil.isEmpty(oldSel)){
			if(mList != null && mList.size()>0){
				for(int i=0; i<mList.size(); i++){
					CommonEntity tmp = (CommonEntity)mList.get(i);
					if(tmp.getId().equals(oldSel)){
						tmp.setActive(true);
					}
				}
			}
		}
		mTags = null;
		mTags = getIntent().getStringArrayExtra("tags");

		mGrid = (GridView) findViewById(R.id.typeGrid);
		final MaterialTypeAdapter adapter = new MaterialTypeAdapter(this, mList, oldSel);

		mGrid.setAdapter(adapter);

		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				if(selectId != null){
					// getChildAt takes an index among the visible rows, so the first visible
					// position is subtracted; a row scrolled off screen gives null and is skipped.
					View lastview = arg0.getChildAt(selectedPos - arg0.getFirstVisiblePosition());
					if(lastview != null){
						lastview.findViewById(R.id.option_text).setSelected(false);
						lastview.findViewById(R.id.option_text).setEnabled(false);
					}
				}

				selectedPos = position;
				CommonEntity tmp = (CommonEntity) arg0.getAdapter().getItem(position);
				selectId = tmp.getId();
				selectName = tmp.getName();
				setItemActive(selectId);
				adapter.notifyDataSetChanged();
			}
		});

		mBack = (ImageView) findViewById(R.id.header_back);
		mConfirmBtn = (TextView) findViewById(R.id.type_save_btn);
		mTitleTextView = (TextView) findViewById(R.id.type_level);
		mTitleTextView.setText(title);
		MyOnClickLietener lietener = new MyOnClickLietener();
		mBack.setOnClickListener(lietener);
		mConfirmBtn.setOnClickListener(lietener);
	}


	/**
	 * Builds a quoted array, then URL-encodes it. With tags {"a","b"}, oldSel "b" and selectId
	 * "c", the result is ["a","c"]; with an empty oldSel it is ["a","b","c"]; with no tags it is
	 * ["c"].
	 */
	private String getTagStr(){
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		if(mTags == null || mTags.length <=0){
			sb.append("\"").append(selectId).append("\"");
		}else{
			AppLog.LOG(TAG, "mTags length:    "  + mTags.length);
			AppLog.LOG(TAG, "selectId:    "  + selectId);
			AppLog.LOG(TAG, "oldSel:    "  + oldSel);
			if(CommonUtil.isEmpty(oldSel)){
				for(String t: mTags){
					sb.append("\"").append(t).append("\",");
				}
				sb.append("\"").append(selectId).append("\",");

			}else{
				for(String t :mTags){
					if(t.equals(oldSel)){
						sb.append("\"").append(selectId).append("\",");
					}else{
						sb.append("\"").append(t).append("\",");
					}
				}
			}

			// Drops the trailing comma; the check keeps the opening bracket if nothing was
			// appended.
			if(sb.length()>1){
				sb.deleteCharAt(sb.length()-1);
			}
		}

		sb.append("]");

		String str = sb.toString();
		AppLog.LOG(TAG, str);
		try {
			str = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "URL encoding error");
		}
		return str;	
	}

	public void onSuccess(){
		mLoadingView.setVisibility(View.GONE);
		Intent resultIntent = new Intent();
		resultIntent.putExtra("result", selectName);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	protected class MyOnClickLietener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.header_back:
				finish();
				break;
			case R.id.type_save_btn:
				// Without an upd_url nothing is posted and selectName is returned as is, which is
				// null if nothing was tapped.
				if(CommonUtil.isEmpty(url)){
					onSuccess();
					break;
				}
				if(selectId!= null && selectName != null){
					// Stays empty: all data travels in the URL.
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					mInputText = getTagStr();
					// The encoded array is concatenated onto upd_url with no separator.
					String postUrl = url + mInputText;
					AppLog.LOG(TAG, "url      "+postUrl);
					try {
						mLoadingView.setVisibility(View.VISIBLE);
						ThreadPoolUtils.execute(new HttpPostThread(new SimpleSelectSubmitHandler(SimpleSelectPopoverActivity.this), postUrl, nvps, 0));
					} catch (Exception e) {
						Log.e(TAG, "http executing error");
					}
				}else{
					Toast.makeText(SimpleSelectPopoverActivity.this, getResources().getString(R.string.error_miss_selection), Toast.LENGTH_SHORT).show();
				}

				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so analytics time each visit to this page.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	protected Context getActivity(){
		return this;
	}
	
}
