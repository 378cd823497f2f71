/*
 * Reusable single-field editor: the caller sets the title, hint, input type, maximum length,
 * optional multiline height and an optional regex with its error hint through Intent extras, and
 * initView applies them and pre-fills the current value. On confirm, the listener rejects empty
 * input, runs a phone check when the title is the contact-phone title, then checks the regex. With
 * no update URL it returns the text at once through onSuccess. Otherwise it appends the
 * URL-encoded text to the URL and posts it on the thread pool with a SimpleInputSubmitHandler.
 * onSuccess returns the text under "result" with RESULT_OK and finishes.
 */
package com.tortatro.yifengmerchant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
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
import com.tortatro.yifengmerchant.handler.SimpleInputSubmitHandler;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

/**
 * 修改联系电话的Activity，可复用
 *
 */
public class EditPostSaleActivity extends BaseActivity {
	private static final String TAG = EditPostSaleActivity.class.getSimpleName();
	
	protected ImageView mBack;		
	protected TextView mConfirmBtn;
	
	protected LinearLayout mOptionalTags;
	
	private ProgressBar mLoadingView;
	
	protected String mInputText;
	protected TextView mTitleTextView;
	protected EditText mInputTextView;
	
	protected String title;
	protected String hint;
	/**
	 * Multiline field height in pixels, converted from the dp value in the "multiline_height"
	 * extra, which defaults to 100.
	 */
	protected int multiline_height;
	
	protected String url;
	protected String patternStr;
	protected String patternHint;
	
	protected int inputType;
	/**
	 * Maximum number of characters; 0 turns off both the length filter and the cutting of the
	 * initial text.
	 */
	protected int inputLength;
	//条目是否多行输入
	protected boolean multiline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_edit_postsale);
		
		initView();
	}
	
	protected void initView() {
		mLoadingView = (ProgressBar) findViewById(R.id.loading);
		mOptionalTags = (LinearLayout) findViewById(R.id.inputs);
		
		mInputText = getIntent().getStringExtra("input_text");
		url = getIntent().getStringExtra("upd_url");
		multiline = getIntent().getBooleanExtra("multiline", false);
		hint = getIntent().getStringExtra("hint");
		title = getIntent().getStringExtra("title");
		// When the caller omits these extras, the input type defaults to the phone class and the
		// maximum length to 30.
		inputType = getIntent().getIntExtra("input_type", InputType.TYPE_CLASS_PHONE);
		inputLength = getIntent().getIntExtra("input_length", 30);
		
		AppLog.LOG(TAG, "input type: " +inputType);
		patternStr = getIntent().getStringExtra("patternStr");
		patternHint = getIntent().getStringExtra("patternHint");
		
		mBack = (ImageView) findViewById(R.id.header_back);
		mInputTextView = (EditText) findViewById(R.id.input_text);
		mConfirmBtn = (TextView) findViewById(R.id.confirm);
		
		mInputTextView.setInputType(inputType);
		
		//如果是要在多行进行输入
		if(multiline) {
			mInputTextView.setSingleLine(false);
			
			// dip2px converts the dp extra to pixels for this screen, since setHeight expects
			// pixels.
			multiline_height = CommonUtil.dip2px(this,
					getIntent().getIntExtra("multiline_height", 100));
			mInputTextView.setHeight(multiline_height);
		}
		
		//设定最长输入长度
		if (inputLength != 0) {
			mInputTextView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(inputLength)});
			
			if(!CommonUtil.isEmpty(mInputText)) {
				if(mInputText.length() <= inputLength) {
					mInputTextView.setText(mInputText);
					mInputTextView.setSelection(mInputText.length());
				}
				else {
					mInputTextView.setText(mInputText.substring(0, inputLength));
					mInputTextView.setSelection(inputLength);
				}
			}
		}
		else if(!CommonUtil.isEmpty(mInputText)) {
			mInputTextView.setText(mInputText);
			mInputTextView.setSelection(mInputText.length());
		}
		
		if(!CommonUtil.isEmpty(hint)) {
			mInputTextView.setHint(hint);
		}
		
		mTitleTextView = (TextView) findViewById(R.id.title);
		mTitleTextView.setText(title);		
		
		MyOnClickLietener lietener = new MyOnClickLietener();
		mBack.setOnClickListener(lietener);
		mConfirmBtn.setOnClickListener(lietener);
	}
	
	/**
	 * Returns mInputText, which the confirm click has set to the typed text, not the value passed
	 * in.
	 */
	public void onSuccess() {
		mLoadingView.setVisibility(View.GONE);
		Intent data = new Intent();
		data.putExtra("result", mInputText);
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
				mInputText = mInputTextView.getText().toString();
				
				if(CommonUtil.isEmpty(mInputText)) {
					Toast.makeText(getActivity(), "您还没有填写修改内容",
							Toast.LENGTH_SHORT).show();
					return;
				}
				//对联系电话类型的，做特定的验证
				if(title.equals("联系电话") && !CommonUtil.checkString(mInputText)) {
					Toast.makeText(getActivity(), "请输入正确的电话号码",
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				// matches() needs the whole text to fit patternStr, not just a part of it; on
				// failure patternHint is shown as the toast.
				if(!CommonUtil.isEmpty(patternStr)) {
					if(!Pattern.compile(patternStr).matcher(mInputText).matches()) {
						Toast.makeText(getActivity(), patternHint,
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				if (CommonUtil.isEmpty(url)) {
					onSuccess();
				} else {
					
					// The body stays empty because the value travels in the URL, so url is
					// expected to end where the value belongs; URLEncoder turns a space into + and
					// non-ASCII characters into UTF-8 percent escapes.
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					try {
						mLoadingView.setVisibility(View.VISIBLE);
						AppLog.LOG(TAG, "update url is: " + url + mInputText);
						ThreadPoolUtils.execute(new HttpPostThread(
								new SimpleInputSubmitHandler(EditPostSaleActivity.this, "1"), url
										+ URLEncoder.encode(mInputText, "UTF-8"), params, 0));
					} catch (UnsupportedEncodingException e) {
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
