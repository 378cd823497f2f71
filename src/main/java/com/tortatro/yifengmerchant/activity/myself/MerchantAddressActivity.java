/*
 * Shows a merchant's addresses in a list, opens the edit screen to add or change one, deletes rows
 * through a server request, and hands the updated list back to the caller. The list arrives as a
 * serialized string extra and is copied into mMerchantAddress. That one list backs the adapter,
 * absorbs edit results in onActivityResult, loses rows on confirmed deletes, and is serialized
 * back when the screen closes. Delete replies come through a per-request Handler that records its
 * item before delegating to handForDeleteConfig.
 */
package com.tortatro.yifengmerchant.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.BaseActivity;
import com.tortatro.yifengmerchant.adapter.MerchantAddressAdapter;
import com.tortatro.yifengmerchant.model.AddressInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MerchantAddressActivity extends BaseActivity {

	private static final String TAG = "MerchantAddressActivity";

	private ImageView mBack;

	private ListView mMerchantAddressView;
	private MerchantAddressAdapter mAdapter;

	/**
	 * Backs the adapter and every handler, and is changed in place and never reassigned, so
	 * notifyDataSetChanged is enough to redraw after each change.
	 */
	private List<AddressInfo> mMerchantAddress = new ArrayList<AddressInfo>();

	private ProgressBar mLoadingView;

	/** The row whose delete request has just been answered. */
	private AddressInfo mDelItem;
	/**
	 * Used for both editing and adding; onActivityResult never checks the request code, so both
	 * kinds of result go through the same merge.
	 */
	private static final int ADD_MERCHANT_ADDRESS = 1;

    /**
     * When true, row taps don't open the editor, the add button is not made visible, and deletes
     * are refused with a toast.
     */
    private boolean isCertified = false;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_merchant_address);

        String merchantAddress = getIntent().getStringExtra("address_array");
        // The string is what CommonUtil.Object2String produces, as goBackWindow does on return; if
        // this yields null the screen starts with an empty list.
        List<AddressInfo> merchantAddressList = (List<AddressInfo>) CommonUtil.String2Object(merchantAddress);

        if (merchantAddressList != null) {
            for (AddressInfo addressInfo : merchantAddressList) {
                mMerchantAddress.add(addressInfo);
            }
        }

        isCertified = getIntent().getBooleanExtra("is_certified", false);

        initView();
	}


	/** UI init */
	private void initView() {

		mBack = (ImageView) findViewById(R.id.header_back);
		mMerchantAddressView = (ListView) findViewById(R.id.list);
		mLoadingView = (ProgressBar)findViewById(R.id.loading);

		mAdapter = new MerchantAddressAdapter(mMerchantAddress, MerchantAddressActivity.this, new MerchantAddressAdapter.TypeConfigListener() {

            @Override
            public void deleteTypeConfig(int position) {
                // The swiped row is closed and the request sent, but the row stays in the list
                // until the server confirms.
                if(!isCertified) {
                    mAdapter.closeItem(position);
                    deleteAddressById(position);
                } else {
                    Toast.makeText(MerchantAddressActivity.this,
                            "认证中或已认证，不能删除地址", Toast.LENGTH_SHORT).show();
                }

            }
        });
		mMerchantAddressView.setAdapter(mAdapter);

        if(! isCertified) {
            // The tapped AddressInfo goes to the editor as address_info, and its presence there
            // switches that screen to update mode.
            mMerchantAddressView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AddressInfo item = mMerchantAddress.get(position);
                    Intent intent = new Intent(MerchantAddressActivity.this, MerchantEditAddressActivity.class);
                    intent.putExtra("address_info", item);
                    startActivityForResult(intent, ADD_MERCHANT_ADDRESS);
                }
            });
            findViewById(R.id.add_merchant_address).setVisibility(View.VISIBLE);
        }

        MyOnClickLietener onClickLietener = new MyOnClickLietener();
		mBack.setOnClickListener(onClickLietener);
        // The listener is attached even when certified; whether the button can be tapped then
        // depends on its layout visibility.
        findViewById(R.id.add_merchant_address).setOnClickListener(onClickLietener);
	}

	private class MyOnClickLietener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.header_back:
				goBackWindow();
				break;
            case R.id.add_merchant_address:
                Intent intent = new Intent(MerchantAddressActivity.this, MerchantEditAddressActivity.class);
                startActivityForResult(intent, ADD_MERCHANT_ADDRESS);
                break;
			default:
				break;
			}
		}
	}

	private void goBackWindow() {
		if (mMerchantAddress != null) {
			Intent returnIntent = new Intent();
			// The caller can rebuild this string with String2Object; it holds every merged edit
			// and confirmed deletion made here.
			String addressStr = CommonUtil.Object2String(mMerchantAddress);
			returnIntent.putExtra("address_list", addressStr);
			setResult(RESULT_OK, returnIntent);
		}
		MerchantAddressActivity.this.finish();
	}

    /**
     * delete the address at the given list position
     *
     * @param id
     *            position of the address in the list
     */
    private void deleteAddressById(int id) {
        // Each request carries its own item, so the reply drops that row wherever it now is.
        final AddressInfo item = mMerchantAddress.get(id);
        if (item != null) {
            List<NameValuePair> parameter = new ArrayList<NameValuePair>();
            parameter.add(new BasicNameValuePair("id", item.getId()));
            AppLog.LOG(TAG, "delete item by typeid, the parameter is " + parameter.toString());

            String url = "https://api.merchant-service.example/material/merchant/removeAddress";
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Must come before the delegation, because the success path reads mDelItem
                    // synchronously within this same call.
                    mDelItem = item;
                    handForDeleteConfig.handleMessage(msg);
                }
            };
            HttpPostThread thread = new HttpPostThread(handler, url, parameter, 0);
            ThreadPoolUtils.execute(thread);
        }
    }

    Handler handForDeleteConfig = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // getResponseData yields the reply text or null; a null or unsuccessful reply leaves
            // the row in place with no message from this handler.
            String result = CommonUtil.getResponseData(MerchantAddressActivity.this, msg);
            AppLog.LOG(TAG, "delete item by typeid, the result is " + result);
            if (result != null) {
                if (JsonParser.isSuccess(result)) {
                    Toast.makeText(MerchantAddressActivity.this,
                            getResources().getString(R.string.remove_type_config_success), Toast.LENGTH_SHORT)
                            .show();
                    updateAddressListView();
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 0 is RESULT_CANCELED, which the editor returns on back and after its own delete, since
        // it sets no result there.
        if (resultCode == 0) {
            return;
        }

        AddressInfo result = (AddressInfo) data.getSerializableExtra("mall_data");
        if (result != null) {
            boolean isContain = false;
            for (AddressInfo item : mMerchantAddress) {
                // Rows match by mall id, not address id: with rows for malls A and B, a result for
                // B rewrites B's address and keeps two rows, while a result for C is appended as a
                // third.
                if (item.getMallId().equals(result.getMallId())) {
                    item.setAddress(result.getAddress());
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                mMerchantAddress.add(result);
            }
        }

        // Also runs when the result was null, which just redraws the unchanged list.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the item of the confirmed request wherever it now is.
     */
    private void updateAddressListView() {
        // Removal is by object, not index, so positions shifted by other deletes since the request
        // was sent don't matter.
        mMerchantAddress.remove(mDelItem);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Routes back through goBackWindow so the current list is returned instead of a plain
        // cancel.
        goBackWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start/end and resume/pause calls are paired under TAG so analytics can time this
        // screen.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }


}
