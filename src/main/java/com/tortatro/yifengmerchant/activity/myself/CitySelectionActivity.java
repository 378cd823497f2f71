/*
 * Lets a merchant pick a city from the server's list of opened cities and save that choice.
 * onCreate reads the current code from the intent and posts the list request. The reply reaches
 * handForCity on the main thread, which refills the list it shares with the adapter and marks the
 * row whose code matches. Tapping a row moves the mark and updates mCityCode and mCityName. The
 * save button posts them, and handForSave returns them to the caller as a result, stores the code
 * locally and closes the screen.
 */
package com.tortatro.yifengmerchant.activity.myself;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.BaseActivity;
import com.tortatro.yifengmerchant.model.CityInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CitySelectionActivity extends BaseActivity {
    private final static String TAG = CitySelectionActivity.class.getSimpleName();

    private ListView mListViewOpened;
    private CityNameAdapter mOpenedAdapter;
    /**
     * Backing list for the opened cities. The adapter holds this same instance, so handlers change
     * it in place and then call notifyDataSetChanged instead of replacing it.
     */
    private List<CityInfo> mListOpened = new ArrayList<>();
    private ImageView mBack;
    private ProgressBar loadingView;
    private ImageView mDelView;
    /**
     * The current choice starts from the intent's city_code, and the name is filled only when a
     * loaded row matches it. Each tap changes both, and they are what the save request and the
     * returned result carry.
     */
    private String mCityName;
    private String mCityCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_city_select);
        mCityCode = getIntent().getStringExtra("city_code");
        // initView must run before the next line, because it is what assigns loadingView.
        initView();

        loadingView.setVisibility(View.VISIBLE);
        //获取已开通的城市列表
        List<NameValuePair> param = new ArrayList<>();
        // No parameters are sent, and the outcome arrives as a Message on handForCity.
        ThreadPoolUtils.execute(new HttpPostThread(handForCity, "https://api.merchant.example/material/main/getOpenCities",
                param, 0));
    }

    private void initView() {
        loadingView = (ProgressBar) findViewById(R.id.loading);
        mBack = (ImageView) findViewById(R.id.header_back);
        mListViewOpened = (ListView) findViewById(R.id.city_name_list_open);
        mOpenedAdapter = new CityNameAdapter(mListOpened, CitySelectionActivity.this);
        mListViewOpened.setAdapter(mOpenedAdapter);
        mListViewOpened.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityInfo cityInfo = mListOpened.get(position);
                if (cityInfo != null) {
                    mCityCode = cityInfo.getCityCode();
                    mCityName = cityInfo.getCityName();

                    // Only one row stays marked: every row is cleared first and then the tapped
                    // one is set. For example, with B marked, tapping C leaves only C marked.
                    for (CityInfo info : mListOpened) {
                        info.setCity_status(false);
                    }

                    cityInfo.setCity_status(true);

                    // Redraws the rows so the check icon follows the new mark, since getView reads
                    // isCity_status for each row.
                    mOpenedAdapter.notifyDataSetChanged();

                }
            }
        });
        MyOnClickLietener onClickLietener = new MyOnClickLietener();
        mBack.setOnClickListener(onClickLietener);
        findViewById(R.id.save_data).setOnClickListener(onClickLietener);
    }




    /**
     * Posts the city code held right now. If the user saves without tapping a row, the code and
     * name of the preselected row are sent back.
     */
    private void saveCityAndBack() {
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        // The request sends the logged-in user's id along with the chosen code, and its outcome
        // goes to handForSave.
        param.add(new BasicNameValuePair("id", AuthUtil.getUserId(this)));
        param.add(new BasicNameValuePair("cityCode", mCityCode));
        ThreadPoolUtils.execute(new HttpPostThread(handForSave,
                "https://api.merchant.example/material/merchant/updateMerchant", param, 0));
    }

    /**
     * Shows each city's name, with a check icon only on the row whose status flag is true.
     */
    private class CityNameAdapter extends BaseAdapter {
        private List<CityInfo> list;
        private Context ctx;

        public CityNameAdapter(List<CityInfo> list, Context ctx) {
            this.list = list;
            this.ctx = ctx;
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, and the click handler indexes the list by position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            final CityInfo cityInfo = this.list.get(position);
            // Rows are recycled: a new row is inflated and its Holder stored as the tag only when
            // convertView is null, and otherwise the cached Holder is reused.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(this.ctx, R.layout.item_city_select, null);
                holder.mSocName = (TextView) convertView.findViewById(R.id.soc_name_text);
                holder.mSelectIcon = (ImageView) convertView.findViewById(R.id.select_icon);
                convertView.setTag(holder);
            } else {
                holder = (CityNameAdapter.Holder) convertView.getTag();
            }
            holder.mSocName.setText(cityInfo.getCityName());

            // Visibility is set in both branches because a recycled row may still show the icon of
            // the city it held before.
            if (cityInfo.isCity_status()) {
                holder.mSelectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mSelectIcon.setVisibility(View.GONE);
            }

            return convertView;
        }

        private class Holder {
            TextView mSocName;
            ImageView mSelectIcon;
        }
    }

    private class MyOnClickLietener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Back closes without saving. Save starts the update request and leaves closing to
            // handForSave.
            int id = v.getId();
            switch (id) {
                case R.id.header_back:
                    finish();
                    break;

                case R.id.save_data:
                    saveCityAndBack();
                    break;
                default:
                    break;
            }

        }
    }

    //获取已开通的城市列表的返回处理
    Handler handForCity = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The spinner is hidden for every reply code, including the error ones.
            loadingView.setVisibility(View.GONE);
            // Codes 404 and 100 only show a toast and leave the list as it was. A 200 reply with a
            // null body changes nothing.
            if (msg.what == 404) {
                Toast.makeText(CitySelectionActivity.this, "找不到地址",
                        Toast.LENGTH_LONG).show();
            } else if (msg.what == 100) {
                Toast.makeText(CitySelectionActivity.this, getResources().getString(R.string.network_error),
                        Toast.LENGTH_LONG).show();
            } else if (msg.what == 200) {
                String result = (String) msg.obj;
                if (result != null) {
                    //服务器响应成功的Json对象
                    mListOpened.clear();
                    List<CityInfo> cityInfoList = JsonParser.getCityList(result);
                    if (cityInfoList != null && cityInfoList.size() > 0) {
                        for (CityInfo cityInfo : cityInfoList) {
                            // A row is marked, and mCityName filled, only when the intent gave a
                            // non-empty code equal to that city's code. With no match nothing is
                            // marked and mCityName stays null.
                            if (!CommonUtil.isEmpty(mCityCode) && mCityCode.equals(cityInfo.getCityCode())) {
                                cityInfo.setCity_status(true);
                                mCityName = cityInfo.getCityName();
                            }
                            mListOpened.add(cityInfo);
                        }
                    }
                    mOpenedAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    Handler handForSave = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null response, or one JsonParser does not judge a success, returns without a toast
            // and keeps the screen open, so the user can save again.
            String response = CommonUtil.getResponseData(CitySelectionActivity.this, msg);
            if (response == null || !JsonParser.isSuccess(response)) {
                return;
            }
            Toast.makeText(CitySelectionActivity.this, getResources().getString(R.string.city_select_success),
                    Toast.LENGTH_SHORT).show();
            Intent data = new Intent();
            // The caller gets the name and code under city_name and city_code, and the code is
            // also stored through AuthUtil before the screen closes.
            data.putExtra("city_name", mCityName);
            data.putExtra("city_code", mCityCode);
            setResult(RESULT_OK, data);
            AuthUtil.storeCityCode(mCityCode);
            finish();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause under the same TAG, so
        // analytics time the screen only while it is visible.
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
