/*
 * Edits a single text value and returns it to the caller, or first sends it to a server. The
 * caller sets the starting text, title, hint, input type, length limit, an optional regex with its
 * message, a multiline flag and an optional update URL through extras. On confirm, the text is
 * checked in order: it must be non-empty, it must pass the phone check when the title is the
 * contact-phone label, and it must match the regex. The first failure shows a toast and stops.
 * Without a URL, onSuccess returns the text at once; with one, the URL-encoded text is appended to
 * the URL and posted on the thread pool.
 */
package com.tortatro.yifengmerchant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.regex.Pattern;

public class SimpleInputPopoverActivity extends  BaseActivity {

	private static final String TAG = SimpleInputPopoverActivity.class.getSimpleName();

	protected String url;
	protected String mInputText;
	
	protected ImageView mBack;
	protected TextView mConfirmBtn;
	
	protected String hint;
	protected boolean multiline;
	protected int multiline_height;
	protected EditText mInputTextView;
	protected int inputLength;
	protected String title;
	
	protected TextView mTitleTextView;
	
	protected int inputType;
	protected String patternStr;
	protected String patternHint;
	
    protected EditText mInputUnitTextView;
    private ProgressBar mLoadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_brand);
		initView();
	}
		
	protected void initView() {
	    mLoadingView = (ProgressBar) findViewById(R.id.loading);
		mInputText = getIntent().getStringExtra("input_text");
		url = getIntent().getStringExtra("upd_url");
		multiline = getIntent().getBooleanExtra("multiline", false);
		hint = getIntent().getStringExtra("hint");
		title = getIntent().getStringExtra("title");
		// Defaults are phone input and a 30-character limit; passing 0 for "input_length" removes
		// the limit.
		inputType = getIntent().getIntExtra("input_type", InputType.TYPE_CLASS_PHONE);
		inputLength = getIntent().getIntExtra("input_length", 30);
		AppLog.LOG(TAG, "input type: " + inputType);
		patternStr = getIntent().getStringExtra("patternStr");
		patternHint = getIntent().getStringExtra("patternHint");
		mBack = (ImageView) findViewById(R.id.header_back);
		
		mInputTextView = (EditText) findViewById(R.id.input_text);
		mConfirmBtn = (TextView)findViewById(R.id.confirm);
		mInputTextView.setInputType(inputType);
		if (multiline) {
			mInputTextView.setSingleLine(false);
			// The height extra is in dp, converted to pixels, and defaults to 100dp.
			multiline_height = CommonUtil.dip2px(this, getIntent().getIntExtra("multiline_height", 100));
			mInputTextView.setHeight(multiline_height);
		} 
		if (inputLength != 0) {
			mInputTextView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(inputLength)});
			if (!CommonUtil.isEmpty(mInputText)) {
				// Text longer than the limit is cut to fit. For example, with a limit of 30 and a
				// 35-character text, the first 30 characters are shown and the cursor is placed at
				// 30.
				if (mInputText.length() <= inputLength) {
					mInputTextView.setText(mInputText);
					mInputTextView.setSelection(mInputText.length());
				} else {
					mInputTextView.setText(mInputText.substring(0, inputLength));
					mInputTextView.setSelection(inputLength);
				}
			}
		} else {
			if (!CommonUtil.isEmpty(mInputText)) {
				mInputTextView.setText(mInputText);
				mInputTextView.setSelection(mInputText.length());
			}
		}
		if (!CommonUtil.isEmpty(hint)) {
			mInputTextView.setHint(hint);
		}
		mTitleTextView = (TextView)findViewById(R.id.title);
		mTitleTextView.setText(title);
		MyOnClickLietener lietener = new MyOnClickLietener();
		mBack.setOnClickListener(lietener);
		mConfirmBtn.setOnClickListener(lietener);
	}

	public void onSuccess() {
        mLoadingView.setVisibility(View.GONE);
		Intent intent = new Intent();
		// mInputText holds the text read on confirm, so the caller gets exactly the value that
		// passed validation.
		intent.putExtra("result", mInputText);
        setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart( TAG ); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd( TAG);
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Gives the inner listener a Context for its toasts; subclasses can override it.
	 */
	protected Context getActivity() {
		return this;
	}
	
	protected class MyOnClickLietener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.header_back:
				finish();
				break;
			case R.id.confirm:
				mInputText = mInputTextView.getText().toString();
				if (CommonUtil.isEmpty(mInputText)) {
					Toast.makeText(getActivity(), "您还没有填写修改内容",
							Toast.LENGTH_SHORT).show();
					break;
				}
				// An exact string match on the title decides whether the phone-number check
				// applies.
				if ("联系电话".equals(title) && !CommonUtil.checkString(mInputText)) {
					Toast.makeText(getActivity(), "请输入正确的电话号码",
							Toast.LENGTH_SHORT).show();
					break;
				}
				if (!CommonUtil.isEmpty(patternStr)) {
					// matches() requires the whole text to fit the pattern, not just part of it.
					if (!Pattern.compile(patternStr).matcher(mInputText).matches()) {
						Toast.makeText(getActivity(), patternHint,
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
				if (CommonUtil.isEmpty(url)) {
					onSuccess();
				} else {
					// The params list is empty; the value travels only in the URL. For example, a
					// URL ending in "name=" with the text "a b" becomes "name=a+b", because
					// URLEncoder encodes a space as '+'.
					ArrayList params = new ArrayList<>();
					try {
						AppLog.LOG(TAG, "update url is: " + url + mInputText);
						mLoadingView.setVisibility(View.VISIBLE);
						ThreadPoolUtils.execute(new HttpPostThread(
								new SimpleInputSubmitHandler(SimpleInputPopoverActivity.this, "0"), url + URLEncoder.encode(mInputText, "UTF-8"), params, 0));
					} catch (UnsupportedEncodingException e) {
						// UTF-8 is always supported by Java, so this branch is not reached in
						// practice.
						Log.e(TAG, "URL encoding error");
					}
				}
				break;
			}
		}
	}

}
