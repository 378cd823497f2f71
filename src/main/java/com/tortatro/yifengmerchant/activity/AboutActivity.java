/*
 * Shows an About screen with the installed app's version name, a list of branches fetched from the
 * branch service, a back button and a row that opens the phone dialer. onCreate builds the views
 * and wires the listeners in initView, then starts loadBranches. The service answers through
 * branchListener, which appends results to mBranches, refreshes the adapter and hides the loading
 * view when the request finishes. onResume and onPause report page start and end to the analytics
 * agent under the class name.
 */
package com.tortatro.yifengmerchant.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.adapter.BranchAdapter;
import com.tortatro.yifengmerchant.model.Branch;
import com.tortatro.yifengmerchant.service.ServiceFactory;
import com.tortatro.yifengmerchant.service.base.BaseListListener;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends BaseActivity {
    private static final String TAG = AboutActivity.class.getSimpleName();
    private TextView mVerionNumView;
    private ListView mBranchLV;
    private View mLoadingView;
    private BranchAdapter mBranchAdapter;
    /**
     * Backing list handed to BranchAdapter in initView; it only grows, through updateBranchList.
     */
    private List<Branch> mBranches = new ArrayList<Branch>(); 
    private ImageView mBack;
    private View mPhoneRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);

        initView();
        loadBranches();
    }

    private void initView() {
        mVerionNumView = (TextView) findViewById(R.id.version_num);

        PackageManager pm = getPackageManager();
        PackageInfo pi;
        try {
            // Reads this app's own package info. A versionName of "2.1" shows "version 2.1", and a
            // null versionName shows "version ". A missing package is only logged and leaves the
            // text unchanged.
            pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "" : pi.versionName;
                mVerionNumView.setText("version " + versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "An error occured when collect package info.", e);
        }

        mBranchLV = (ListView) findViewById(R.id.branch_list);
        mLoadingView = findViewById(R.id.loading);
        mBranchAdapter = new BranchAdapter(this, mBranches);
        mBranchLV.setAdapter(mBranchAdapter);
        mBack = (ImageView) findViewById(R.id.header_back);
        mPhoneRow = findViewById(R.id.phone_row);
        
        MyOnClickLietener listener = new MyOnClickLietener();
        mBack.setOnClickListener(listener);
        mPhoneRow.setOnClickListener(listener);
    }

    private void loadBranches() {
        Log.d(TAG, "load 3kj branches. ");
        // A null filter, start 0 and a size of Integer.MAX_VALUE ask for every branch in one call,
        // so no further pages are requested.
        ServiceFactory.getBranchService(this, false).getList(null, 0, Integer.MAX_VALUE, branchListener);
    }

    /**
     * The page argument is ignored, and each delivered batch is appended after earlier ones
     * instead of replacing them.
     */
    private void updateBranchList(List<Branch> infos, int page) {
        mBranches.addAll(infos);
        mBranchAdapter.notifyDataSetChanged();
    }

    private BaseListListener branchListener = new BaseListListener(this) {

        @Override
        public void onList(List infos, int page) {
            // A null result adds nothing to the list.
            if (null != infos ) {
                Log.d(TAG, "branch list loaded");
                updateBranchList(infos, page);
            }
        }

        @Override
        public void onFinish() {
            mLoadingView.setVisibility(View.GONE);
        }
    };
    
    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported under the same TAG in onResume and onPause, so each
        // visible period counts as one paired page view.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
    
    private class MyOnClickLietener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
            case R.id.header_back:
                finish();
                break;
            case R.id.phone_row:
                // ACTION_DIAL only fills the dialer with the number; the user still places the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));   
                startActivity(intent);  
                break;

            default:
                break;
            }
        }
        
    }
}
