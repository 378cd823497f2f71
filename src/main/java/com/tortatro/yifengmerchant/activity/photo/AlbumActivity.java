/*
 * Builds a picture picker from the MediaStore paths of the device's images, newest first, shown in
 * a grid with Universal Image Loader. Chosen paths are kept in mSelected. In single-select mode
 * the first tap finishes the screen. Otherwise taps toggle paths up to PublicWay.num and the ok
 * button finishes. done() copies the choice into the static Bimp.tempSelectBitmap, which is how
 * the calling screen receives it.
 */
package com.tortatro.yifengmerchant.activity.photo;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.BaseActivity;
import com.tortatro.yifengmerchant.photo.util.Bimp;
import com.tortatro.yifengmerchant.photo.util.ImageItem;
import com.tortatro.yifengmerchant.photo.util.PublicWay;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册: shows the device's pictures. With the extra single_select a tap picks one picture;
 * otherwise up to PublicWay.num are ticked and confirmed with the ok button. The choice goes to
 * Bimp.tempSelectBitmap and the result is RESULT_OK.
 */
public class AlbumActivity extends BaseActivity {

	/**
	 * Filled once in onCreate, before the adapter is attached.
	 */
	private List<String> mPaths = new ArrayList<String>();
	/**
	 * Paths in the order they were tapped; done() keeps that order.
	 */
	private List<String> mSelected = new ArrayList<String>();
	private boolean mSingleSelect;
	private AlbumAdapter mAdapter;
	private Button mOkButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.plugin_camera_album);
		mSingleSelect = getIntent().getBooleanExtra("single_select", false);

		// Runs before the grid adapter exists, so the first layout already has every path.
		loadImages();

		mOkButton = (Button) findViewById(R.id.ok_button);
		mOkButton.setVisibility(mSingleSelect ? View.GONE : View.VISIBLE);
		mOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		GridView gridView = (GridView) findViewById(R.id.myGrid);
		mAdapter = new AlbumAdapter();
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mPaths.get(position);
				// In single-select mode the tapped path is the only entry, and the screen finishes
				// at once.
				if (mSingleSelect) {
					mSelected.add(path);
					done();
				} else if (mSelected.contains(path)) {
					mSelected.remove(path);
				} else if (mSelected.size() < PublicWay.num) {
					mSelected.add(path);
				} else {
					Toast.makeText(AlbumActivity.this, R.string.only_choose_num, Toast.LENGTH_SHORT).show();
				}
				// Redraws every cell so the tick marks follow mSelected.
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 查询手机中的图片, 新的在前
	 */
	private void loadImages() {
		// Only the DATA column is asked for, so column 0 is the file path. A null cursor leaves
		// the grid empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				mPaths.add(cursor.getString(0));
			}
			cursor.close();
		}
	}

	private void done() {
		// Cleared first so the new choice replaces any earlier one rather than adding to it.
		Bimp.tempSelectBitmap.clear();
		for (String path : mSelected) {
			ImageItem item = new ImageItem();
			item.setImagePath(path);
			Bimp.tempSelectBitmap.add(item);
		}
		setResult(RESULT_OK);
		finish();
	}

	private class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AlbumActivity.this).inflate(R.layout.plugin_camera_select_imageview,
						parent, false);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view);
			String path = mPaths.get(position);
			ImageLoader.getInstance().displayImage("file://" + path, imageView,
					ImageLoaderOptions.getInstance().getImageLoaderOptions());
			// Tick visibility is recomputed on every bind, so a recycled cell never keeps another
			// picture's tick.
			convertView.findViewById(R.id.choosedbt).setVisibility(
					mSelected.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
