/*
 * Lists the current merchant's published materials and opens a detail screen for the tapped one.
 * onAttach takes the merchant id source from the host activity. onCreateView starts the first
 * request through getMerchandise. handForData receives each reply, parses it with JsonParser and
 * updates mMaterialList, which the adapter shares. The pull view's refresh listener is built with
 * the same handler, URL and parameters. The message's arg1 tells the handler whether to replace
 * the list or append to it.
 */
package com.tortatro.yifengmerchant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.ListViewListener;
import com.tortatro.yifengmerchant.PullToRefreshLayout;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.adapter.MaterialPublishedAdapter;
import com.tortatro.yifengmerchant.im.activity.IMaterialDetailFragmentListener;
import com.tortatro.yifengmerchant.im.activity.MaterialOfferedDetailActivity;
import com.tortatro.yifengmerchant.model.MyMaterialsInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MaterialPublishedFragment extends Fragment{

    private ListView mListView;
    private List<MyMaterialsInfo> mMaterialList = new ArrayList<>();
    private MaterialPublishedAdapter adapter;
    private  static String TAG = "MaterialPublishedFragment";
    private IMaterialDetailFragmentListener mListener;
    private String mMerchantId;
    private PullToRefreshLayout mPullView;
    private ProgressBar mLoadingView;
    private View mNoLoadDataView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.fragment_my_merchandise, null);

        mNoLoadDataView = v.findViewById(R.id.no_loading_data);
        mLoadingView = (ProgressBar) v.findViewById(R.id.loading);
        mPullView = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
        mListView = (ListView) v.findViewById(R.id.order_list);

        // The request starts before the adapter exists. Replies reach handForData as Handler
        // messages, which are handled only after this method returns, so the adapter set below
        // exists by then.
        if (getActivity() != null) {
            getMerchandise();
        }
        adapter = new MaterialPublishedAdapter(getActivity(), mMaterialList);
        mListView.setAdapter(adapter);
        listViewListener();
        return v;
    }
    public void listViewListener() {
        // 使用listview默认的事件监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mMaterialList directly, which works because the adapter was
                // built over this same list.
                MyMaterialsInfo info = mMaterialList.get(position);
                Intent intent = new Intent(getActivity(), MaterialOfferedDetailActivity.class);
                intent.putExtra("material_info_id", info.getId());
                startActivity(intent);
            }
        });
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IMaterialDetailFragmentListener, or this cast throws
        // ClassCastException when the fragment is attached.
        mListener = (IMaterialDetailFragmentListener) activity;

    }
    /**
     * 获取全部商品
     */
    private void getMerchandise() {
        mLoadingView.setVisibility(View.VISIBLE);
        List mMyMaterial = new ArrayList<>();

        // merchantId is sent only when a listener is present; without one the request carries just
        // the paging and published parameters.
        if (mListener != null) {
            mMerchantId = mListener.getMerchantId();
            mMyMaterial.add(new BasicNameValuePair("merchantId", mMerchantId));
        }
        // First page: start at index 0 with 10 items, asking only for published materials.
        mMyMaterial.add(new BasicNameValuePair("fromIndex", "0"));
        mMyMaterial.add(new BasicNameValuePair("pageSize", "10"));
        mMyMaterial.add(new BasicNameValuePair("published", "1"));
        AppLog.LOG(TAG, "this is myMaterial " + mMyMaterial.toString());
        // The refresh listener gets the same handler, URL and parameter list as the first request,
        // so its replies pass through the same handling below.
        mPullView.setOnRefreshListener(new ListViewListener(handForData, "https://api.merchant.example/material/main/getMaterialsByMerchant", mMyMaterial));
        ThreadPoolUtils.execute(new HttpPostThread(handForData, "https://api.merchant.example/material/main/getMaterialsByMerchant", mMyMaterial, 0));
    }
    Handler handForData = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops replies that arrive after the fragment has left its activity, since parsing
            // the response and showing a toast both need a context.
            if (getActivity() == null)
                return;
            mLoadingView.setVisibility(View.GONE);
            String data = CommonUtil.getResponseData(getActivity(), msg);
            AppLog.LOG(TAG, "this is result" + "  " + data);
            if (data != null) {
                List<MyMaterialsInfo> infoList = JsonParser.getMaterialsPublished(data);
                // An arg1 of 0 clears the list before adding, so a reload replaces it. For any
                // other arg1, an empty page shows 全部加载完毕 and returns with the list untouched. For
                // example, arg1 1 with no items leaves the current rows and the no-data view as
                // they were.
                if (msg.arg1 == 0) {
                    mMaterialList.clear();
                } else if (infoList.size() == 0) {
                    Toast.makeText(getActivity(), "全部加载完毕", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(infoList.size()==0){
                    mNoLoadDataView.setVisibility(View.VISIBLE);
                }else{
                    mNoLoadDataView.setVisibility(View.GONE);
                    mMaterialList.addAll(infoList);
                }
                AppLog.LOG(TAG, "this is mMaterialList" + "  " + mMaterialList.size());
                adapter.notifyDataSetChanged();
            }else{
                // A null data value from CommonUtil.getResponseData shows the no-data view and
                // keeps the current rows.
                mNoLoadDataView.setVisibility(View.VISIBLE);
            }

        }
    };
}
