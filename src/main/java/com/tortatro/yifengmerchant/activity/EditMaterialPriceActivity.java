/*
 * Edits a material's sale price (惊爆价), current price (现价) and unit, checks the input, posts it to
 * a server and hands formatted price strings back to the launching screen. onCreate reads id, url,
 * price, originPrice and unit from the Intent and prefills the inputs. The confirm click
 * validates, then calls onSuccess directly when url or id is empty, or posts form parameters on a
 * pool thread whose reply reaches saveHand. saveHand calls onSuccess only when the reply parses as
 * success. onSuccess reads newPrice, newOriginPrice and newUnit, so it depends on the confirm
 * click having set them first.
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
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class EditMaterialPriceActivity extends BaseActivity {

	private ProgressBar mLoadingView;

	private static final String TAG = EditMaterialPriceActivity.class
			.getSimpleName();

	protected ImageView mBack;

	protected TextView mConfirmBtn;

	protected EditText mPriceInput, mOriginPriceInput, mUnitInput;

	/**
	 * The new* fields hold the trimmed input from the latest confirm click; price, originPrice and
	 * unit hold the caller's values and serve as fallbacks when building strings.
	 */
	protected String newPrice, newOriginPrice, newUnit, price, originPrice, unit;

	protected String returnStr;
	protected String mId;
	protected String url;
	/**
	 * Whole-number forms of the two inputs, used only to check that the sale price does not exceed
	 * the current price.
	 */
	protected int priceEnd, originPriceEnd;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);

		// requestWindowFeature must run before setContentView, or Android throws when the feature
		// is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示标题栏
		setContentView(R.layout.activity_edit_price);

		Intent intent = getIntent();
		mId = intent.getStringExtra("id");
		url = intent.getStringExtra("url");
		price = intent.getStringExtra("price");
		originPrice = intent.getStringExtra("originPrice");
		unit = intent.getStringExtra("unit");
		initView();
	}

	protected void initView() {
		mLoadingView = (ProgressBar) findViewById(R.id.loading);

		mBack = (ImageView) findViewById(R.id.header_back);
		mConfirmBtn = (TextView) findViewById(R.id.confirm);
		mPriceInput = (EditText) findViewById(R.id.price_input);
		mOriginPriceInput = (EditText) findViewById(R.id.origin_price_input);
		mUnitInput = (EditText) findViewById(R.id.unit_input);
		// Both price fields take a number-class input type, so the keyboard offers only digits and
		// prices are whole numbers.
		mOriginPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		mPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		mUnitInput.setInputType(InputType.TYPE_CLASS_TEXT);
		if (!CommonUtil.isEmpty(price)) {
			mPriceInput.setText(price);
		}
		if (!CommonUtil.isEmpty(originPrice)) {
			mOriginPriceInput.setText(originPrice);
		}
		if (!CommonUtil.isEmpty(unit)) {
			mUnitInput.setText(unit);
		}
		// One listener instance serves both views and picks the action by view id.
		MyOnClickLietener lietener = new MyOnClickLietener();
		mBack.setOnClickListener(lietener);
		mConfirmBtn.setOnClickListener(lietener);

	}

	protected class MyOnClickLietener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.confirm:
				newPrice = mPriceInput.getText().toString().trim();
				newOriginPrice = mOriginPriceInput.getText().toString().trim();
				newUnit = mUnitInput.getText().toString().trim();

				if (null == newPrice || "".equals(newPrice)) {
					Toast.makeText(getApplicationContext(), "请输入惊爆价", 0)
							.show();
					return;
				}
				if (null == newOriginPrice || "".equals(newOriginPrice)) {
					Toast.makeText(getApplicationContext(), "请输入现价", 0).show();
					return;
				}
				if (null == newUnit || "".equals(newUnit)) {
					Toast.makeText(getApplicationContext(), "请输入单位", 0).show();
					return;
				}
				if (newUnit.length() > 5) {
					Toast.makeText(getApplicationContext(), "单位最多为5位数，请重新输入",
							0).show();
					return;
				}
				// A leading zero rejects both "0" and "05", so every accepted price is at least 1.
				if (newPrice.startsWith("0") || newOriginPrice.startsWith("0")) {
					Toast.makeText(getApplicationContext(), "请输入正确的单价", 0)
							.show();
					return;
				}
				if (CommonUtil.isEmpty(newPrice)
						&& CommonUtil.isEmpty(newOriginPrice)
						&& CommonUtil.isEmpty(newUnit)) {
					Toast.makeText(getActivity(), "您还没有填写修改内容",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Nine digits is at most 999999999, below Integer.MAX_VALUE (10 digits), so
				// parseInt below cannot overflow and can fail only on non-digit text.
				if (newPrice.length() > 9 || newOriginPrice.length() > 9) {
					Toast.makeText(getActivity(), "价格最多9位数，请重新输入",
							Toast.LENGTH_SHORT).show();
					return;
				}

				try {
					priceEnd = Integer.parseInt(newPrice);
				} catch (NumberFormatException e) {
					Toast.makeText(getActivity(), "请输入正确的价格",
							Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					originPriceEnd = Integer.parseInt(newOriginPrice);
				} catch (NumberFormatException e) {
					Toast.makeText(getActivity(), "请输入正确的价格",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Equal prices pass. A sale price of 80 against a current price of 100 passes,
				// while 120 against 100 is rejected.
				if (priceEnd > originPriceEnd) {
					Toast.makeText(getActivity(), "商品惊爆价不可大于现价",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// With no endpoint or no record id there is nothing to post, so the entered values
				// are returned to the caller at once.
				if (CommonUtil.isEmpty(url) || CommonUtil.isEmpty(mId)) {
					onSuccess();
					return;
				}
				List<BasicNameValuePair> parames = new ArrayList<BasicNameValuePair>();
				parames.add(new BasicNameValuePair("id", mId));
				// Each price is sent with its unit appended. For example, "80" with unit "kg"
				// becomes "80元/kg". The new unit comes first, then the caller's unit, then a bare
				// "元".
				if (!CommonUtil.isEmpty(newPrice) && newPrice != null) {
					StringBuffer sBuffer = new StringBuffer(newPrice);
					if (!CommonUtil.isEmpty(newUnit) && newUnit != null) {
						sBuffer.append("元/");
						sBuffer.append(newUnit);
					} else if (!CommonUtil.isEmpty(unit) && unit != null) {
						sBuffer.append("元/");
						sBuffer.append(unit);
					} else {
						sBuffer.append("元");
					}
					parames.add(new BasicNameValuePair("price", sBuffer
							.toString()));
				}
				if (!CommonUtil.isEmpty(newOriginPrice)
						&& newOriginPrice != null) {
					StringBuffer sBuffer = new StringBuffer(newOriginPrice);
					if (!CommonUtil.isEmpty(newUnit) && newUnit != null) {
						sBuffer.append("元/");
						sBuffer.append(newUnit);
					} else if (!CommonUtil.isEmpty(unit) && unit != null) {
						sBuffer.append("元/");
						sBuffer.append(unit);
					} else {
						sBuffer.append("元");
					}
					parames.add(new BasicNameValuePair("originPrice", sBuffer
							.toString()));
				}
				AppLog.LOG(TAG, url);
				AppLog.LOG(TAG, parames.toString());
				try {
					// The progress bar is shown before posting, and onSuccess hides it again.
					mLoadingView.setVisibility(View.VISIBLE);
					// The worker thread posts its outcome back to saveHand, so UI updates happen
					// in handleMessage rather than on the pool thread.
					ThreadPoolUtils.execute(new HttpPostThread(saveHand, url,
							parames, 0));
				} catch (Exception e) {
					Log.e(TAG, "URL encoding error");
				}
				break;
			case R.id.header_back:
				finish();
				break;
			}
		}
	}

	/**
	 * A Handler built with no Looper argument binds to the thread that creates the activity, so
	 * handleMessage runs on the UI thread. Code 404 and code 100 each show their own toast, and
	 * code 200 carries the reply text in obj.
	 */
	Handler saveHand = new Handler() {
		@Override
		public void handleMessage(Message paramAnonymousMessage) {
			super.handleMessage(paramAnonymousMessage);
			String str = null;
			if (paramAnonymousMessage.what == 404)
				Toast.makeText(EditMaterialPriceActivity.this,
						getResources().getString(R.string.url_address_error), 0)
						.show();
			else {
				if (paramAnonymousMessage.what == 100)
					Toast.makeText(EditMaterialPriceActivity.this,
							getResources().getString(R.string.network_error), 0)
							.show();
				else if (paramAnonymousMessage.what == 200) {
					str = (String) paramAnonymousMessage.obj;
				}
			}
			// For 404, 100 or any other code, str stays null. That path shows the update-error
			// toast as well, so failures can produce two toasts.
			if (str != null) {
				// onSuccess finishes the activity; the success toast that follows uses the
				// application-wide toast queue and still appears.
				if (JsonParser.isSuccess(str)) {
					onSuccess();
					Toast.makeText(
							EditMaterialPriceActivity.this,
							getResources().getString(
									R.string.success_update_material_price), 0)
							.show();
				} else {
					Toast.makeText(
							EditMaterialPriceActivity.this,
							getResources().getString(
									R.string.error_update_material_price), 0)
							.show();
				}
			} else {
				Toast.makeText(
						EditMaterialPriceActivity.this,
						getResources().getString(
								R.string.error_update_material_price), 0)
						.show();
			}
		}
	};

	/**
	 * For each price, the new value is used first, then the caller's value. For the unit, the new
	 * unit is used first, then the caller's unit, else just "元". If both values for a price are
	 * empty, that price's extra is left out. It is reached from the click path and from saveHand.
	 */
	public void onSuccess() {
		mLoadingView.setVisibility(View.GONE);
		Intent intent = new Intent();
		StringBuffer priceBuffer = new StringBuffer("");
		StringBuffer originPriceBuffer = new StringBuffer("");
		if (!CommonUtil.isEmpty(newPrice) && newPrice != null) {
			if (!CommonUtil.isEmpty(newUnit) && newUnit != null) {
				priceBuffer.append(newPrice);
				priceBuffer.append("元/");
				priceBuffer.append(newUnit);
			} else if (!CommonUtil.isEmpty(unit) && unit != null) {
				priceBuffer.append(newPrice);
				priceBuffer.append("元/");
				priceBuffer.append(unit);
			} else {
				priceBuffer.append(newPrice);
				priceBuffer.append("元");
			}
			intent.putExtra("price", priceBuffer.toString());
		} else if (!CommonUtil.isEmpty(price) && price != null) {
			if (!CommonUtil.isEmpty(newUnit) && newUnit != null) {
				priceBuffer.append(price);
				priceBuffer.append("元/");
				priceBuffer.append(newUnit);
			} else if (!CommonUtil.isEmpty(unit) && unit != null) {
				priceBuffer.append(price);
				priceBuffer.append("元/");
				priceBuffer.append(unit);
			} else {
				priceBuffer.append(price);
				priceBuffer.append("元");
			}
			intent.putExtra("price", priceBuffer.toString());
		}
		if (!CommonUtil.isEmpty(newOriginPrice) && newOriginPrice != null) {
			if (!CommonUtil.isEmpty(newUnit) && newUnit != null) {
				originPriceBuffer.append(newOriginPrice);
				originPriceBuffer.append("元/");
				originPriceBuffer.append(newUnit);
			} else if (!CommonUtil.isEmpty(unit) && unit != null) {
				originPriceBuffer.append(newOriginPrice);
				originPriceBuffer.append("元/");
				originPriceBuffer.append(unit);
			} else {
				originPriceBuffer.append(newOriginPrice);
				originPriceBuffer.append("元");
			}
			intent.putExtra("originPrice", originPriceBuffer.toString());
		} else if (!CommonUtil.isEmpty(originPrice) && originPrice != null) {
			if (!CommonUtil.isEmpty(newUnit) && newUnit != null) {
				originPriceBuffer.append(originPrice);
				originPriceBuffer.append("元/");
				originPriceBuffer.append(newUnit);
			} else if (!CommonUtil.isEmpty(unit) && unit != null) {
				originPriceBuffer.append(originPrice);
				originPriceBuffer.append("元/");
				originPriceBuffer.append(unit);
			} else {
				originPriceBuffer.append(originPrice);
				originPriceBuffer.append("元");
			}
			intent.putExtra("originPrice", originPriceBuffer.toString());
		}
		// The summary looks like "惊爆价:80元/kg 现价:100元/kg". If a price had no value, its label is
		// followed by nothing.
		returnStr = new StringBuffer("惊爆价:").append(priceBuffer)
				.append(" 现价:").append(originPriceBuffer).toString();
		intent.putExtra("result", returnStr);
		AppLog.LOG(TAG, returnStr);
		// The result code and Intent must be set before finish so the caller's onActivityResult
		// receives the extras.
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Umeng page tracking and session timing, paired with the calls in onResume under the same
		// TAG.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	/**
	 * Inside the inner listener, "this" refers to the listener, so this method supplies the
	 * activity as the Context for Toasts.
	 */
	protected Context getActivity() {
		return this;
	}
}
