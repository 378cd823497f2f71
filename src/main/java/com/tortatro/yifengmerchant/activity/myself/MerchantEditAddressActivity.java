/*
 * Creates or updates one merchant address, or deletes it, and reports back to the screen that
 * opened it. Whether an address_info extra is present picks the mode: absent means add, and
 * present means edit, with the server id kept in mId. A pick from MallSelectionActivity replaces
 * mAddressInfo and mMallId. Saving posts the mall id and the typed address to the add or update
 * endpoint, and on success returns mAddressInfo as mall_data. Deleting posts the id, then on
 * success broadcasts refresh actions and closes without setting a result.
 */
package com.tortatro.yifengmerchant.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.BaseActivity;
import com.tortatro.yifengmerchant.model.AddressInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MerchantEditAddressActivity extends BaseActivity {

	private static final String TAG = "MerchantEditAddressActivity";

    private static final int MALL_SELECTION_ACTIVITY = 1;

    private ImageView mBack;
    private TextView mHeaderTitleTV;
    private EditText mMallAddresET, mMallNameET;
    private Button mDelBtn;

    /**
     * Read with a false default; it only changes the view setup in initView: read-only fields and
     * a hidden save when true.
     */
    private boolean  isCertified = false;

    /**
     * The mall id that saveMallInfo sends; it comes from the passed address or from the mall
     * picker.
     */
    private String mMallId;
    private AddressInfo mAddressInfo;
    private ProgressBar mLoadingView;

    /**
     * Kept apart from mAddressInfo because a mall pick replaces that object, and the update and
     * delete requests both need this id.
     */
    private String mId;
    /**
     * Decided once in onCreate; true picks the add endpoint and skips the id reset after a mall
     * pick.
     */
    private boolean isAddressAdded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_address);

        isCertified = getIntent().getBooleanExtra("is_certified", false);

        mAddressInfo = (AddressInfo) getIntent().getSerializableExtra("address_info");
        if (mAddressInfo != null) {
            mId = mAddressInfo.getId();
        } else {
            isAddressAdded = true;
        }

		initView();
	}

	/** UI init */
	private void initView() {
        mLoadingView = (ProgressBar)findViewById(R.id.loading);
        mDelBtn = (Button) findViewById(R.id.del_btn);
        // Only an existing address can be deleted, so the delete button appears only in edit mode.
        if (mAddressInfo != null) { 
            mDelBtn.setVisibility(View.VISIBLE);
        }
		mBack = (ImageView) findViewById(R.id.header_back);
        mMallAddresET = (EditText) findViewById(R.id.address_name);
        mMallNameET = (EditText) findViewById(R.id.mall_name);
        mHeaderTitleTV = (TextView) findViewById(R.id.header_title);

        if (mAddressInfo != null) {
            mMallId = mAddressInfo.getMallId();
            if (!isAddressAdded) {
                // An empty mall name is shown as the fixed label 非卖场, the same label
                // onActivityResult compares against.
                if (CommonUtil.isEmpty(mAddressInfo.getMallName())) {
                    mMallNameET.setText("非卖场");
                } else {
                    mMallNameET.setText(mAddressInfo.getMallName());
                }
            }
            mMallAddresET.setText(mAddressInfo.getAddress());
        }

        // Certified addresses are view-only: both fields are disabled and the next and save
        // controls are hidden.
        if(isCertified) {
            mHeaderTitleTV.setText(getResources().getString(R.string.modify_address));
            mMallNameET.setEnabled(false);
            mMallAddresET.setEnabled(false);
            findViewById(R.id.address_next).setVisibility(View.GONE);
            findViewById(R.id.save_data).setVisibility(View.GONE);
        } else {
            mHeaderTitleTV.setText(getResources().getString(R.string.create_address));
            mMallNameET.setEnabled(true);
            mMallAddresET.setEnabled(true);
        }

        MyOnClickLietener onClickLietener = new MyOnClickLietener();

        findViewById(R.id.save_data).setOnClickListener(onClickLietener);
        // Tapping the mall name field opens the mall picker, whose result fills both fields.
        mMallNameET.setOnClickListener(onClickLietener);

        mBack.setOnClickListener(onClickLietener);
	}

	private class MyOnClickLietener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
                case R.id.header_back:
                    MerchantEditAddressActivity.this.finish();
                    break;
                case R.id.save_data:
                    saveMallInfo();
                    break;
                case R.id.mall_name:
                    Intent intent = new Intent(MerchantEditAddressActivity.this, MallSelectionActivity.class);
                    startActivityForResult(intent, MALL_SELECTION_ACTIVITY);
                    break;
			}
		}
	}

    private void saveMallInfo() {
        // The spinner is hidden again only on a successful reply.
        mLoadingView.setVisibility(View.VISIBLE);

        String merchantId = AuthUtil.getUserId(MerchantEditAddressActivity.this);
        String address = mMallAddresET.getText().toString();
        String urlStr = "https://api.merchant-service.example/material/merchant/updateAddress";
        List<NameValuePair> parameter = new ArrayList<NameValuePair>();

        // Add mode sends merchantId from AuthUtil to addAddress, and edit mode sends the address
        // id to updateAddress. Both then add mallId and address, so an edit posts id, mallId and
        // address in that order.
        if (isAddressAdded) {
            urlStr = "https://api.merchant-service.example/material/merchant/addAddress";
            parameter.add(new BasicNameValuePair("merchantId", merchantId));
        } else {
            parameter.add(new BasicNameValuePair("id", mId));
        }
        parameter.add(new BasicNameValuePair("mallId", mMallId));
        parameter.add(new BasicNameValuePair("address", address));

        AppLog.LOG(TAG, "create or update a mall, parameter is " + parameter.toString());

        // The reply arrives on handForSaveMall, which is created with the activity on the main
        // thread, so it can touch views directly.
        HttpPostThread thread = new HttpPostThread(handForSaveMall, urlStr, parameter, 0);
        ThreadPoolUtils.execute(thread);
    }

    Handler handForSaveMall = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = CommonUtil.getResponseData(MerchantEditAddressActivity.this, msg);
            AppLog.LOG(TAG, "create or update a mall, result is " + result);
            if (result != null) {
                if (JsonParser.isSuccess(result)) {
                    mLoadingView.setVisibility(View.GONE);

                    Toast.makeText(MerchantEditAddressActivity.this,
                            getResources().getString(R.string.add_product_success), Toast.LENGTH_SHORT).show();
                    // 地址由用户输入，回写到返回的地址信息中
                    if (mAddressInfo != null) {
                        mAddressInfo.setAddress(mMallAddresET.getText().toString());
                    }

                    // MerchantAddressActivity merges mall_data by mall id; in add mode with no
                    // mall picked, mAddressInfo is still null, and that screen skips a null
                    // result.
                    Intent data = new Intent();
                    data.putExtra("mall_data", mAddressInfo);
                    setResult(RESULT_OK, data);
                    MerchantEditAddressActivity.this.finish();
                } else {
                    // On failure the server's own error text from the reply is shown.
                    String errMessage = JsonParser.getErrMessage(result);
                    Toast.makeText(MerchantEditAddressActivity.this, errMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 0 is RESULT_CANCELED, so backing out of the picker leaves the current mall and fields
        // unchanged.
        if (resultCode == 0) {
            return;
        }

        switch (requestCode) {
            case MALL_SELECTION_ACTIVITY:

                // Replaces the edited record with the selected mall's info. In edit mode its id is
                // reset to the one kept in mId, which is what the update sends.
                mAddressInfo = (AddressInfo) data.getSerializableExtra("address_info");
                if (!isAddressAdded) {
                    mAddressInfo.setId(mId);
                }
                // Updated so the next save sends the newly picked mall.
                mMallId = mAddressInfo.getMallId();

                mMallNameET.setText(mAddressInfo.getMallName());
                // The old address text is cleared because it belonged to the previous mall.
                mMallAddresET.setText("");
                // For the non-mall label, the address hint asks for a detailed location instead.
                if ("非卖场".equals(mAddressInfo.getMallName())) {
                    mMallAddresET.setHint("请填写详细位置信息");
                }

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * Remove address
     * 
     * @param v
     *            View
     */
    public void removeAddress(View v) {
        // Only mId is sent; the request can only be reached in edit mode, where mId was set from
        // the passed address.
        mLoadingView.setVisibility(View.VISIBLE);
        List<NameValuePair> parameter = new ArrayList<NameValuePair>();
        parameter.add(new BasicNameValuePair("id", mId));
        AppLog.LOG(TAG, "https://api.merchant-service.example/material/merchant/removeAddress" + "   " + mId);

        String url = "https://api.merchant-service.example/material/merchant/removeAddress";
        HttpPostThread delThread = new HttpPostThread(handForDelAddress, url, parameter, 0);
        ThreadPoolUtils.execute(delThread);
    }

    Handler handForDelAddress = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = null;

            // Codes 404 and 100 show their own toast and leave result null, so the generic delete
            // error toast follows as well; only 200 carries the reply text in obj.
            if (msg.what == 404) {
                Toast.makeText(MerchantEditAddressActivity.this,
                        getResources().getString(R.string.url_address_error), Toast.LENGTH_SHORT)
                        .show();
            } else if (msg.what == 100) {
                Toast.makeText(MerchantEditAddressActivity.this, getResources().getString(R.string.network_error),
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == 200) {
                result = (String) msg.obj;
            }

            if (result != null) {
                if (JsonParser.isSuccess(result)) {
                    mLoadingView.setVisibility(View.GONE);
                    //发送广播
                    Intent intent =new Intent("com.tortatro.yifengmerchant.refresh.address");
                    sendBroadcast(intent);
                    Intent intent2 =new Intent("com.tortatro.yifengmerchant.refresh.material");
                    sendBroadcast(intent2);
                    finish();
                } else {
                    Toast.makeText(MerchantEditAddressActivity.this,
                            getResources().getString(R.string.err_delete_address), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(MerchantEditAddressActivity.this,
                        getResources().getString(R.string.err_delete_address), Toast.LENGTH_SHORT).show();
            }
        }
    };
}
