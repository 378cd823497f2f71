/*
 * Fills the shared call layout with the video-call title and the username extra as the name, and
 * makes the cancel button close the screen.
 */
package com.tortatro.yifengmerchant.im.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.easemob.easeui.ui.EaseBaseActivity;
import com.tortatro.yifengmerchant.R;

/**
 * 视频通话: shows the call to username as being placed, until hang-up closes it. No call is made.
 */
public class VideoCallActivity extends EaseBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.em_activity_call);
		((TextView) findViewById(R.id.title)).setText(R.string.video_call);
		((TextView) findViewById(R.id.name)).setText(getIntent().getStringExtra("username"));
		// Cancel only finishes the activity, which returns the user to the previous screen.
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
