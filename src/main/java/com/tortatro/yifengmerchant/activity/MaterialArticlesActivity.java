/*
 * Edits the list of image-and-text entries for one article. The list arrives as a serialized
 * intent extra, is shown in a ListView, and entries can be deleted or opened in a swipe viewer.
 * New images come from the camera or the album through a bottom popup; each one is compressed to
 * JPEG, Base64-encoded and posted, and the reply handler appends the returned URL with the image
 * size. Photos wait in the shared Bimp.tempSelectBitmap list until sendImageToServer drains it.
 * Saving sends every entry as JSON appended to the update URL, then returns the list to the caller
 * and finishes.
 */
package com.tortatro.yifengmerchant.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.photo.AlbumActivity;
import com.tortatro.yifengmerchant.adapter.MaterialArticleAdapter;
import com.tortatro.yifengmerchant.model.MaterialInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.HttpPostThreadForUploadImg;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.photo.util.Bimp;
import com.tortatro.yifengmerchant.photo.util.FileUtils;
import com.tortatro.yifengmerchant.photo.util.ImageItem;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;
import com.tortatro.yifengmerchant.utils.ProgressDialogUtil;
import com.tortatro.yifengmerchant.utils.UIUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图文素材的编辑页面
 */
public class MaterialArticlesActivity extends BaseActivity {

	/**
	 * Serves both as the log tag and as the analytics page name in onResume and onPause.
	 */
	private static final String TAG = MaterialArticlesActivity.class.getSimpleName();

	/**
	 * Request codes that onActivityResult switches on; the album button passes the literal 2,
	 * which matches SELECT_PHOTO.
	 */
	private static final int TAKE_PICTURE = 1;
	private static final int SELECT_PHOTO = 2;

	private ImageView mBack;
	private LinearLayout llPopup;
	private TextView mAddImageTV;

	private ListView mListView;
	private MaterialArticleAdapter mAdapter;
	private MyOnClickLietener myOnclick;
	/**
	 * Backing list shared with mAdapter, so every change to it is followed by
	 * notifyDataSetChanged.
	 */
	private List<MaterialInfo.ImageTextInfo> mList = new ArrayList<>();
	private PopupWindow pop = null;

