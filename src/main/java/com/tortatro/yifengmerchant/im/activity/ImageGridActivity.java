/*
 * Runs one query over external video media and fills three parallel lists from it. The names are
 * shown in a grid, and a tap returns the path and the duration found at the same index as the
 * activity result.
 */
package com.tortatro.yifengmerchant.im.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.easemob.easeui.ui.EaseBaseActivity;
import com.tortatro.yifengmerchant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择视频: the videos on the device; a tap returns its path ("path") and its length in seconds
 * ("dur").
 */
public class ImageGridActivity extends EaseBaseActivity {

	/**
	 * The three lists are filled together, row by row, so one index refers to the same video in
	 * each of them.
	 */
	private List<String> mNames = new ArrayList<String>();
	private List<String> mPaths = new ArrayList<String>();
	private List<Integer> mDurations = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.em_activity_image_grid);

		// The projection's order fixes the column indexes 0, 1 and 2 read below; rows come in the
		// provider's default video order.
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION},
				null, null, MediaStore.Video.Media.DEFAULT_SORT_ORDER);
		// A null cursor leaves all lists empty, so the grid simply shows nothing.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				mNames.add(cursor.getString(0));
				mPaths.add(cursor.getString(1));
				// DURATION is in milliseconds; integer division drops the remainder, so a video of
				// 90500 ms is returned as 90 seconds.
				mDurations.add(cursor.getInt(2) / 1000);
			}
			cursor.close();
		}

		GridView gridView = (GridView) findViewById(R.id.myGrid);
		gridView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mNames));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("path", mPaths.get(position));
				data.putExtra("dur", mDurations.get(position).intValue());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
