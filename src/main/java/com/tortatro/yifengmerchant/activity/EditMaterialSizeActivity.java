/*
 * Lets the user edit a material's length, width and height and hands a text summary back to the
 * caller. initView reads the record id, update URL, original dimensions and a serialized list of
 * dimension entries from the Intent, and shows only the rows whose entry key is length, width or
 * height, using the original value as the hint. On confirm, the listener stores the three inputs
 * in newLength, newWidth and newHeight. If the URL or id is missing it calls onSuccess directly;
 * otherwise it posts the id and the non-empty values on the thread pool, and saveHand calls
 * onSuccess once the JSON reply reports success. onSuccess relies on that click having set the
 * new* fields, and ends the activity with RESULT_OK.
 */
package com.tortatro.yifengmerchant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.model.MaterialOptionInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EditMaterialSizeActivity extends BaseActivity {
	private static final String TAG = EditMaterialSizeActivity.class.getSimpleName();
	
	protected ImageView mBack;		
	protected TextView mConfirmBtn;
	
	protected LinearLayout mLengthRow;
	protected LinearLayout mWidthRow;
	protected LinearLayout mHeightRow;
	
	protected EditText mLengthInput;
	protected EditText mWidthInput;
	protected EditText mHeightInput;
	
	protected TextView mLengthView;
	protected TextView mWidthView;
	protected TextView mHeightView;
	
	private ProgressBar mLoadingView;
	
	protected String url;
	protected String mId;
	
	/**
	 * Original dimensions from the Intent, used as input hints and, in onSuccess, as the fallback
	 * for any dimension left blank.
	 */
	protected String length;
	protected String width;
	protected String height;
	
	/**
	 * Values typed by the user, captured on confirm; only non-empty ones are sent to the server
	 * and put into the result Intent as their own extras.
	 */
	protected String newLength;
	protected String newWidth;
	protected String newHeight;
	
	/**
	 * Summary text built by onSuccess and returned to the caller under the "result" extra.
	 */
	protected String returnStr;
	
	/**
	 * Dimension entries restored from the "dimenOption" extra; their keys decide which rows become
	 * visible, and their names become the row labels.
	 */
	protected List<MaterialOptionInfo.AttributesEntity.SizeEntity.DimensionsEntity> mList = new ArrayList<MaterialOptionInfo.AttributesEntity.SizeEntity.DimensionsEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_edit_size);
		
		initView();
	}
	
	protected void initView() {
		mLoadingView = (ProgressBar) findViewById(R.id.loading);
		mBack = (ImageView) findViewById(R.id.header_back);
		mConfirmBtn = (TextView) findViewById(R.id.confirm);
		mLengthRow = (LinearLayout) findViewById(R.id.length_row);
		mWidthRow = (LinearLayout) findViewById(R.id.width_row);
		mHeightRow = (LinearLayout) findViewById(R.id.height_row);
		mLengthInput = (EditText) findViewById(R.id.length_input_text);
		mWidthInput = (EditText) findViewById(R.id.width_input_text);
		mHeightInput = (EditText) findViewById(R.id.height_input_text);
		mLengthView = (TextView) findViewById(R.id.length_display);
		mWidthView = (TextView) findViewById(R.id.width_display);
		mHeightView = (TextView) findViewById(R.id.height_display);
				
		// Number input type on all three fields, so the values typed and sent are numeric text.
		mWidthInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		mLengthInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		mHeightInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		mId = getIntent().getStringExtra("id");
		url = getIntent().getStringExtra("url");
		//获取原始记录的长宽高显示
		length = getIntent().getStringExtra("length");
		width = getIntent().getStringExtra("width");
		height = getIntent().getStringExtra("height");
		
		//获取记录所选种类的size属性的attributes数据
		String obj = getIntent().getStringExtra("dimenOption");
	
		if (!CommonUtil.isEmpty(obj)) {
			// The extra holds a serialized object string; String2Object turns it back into an
			// object, and the cast assumes it was built from a list of DimensionsEntity.
			mList.addAll((List<MaterialOptionInfo.AttributesEntity.SizeEntity.DimensionsEntity>)CommonUtil.String2Object(obj));
			AppLog.LOG(TAG, "mList size is: " + mList.size());
		}
		
		if (mList != null) {
			// Each entry with key length, width or height makes its row visible, labels it with
			// the entry name, and puts the original value in the hint, or a fixed placeholder when
			// that value is empty. Entries with any other key are ignored.
			for (MaterialOptionInfo.AttributesEntity.SizeEntity.DimensionsEntity type : mList) {
				if (type.getKey().equals("length")) {
					mLengthRow.setVisibility(View.VISIBLE);
					mLengthView.setText(type.getName());
					if(!CommonUtil.isEmpty(length)) {
						mLengthInput.setHint(length);
					}
					else {
						mLengthInput.setHint("未录入");
					}
				} else if (type.getKey().equals("width")) {
					mWidthRow.setVisibility(View.VISIBLE);
					mWidthView.setText(type.getName());
					if(!CommonUtil.isEmpty(width)) {
						mWidthInput.setHint(width);
					}
					else {
						mWidthInput.setHint("未录入");
					}
				} else if (type.getKey().equals("height")) {
					mHeightRow.setVisibility(View.VISIBLE);
					mHeightView.setText(type.getName());
					if(!CommonUtil.isEmpty(height)) {
						mHeightInput.setHint(height);
					}
					else {
						mHeightInput.setHint("未录入");
					}
				}
			}
		}
		
		MyOnClickLietener lietener = new MyOnClickLietener();
		mBack.setOnClickListener(lietener);
		mConfirmBtn.setOnClickListener(lietener);
	}
	
	/**
	 * Hides the progress bar and builds the summary. For each dimension a typed value wins and is
	 * also put as its own extra; otherwise the original value is only shown in the text. Example:
	 * newLength "120", newWidth empty with width "50", height and newHeight empty give the extra
	 * length=120 and the result "长：120mm 宽：50mm ".
	 */
	public void onSuccess() {
		mLoadingView.setVisibility(View.GONE);
		Intent data = new Intent();
		StringBuffer buffer = new StringBuffer("");
		//在需要到服务器端更新时，三个不为空的项，不为null时传递到数据中
		if(!CommonUtil.isEmpty(newLength) && newLength != null) {
			data.putExtra("length", newLength);
			buffer.append("长：");
			buffer.append(newLength);
			buffer.append("mm ");
		}
		else if (!CommonUtil.isEmpty(length) && length != null) {
			buffer.append("长：");
			buffer.append(length);
			buffer.append("mm ");
		}
		
		if(!CommonUtil.isEmpty(newWidth) && newWidth != null) {
			data.putExtra("width", newWidth);
			buffer.append("宽：");
			buffer.append(newWidth);
			buffer.append("mm ");
		}
		else if (!CommonUtil.isEmpty(width) && width != null) {
			buffer.append("宽：");
			buffer.append(width);
			buffer.append("mm ");
		}
		
		if(!CommonUtil.isEmpty(newHeight) && newHeight != null) {
			data.putExtra("height", newHeight);
			buffer.append("高：");
			buffer.append(newHeight);
			buffer.append("mm ");
		}
		else if (!CommonUtil.isEmpty(height) && height != null) {
			buffer.append("高：");
			buffer.append(height);
			buffer.append("mm ");
		}
		
		returnStr = buffer.toString();
		data.putExtra("result", returnStr);
		setResult(RESULT_OK, data);
		finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); //统计页面
		MobclickAgent.onResume(this);
    }

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); // 保证onPageEnd在onPause之前调用
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Receives the outcome of the update post. A what of 404 shows the URL-error toast, 100 the
	 * network-error toast, and 200 carries the response body in obj. Only a 200 reply that
	 * JsonParser.isSuccess accepts reaches onSuccess; every other case also ends in the failure
	 * toast, so the 404 and 100 cases show two toasts.
	 */
	Handler saveHand = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = null;
			if (msg.what == HttpStatus.SC_NOT_FOUND) {
				Toast.makeText(EditMaterialSizeActivity.this, getResources().getString(R.string.url_address_error),
					Toast.LENGTH_SHORT).show();

			} else if (msg.what == 100) {
				Toast.makeText(EditMaterialSizeActivity.this, getResources().getString(R.string.network_error),
					Toast.LENGTH_SHORT).show();

			} else if (msg.what == 200) {
				result = (String) msg.obj;
			}
			
			if(result != null) {
				if (JsonParser.isSuccess(result)) {
					onSuccess();
					Toast.makeText(EditMaterialSizeActivity.this, getResources().getString(R.string.success_update_material_size),
							Toast.LENGTH_SHORT)
					  .show();
				} else {
					Toast.makeText(EditMaterialSizeActivity.this, getResources().getString(R.string.error_update_material_size),
							Toast.LENGTH_SHORT)
					.show();
				}
			}
			else {
				Toast.makeText(EditMaterialSizeActivity.this, getResources().getString(R.string.error_update_material_size),
						Toast.LENGTH_SHORT)
				.show();
			}
		}
	};
	
	/**
	 * Returns the activity as a Context so the inner listener can build toasts without qualifying
	 * this.
	 */
	protected Context getActivity() {
		return this;
	}
	
	protected class MyOnClickLietener implements OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch(id) {
			case R.id.header_back:
				finish();
				break;
			case R.id.confirm:
				// Captured before any check, so onSuccess later sees exactly what was typed in
				// each field.
				newLength = mLengthInput.getText().toString();
				newWidth = mWidthInput.getText().toString();
				newHeight = mHeightInput.getText().toString();
				//三项都为空，提示未填写内容
				if(CommonUtil.isEmpty(newLength) && CommonUtil.isEmpty(newWidth) && CommonUtil.isEmpty(newHeight)) {
					Toast.makeText(getActivity(), "您还没有填写修改内容",
						Toast.LENGTH_SHORT).show();
					return;
				}
				
				//当URL或者Id为空时，仅在页面显示长宽高即可
				if(CommonUtil.isEmpty(url) || CommonUtil.isEmpty(mId))
				{
					onSuccess();
				}
				else {
					// The id is always sent, and each dimension only when typed; the earlier empty
					// check means at least one dimension goes along with the id.
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					//首先添加上Id
					params.add(new BasicNameValuePair("id", mId));
					//三项不为空且不为null的数据，添加到服务器端更新数据
					if(!CommonUtil.isEmpty(newLength) && newLength != null) {
						params.add(new BasicNameValuePair("length", newLength));
					}
					
					if(!CommonUtil.isEmpty(newWidth) && newWidth != null) {
						params.add(new BasicNameValuePair("width", newWidth));
					}
					
					if(!CommonUtil.isEmpty(newHeight) && newHeight != null) {
						params.add(new BasicNameValuePair("height", newHeight));
					}
					AppLog.LOG(TAG, url);
					try {
						mLoadingView.setVisibility(View.VISIBLE);
						// The post runs on the thread pool and reports back through saveHand; the
						// progress bar stays visible until onSuccess hides it.
						ThreadPoolUtils.execute(new HttpPostThread(saveHand,url, params, 0));
					} catch (Exception e) {
						Log.e(TAG, "URL encoding error");
					}	
				}
				break;
			default:
				break;
			};
		}
		
	}
}