	/**
	 * Set just before the camera starts and read when its result returns, so it is saved in the
	 * bundle in case the activity is recreated in between.
	 */
	private File mPhotoFile = null;
	/**
	 * Prefix of the save request; the URL-encoded JSON of all entries is appended to it directly.
	 */
	private String mUrl;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mPhotoFile != null) {
			// The key "photo_file" must match the one read back in onCreate.
			outState.putString("photo_file", mPhotoFile.getAbsolutePath());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null) {
			mPhotoFile = new File(savedInstanceState.getString("photo_file"));
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_material_articles);
		mUrl = getIntent().getStringExtra("upd_url");
		// Inverse of the Object2String call used when returning the result; when it yields null,
		// the list starts empty.
		List<MaterialInfo.ImageTextInfo> list = (List<MaterialInfo.ImageTextInfo>)CommonUtil.String2Object(getIntent().getStringExtra("article_list"));
		if (null != list) {
			mList.addAll(list);
		}
		// initView wires the add button to pop and llPopup, which initCameraPopWin creates right
		// after, before any click can arrive.
		initView();
		initCameraPopWin();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.header_back);
		mAddImageTV = (TextView) findViewById(R.id.add_material_article);

		mAdapter = new MaterialArticleAdapter(mList, this, new MaterialArticleAdapter.DeleteArticleListener() {
			@Override
			public void deleteArticleSelected(View v) {
				// The delete view carries its row index as its tag; capturing it as final makes
				// the confirm dialog remove the row that was tapped.
				final int position = (Integer)v.getTag();
				String message = getResources().getString(R.string.confirm_delete_image);
				UIUtil.showConfirmDialog(MaterialArticlesActivity.this, null, message, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mList.remove(position);
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		});


		mListView = (ListView) findViewById(R.id.groupon_list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showImageSwipe(position);
			}
		});
		myOnclick = new MyOnClickLietener();
		mAddImageTV.setOnClickListener(myOnclick);
		mBack.setOnClickListener(myOnclick);
		findViewById(R.id.save_article).setOnClickListener(myOnclick);
	}

	/**
	 * Builds the URL list in the same order as mList, so position picks the same image in the
	 * swipe viewer.
	 */
	private void showImageSwipe(int position) {
		Intent intent = new Intent(this, ImageSwipeActivity.class);
		ArrayList<String> images = new ArrayList<>();
		for (MaterialInfo.ImageTextInfo info : mList) {
			images.add(info.getUrl());
		}
		intent.putExtra("com.tortatro.yifengmerchant.IMAGE_LIST", images);
		intent.putExtra("com.tortatro.yifengmerchant.IMAGE_POSITION", position);
		startActivity(intent);
	}

	private class MyOnClickLietener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.header_back:
				MaterialArticlesActivity.this.finish();
				break;
			case R.id.add_material_article:
				// Animates the popup's inner layout and anchors the popup at the bottom of this
				// window's decor view.
				llPopup.startAnimation(AnimationUtils.loadAnimation(MaterialArticlesActivity.this, R.anim.activity_translate_in));
				pop.showAtLocation(MaterialArticlesActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				break;
			case R.id.save_article:
				saveMaterialArticle();
				break;
			}
		}
	}

	private void saveMaterialArticle() {
		// With no entries nothing is sent and only a toast is shown.
		if (mList.size() == 0) {
			Toast.makeText(this,"请添加图片", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONArray arrayForImageText = new JSONArray();
		// Each entry becomes [url, text, width, length]; for example, one uploaded 640x480 image
		// with no text gives [["<imgURL>","","640","480"]], since width and length were stored as
		// strings.
		for (int i = 0; i < mList.size(); i++) {
			JSONArray innerImgTxtArray = new JSONArray();
			MaterialInfo.ImageTextInfo info = mList.get(i);
			innerImgTxtArray.put(info.getUrl());
			innerImgTxtArray.put(info.getText());
			innerImgTxtArray.put(info.getWidth());
			innerImgTxtArray.put(info.getLength());
			arrayForImageText.put(innerImgTxtArray);
		}
		String url = mUrl;
		try {
			// If UTF-8 encoding throws, url keeps the bare mUrl and the request is still sent.
			url = mUrl + URLEncoder.encode(arrayForImageText.toString(),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The parameter list is empty because all the data travels in the query part of the URL.
		List<NameValuePair> paramsList = new ArrayList<>();
		ThreadPoolUtils.execute(new HttpPostThread(handleForSave, url, paramsList, 0));
	}

	/**
	 * Whatever the response, it shows a toast, returns the serialized mList with RESULT_OK and
	 * finishes, so the caller always receives the list as edited here.
	 */
	Handler handleForSave = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String response = CommonUtil.getResponseData(MaterialArticlesActivity.this, msg);
			if (JsonParser.isSuccess(response)) {
				Toast.makeText(MaterialArticlesActivity.this,"保存成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MaterialArticlesActivity.this,"保存失败", Toast.LENGTH_SHORT).show();
			}
			Intent data = new Intent();
			data.putExtra("article_list", CommonUtil.Object2String(mList));
			setResult(RESULT_OK, data);
			finish();
		}
	};

	private void initCameraPopWin() {
		// The background drawable, together with focusable and outside-touchable, lets a touch
		// outside the popup or the back key close it.
		pop = new PopupWindow(MaterialArticlesActivity.this);
		View view = View.inflate(this, R.layout.item_popupwindows, null);
		llPopup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.pop_container);
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		// Tapping the container around the buttons closes the popup; every handler here clears
		// llPopup's animation after dismissing.
		parent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				llPopup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				takePhoto();
				pop.dismiss();
				llPopup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MaterialArticlesActivity.this, AlbumActivity.class);
				// The album screen's result comes back as SELECT_PHOTO and triggers
				// sendImageToServer.
				startActivityForResult(intent, 2);
				MaterialArticlesActivity.this.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
				pop.dismiss();
				llPopup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				llPopup.clearAnimation();
			}
		});
	}

	/**
	 * The camera writes the full image to mPhotoFile through EXTRA_OUTPUT, so the returned intent
	 * is not needed; without an SD card only a toast is shown and no camera starts.
	 */
	public void takePhoto() {
		Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		if (CommonUtil.hasSdcard()) {
			mPhotoFile = FileUtils.createPhotoFile();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
			startActivityForResult(intent, TAKE_PICTURE);
		} else {
			Toast.makeText(MaterialArticlesActivity.this, getResources().getString(R.string.no_sdcard_for_camera),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For both request codes, a non-OK result clears the shared pending list, so those items
		// are not uploaded on a later pass; other request codes are ignored.
		switch (requestCode) {
		case SELECT_PHOTO:
			if (resultCode == RESULT_OK) {
				sendImageToServer();
			} else {
				Toast.makeText(MaterialArticlesActivity.this, getResources().getString(R.string.upload_maximum_img),
						Toast.LENGTH_SHORT).show();
				Bimp.tempSelectBitmap.clear();
			}
			break;
		case TAKE_PICTURE:
			if (resultCode == RESULT_OK) {
				AppLog.LOG(TAG, "one photo taken.");
				// mPhotoFile is kept across recreation while the camera is open; without it the
				// photo is ignored.
				if (mPhotoFile != null) {
					ImageItem takePhoto = new ImageItem();
					takePhoto.setImagePath(mPhotoFile.getAbsolutePath());
					Bimp.tempSelectBitmap.add(takePhoto);
					sendImageToServer();
				}
			} else {
				Toast.makeText(MaterialArticlesActivity.this, getResources().getString(R.string.upload_maximum_img),
						Toast.LENGTH_SHORT).show();
				Bimp.tempSelectBitmap.clear();
			}
			break;
		}
	}

	/**
	 * Drains the pending list from the front and starts one upload thread per valid image. The
	 * progress dialog appears only for the first valid image, and each reply hides it, so it
	 * closes at the first response.
	 */
	private void sendImageToServer() {
		AppLog.LOG(TAG, "the size of the uploading image is " + Bimp.tempSelectBitmap.size());
		int counter = 0;
		while (!Bimp.tempSelectBitmap.isEmpty()) {
			final ImageItem item = Bimp.tempSelectBitmap.remove(0);
			byte[] uploadImageBytes = getImageData(item);
			// invalid image, continue to handle next one.
			if (uploadImageBytes == null) {
				// Items whose bitmap cannot be read are dropped without counting, so they neither
				// show the dialog nor send a request.
				continue;
			}
			counter++;
			if (counter == 1) {
				ProgressDialogUtil.showProgressDialog(this, "正在努力为您上传图片......");
			}
			AppLog.LOG(TAG, "The uploading image bytes is " + (uploadImageBytes == null ? "null" : (uploadImageBytes.length)));
			// Base64.DEFAULT inserts line breaks into long output, and the string is sent that way
			// as the imagedata parameter.
			String uploadImageStr = Base64.encodeToString(uploadImageBytes, Base64.DEFAULT);
			AppLog.LOG(TAG, "the size of the uploading image is " + uploadImageStr.length());
			List<NameValuePair> paramsList = new ArrayList<>();
			paramsList.add(new BasicNameValuePair("imagedata", uploadImageStr));
			paramsList.add(new BasicNameValuePair("uid", AuthUtil.getUserId(this)));
			paramsList.add(new BasicNameValuePair("extension", getFileExtensionName(item.getImagePath())));
			paramsList.add(new BasicNameValuePair("uType", "M"));
			// Width and height go to the upload thread and come back as msg.arg1 and msg.arg2,
			// which uploadImgHand stores with the new entry.
			ThreadPoolUtils.execute(new HttpPostThreadForUploadImg(uploadImgHand, "https://api.merchant.example/post/upload", paramsList, item.getBitmap().getWidth(), item.getBitmap().getHeight()));
		}
	}

	/**
	 * 获取图片的扩展名 (jpg, png ...)
	 * @param fullName 图片的全路径
	 * @return 图片的扩展名, 默认值为 jpg
	 */
	private String getFileExtensionName(String fullName) {
		if (null == fullName) {
			return "jpg";
		}
		// For "/sdcard/a.b/photo.png", lastIndexOf gives the index of the last dot and the result
		// is "png"; a name with no dot gives -1 + 1 = 0 and returns the whole string.
		return fullName.substring(fullName.lastIndexOf(".") + 1, fullName.length());
	}

	/**
	 * 从图片item中获取图片JPEG格式的byte[]
	 * @param item 图片的对象
	 * @return 图片JPEG格式的byte[]，null表示图片无效
	 */
	private byte[] getImageData(ImageItem item) {
		if (item == null) {
			return null;
		}
		Bitmap bitmap = item.getBitmap();
		item.setBitmap(null);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return os.toByteArray();
	}

	/**
	 * Treats a reply as success only when "status" is "0". A body that is not valid JSON becomes
	 * an empty object, whose optString returns "", and falls through to the failure toast.
	 */
	Handler uploadImgHand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressDialogUtil.hideProgressDialog();
			String result = CommonUtil.getResponseData(MaterialArticlesActivity.this, msg);
			AppLog.LOG(TAG, "after upload image, resul is " + result);
			if (result != null) {
				JSONObject json;
				try {
					json = new JSONObject(result);
				} catch (JSONException e) {
					json = new JSONObject();
					e.printStackTrace();
				}
				if (json.optString("status").equals("0")) {
					String imgURL = json.optString("imgURL");
					MaterialInfo.ImageTextInfo info = new MaterialInfo.ImageTextInfo();
					info.setUrl(imgURL);
					// New entries start with empty text; the size from the message is stored as
					// strings, as saveMaterialArticle later sends them.
					info.setText("");
					info.setWidth(msg.arg1 + "");
					info.setLength(msg.arg2 + "");
					mList.add(info);
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(MaterialArticlesActivity.this,
							MaterialArticlesActivity.this.getResources().getString(R.string.error_upload_img_failed), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(MaterialArticlesActivity.this,
						MaterialArticlesActivity.this.getResources().getString(R.string.error_upload_img_failed), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired with onPause so the analytics library measures time spent
		// on this screen.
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
