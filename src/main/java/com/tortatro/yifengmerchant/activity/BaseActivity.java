/*
 * Base activity that records the current activity's class name under "top_activity_name" in the
 * private "app_info" preferences on each create and resume. When the intent carries XG_flag "1", a
 * non-empty notify_id and a type other than "3", it opens NoticeActivity and removes the flag so
 * the same intent does not open it twice. onNewIntent swaps in the new intent so the next onResume
 * checks its extras.
 */
package com.tortatro.yifengmerchant.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.utils.CommonUtil;

public class BaseActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get top activity name and save to shareprefrence
		AppLog.LOG("TAG", "enter base activity");
		SharedPreferences.Editor editor = getSharedPreferences("app_info",MODE_PRIVATE).edit();
	    editor.putString("top_activity_name", getComponentName().getClassName());
	    // commit writes synchronously on the main thread before the method continues.
	    editor.commit(); 

	    // 判断是否是通知跳转
	    if("1".equals(getIntent().getStringExtra("XG_flag"))){
	    	String noticeType=getIntent().getStringExtra("type");
	    	if((!CommonUtil.isEmpty( getIntent().getStringExtra("notify_id") ))&&(!"3".equalsIgnoreCase(noticeType))){
	    		startActivity(new Intent(this, NoticeActivity.class));
	    		// Removing the flag here means the identical check in onResume, which runs right
	    		// after onCreate, does not start NoticeActivity a second time.
	    		getIntent().removeExtra("XG_flag");
	    	}
	    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// get top activity name and save to shareprefrence
		AppLog.LOG("TAG", "enter base activity, onResume ");
		SharedPreferences.Editor editor = getSharedPreferences("app_info",MODE_PRIVATE).edit();
	    editor.putString("top_activity_name", getComponentName().getClassName());
	    editor.commit(); 
	    
	    // 判断是否是通知跳转
	    if("1".equals(getIntent().getStringExtra("XG_flag"))){
	    	String noticeType=getIntent().getStringExtra("type");
	    	if((!CommonUtil.isEmpty( getIntent().getStringExtra("notify_id") ))&&(!"3".equalsIgnoreCase(noticeType))){
	    		startActivity(new Intent(this, NoticeActivity.class));
	    		getIntent().removeExtra("XG_flag");
	    	}
	    }
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in onResume would still return the first launch intent and
        // miss a new notification's extras.
        setIntent(intent);
    }

}
