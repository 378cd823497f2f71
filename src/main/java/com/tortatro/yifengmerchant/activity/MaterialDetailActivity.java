/*
 * Shows and edits one material for a merchant: its images, name, prices, size, after-sales text,
 * model, brand, article list and optional tags. Each field is edited in its own activity, launched
 * for a result. The intent's sourceFlag chooses the endpoints, whether a material is created
 * first, and which buttons show. Loading runs initView, then updateMaterialOptions,
 * handleForMaterialOptions, initMaterialInfo, handleForMaterialInfo and finally updateView; every
 * request runs on the thread pool and answers through one of the Handler fields on the main
 * thread. Images go from camera or album through crop and upload, and the whole list is then
 * posted back to the server. inputMap records which fields hold a value, and saving or leaving
 * counts it or checks it before the name is saved and a refresh broadcast is sent.
 */
package com.tortatro.yifengmerchant.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.photo.AlbumActivity;
import com.tortatro.yifengmerchant.handler.SaveMaterialNameHandler;
import com.tortatro.yifengmerchant.model.MaterialInfo;
import com.tortatro.yifengmerchant.model.MaterialInfo.ImageEntity;
import com.tortatro.yifengmerchant.model.MaterialInfo.ImageTextInfo;
import com.tortatro.yifengmerchant.model.MaterialOptionInfo;
import com.tortatro.yifengmerchant.model.MaterialOptionInfo.AttributesEntity.SizeEntity.DimensionsEntity;
import com.tortatro.yifengmerchant.model.MaterialOptionInfo.TagEntity;
import com.tortatro.yifengmerchant.model.MaterialOptionInfo.TagEntity.TagDataEntity;
import com.tortatro.yifengmerchant.model.OfferItemsInfo.ImagesEntity;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.photo.util.Bimp;
import com.tortatro.yifengmerchant.photo.util.FileUtils;
import com.tortatro.yifengmerchant.photo.util.ImageItem;
import com.tortatro.yifengmerchant.photo.util.PublicWay;
import com.tortatro.yifengmerchant.photo.util.Res;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.BitmapUtils;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;
import com.tortatro.yifengmerchant.utils.UIUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaterialDetailActivity extends BaseActivity {
	private static final String TAG = "MaterialDetailActivity";

	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them, so each
	 * must stay distinct.
	 */
	private static final int SELECT_PHOTO = 2;
	private static final int TAKE_PICTURE = 1;

	private static final int CROP_PICTURE = 3;
	private static final int PRICE = 5;
	private static final int SIZE = 6;
	private static final int POSTSCALE = 7;
	private static final int MODEL = 8;
	private static final int BRAND = 11;
	private static final int MATERIAL_ARTICLE = 12;
	private static final int CROP_PICTURE_FROM_DATA = 13;
	
	/**
	 * Request code shared by every tag row; its result only triggers a reload of the material from
	 * the server.
	 */
	private static final int OPTIONAL_TAG = 9;

	/**
	 * Number of thumbnail cells per table row in renderImageContent; the cell width in renderImage
	 * and createImageView is also derived from a division by 5.
	 */
	private static final int NUM_EACH_ROW = 5;
	
	//私有属性
	private List<ImageView> selIconList = new ArrayList<ImageView>();//多选列表

	//界面控件
	private LinearLayout mImageLayout;
	private EditText mNameTextView;
	private TextView mArticleTxt;
	private TextView mPriceView;
	private TextView mSizeView;
	private TextView mPostScalesView;
	private TextView mModelView;
	private TextView mBrandView;
	private TextView mSaveDataTV;
	private ImageView mBack;
	private Button mDelBtn;
	private View mImgOperBar;
	private TextView mBottomView;
	private TextView mDistributeView;
	
	private RelativeLayout mDistributeRowView;
	private RelativeLayout mSizeRowView;
	private RelativeLayout mPostScalesRowView;
	private RelativeLayout mModelRowView;
	private RelativeLayout mBrandRowView;

	private LinearLayout mOptionalTags;
	private TextView distributeSeparation;
	private TextView sizeSeparation;

	//私有属性
	private List<String> mSelectedTags = new ArrayList<String>();
	/**
	 * Selects the mode: "1" and "2" edit a material through the material update endpoint, "3"
	 * creates a new one first, "4" and "5" use the offer endpoints, and "6" only reads an id and
	 * uses a separate fetch URL.
	 */
	private String sourceFlag;
	private String l2TypeId;
	private String l3TypeId;
	
	/**
	 * Both values are filled by initImgWidget and must be set before any thumbnail is rendered,
	 * because cell sizes and padding are computed from them.
	 */
	private int mScreenWidth = 0;
	private int mPixelsOf5dp = 0;

	/**
	 * While true, the add-picture cell refuses to open the camera popup.
	 */
	private boolean imgEditMode = false;
	private boolean modified = false;
	private ProgressDialog mProgressDialog;

	/**
	 * Collects the URLs returned by image uploads until the upload queue is empty, then moves them
	 * into mLatestImageList.
	 */
	private List<ImageEntity> mList = new ArrayList<ImageEntity>();   
	/**
	 * The image list last accepted by the server; mLatestImageList is the candidate list sent by
	 * updateMaterialImgs. onCreate assigns the same list object to both, so changes made through
	 * one are visible through the other until one field is reassigned.
	 */
	private List<ImageEntity> mImageList = new ArrayList<ImageEntity>();
	
	//私有属性
	private String mBrand;
	/**
	 * Combined price label built from the price and the origin price, or taken whole from the
	 * price editor's "result" extra.
	 */
	private String mPriceInAll;
	private String mPrice;
	private String mOriginPrice;
	private String mSize;
	private String mPostScales;
	private String mModel;
	private String mArticle;
	/**
	 * Base update URL that ends in "?id="; field editors receive it with materialId and a field
	 * parameter such as "&model=" appended. It stays null for sourceFlag "6".
	 */
	private String mUpdateMaterialUrl;
	private String materialId;
	private List<ImageEntity> mLatestImageList = new ArrayList<ImageEntity>();
	private List<ImageTextInfo> mMaterialArticleList = new ArrayList<ImageTextInfo>();
	private MaterialInfo materialInfo;
	private MaterialOptionInfo materialOptionInfo;
	/**
	 * Maps field keys (price, origin_price, brand, postSales, model, size, desc and tag keys) to
	 * whether a value is present; getUnInputNum counts the false entries.
	 */
	private Map<String, Boolean> inputMap = new HashMap<String, Boolean>();
	private PopupWindow pop = null;
	/**
	 * When "1", the save button behaves as a send button and submits an offer, just as sourceFlag
	 * "4" does.
	 */
	private String mIsSentMaterial;
	
	//私有属性
	private boolean sizeFlag = false;
	private LinearLayout llPopup;
	/**
	 * Makes the locally built MaterialInfo for sourceFlag "3" happen once; later reloads, such as
	 * after a tag edit, fetch the material by id.
	 */
	private boolean createFlag = true;
	/**
	 * Blocks every edit click with a toast, hides the save button, hides the add-picture cell, and
	 * makes back simply finish.
	 */
	private boolean readOnly;
	/**
	 * Output file of the camera or the album copy; the crop step reads and overwrites this same
	 * file, and the path is kept in the saved instance state so it survives recreation while
	 * another activity is in front.
	 */
	private File mPhotoFile = null;    //所选图片的文件
	
	/**
	 * Handles the set-cover response. msg.what 404 and 100 show their own toast and leave result
	 * null, so the failure toast is shown after them as well.
	 */
	Handler handForSetPrimary = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = null;
			if (msg.what == 404) {
				Toast.makeText(MaterialDetailActivity.this, getResources()
						.getString(R.string.url_address_error),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {

				Toast.makeText(MaterialDetailActivity.this,
						getResources().getString(R.string.network_error),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {

				result = (String) msg.obj;
			}

			AppLog.LOG(TAG, "result = " + result);
			// Only a successful JSON body clears the cover selection; every branch dismisses the
			// progress dialog at the end.
			if (result != null && JsonParser.isSuccess(result)) {
				modified = true;
				Toast.makeText(MaterialDetailActivity.this,
						getResources().getString(R.string.set_pri_img_succeeded),
						Toast.LENGTH_SHORT).show();
				clearSelImages();
			} else {
				Toast.makeText(MaterialDetailActivity.this,
						getResources().getString(R.string.error_set_pri_img_failed),
						Toast.LENGTH_SHORT).show();
			}
			hideProgressDialog();
		}

	};

	
	/**
	 * Handles the response to updateMaterialImgs, which posts the full image list.
	 */
	@SuppressLint("HandlerLeak")
	Handler handleForUpdateMaterialImgs = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideProgressDialog();
			String result = CommonUtil.getResponseData(MaterialDetailActivity.this, msg);
			if (result != null) {
				// On success the sent list becomes the accepted one and the thumbnails are
				// redrawn. On failure the candidate is reset to the accepted list so the next send
				// starts from it.
				if (JsonParser.isSuccess(result)) {
					mImageList = mLatestImageList;
					updateImgsView(mImageList);
				} else {
					mLatestImageList = mImageList;
					Toast.makeText(MaterialDetailActivity.this, JsonParser.getErrMessage(result),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	};

	/**
	 * Handles one upload response per image sent by sendImageToServer. A status of "0" carries the
	 * stored image URL in "imgURL".
	 */
	Handler uploadImgHand = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = CommonUtil.getResponseData(MaterialDetailActivity.this, msg);
			AppLog.LOG(TAG, "after sending image, result is " + result);
			if (result != null) {
				JSONObject json = null;
				try {
					// An unparsable body becomes an empty JSONObject, whose empty status falls
					// through to the failure toast.
					json = new JSONObject(result);
				} catch (JSONException e) {
					json = new JSONObject();
					e.printStackTrace();
				}

				if ("0".equals(json.optString("status"))) {
					String imgUrl = json.optString("imgURL");

					ImageEntity info = new ImageEntity();
					info.setUrl(imgUrl);
					mList.add(info);

					modified = true;
					// sendImageToServer drains Bimp.tempSelectBitmap on the main thread before any
					// response is handled here, so the queue is normally empty. Each success then
					// appends its URL to mLatestImageList and posts the whole list with
					// updateMaterialImgs.
					if (Bimp.tempSelectBitmap.isEmpty()) {
						AppLog.LOG(TAG, mList.size() + "     uploadImgHand");
						mLatestImageList.addAll(mList);
						mList.clear();
						hideProgressDialog();
						updateMaterialImgs();
					}
				} else {
					Toast.makeText(MaterialDetailActivity.this,
							getResources().getString(R.string.error_upload_img_failed),
							Toast.LENGTH_SHORT).show();
					hideProgressDialog();
				}
			} else {
				Toast.makeText(MaterialDetailActivity.this,
						getResources().getString(R.string.error_upload_img_failed),
						Toast.LENGTH_SHORT).show();
				hideProgressDialog();
			}
		}
	};
	
	/**
	 * Handles the material fetched by id: on success it parses the material, gathers the selected
	 * tag ids, and then fills the views.
	 */
	@SuppressLint("HandlerLeak")
	Handler handleForMaterialInfo = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = null;
			if (msg.what == 404) {
				Toast.makeText(MaterialDetailActivity.this, getResources()
						.getString(R.string.url_address_error),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {

				Toast.makeText(MaterialDetailActivity.this,
						getResources().getString(R.string.network_error),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {

				result = (String) msg.obj;
			}

			if (result != null) {
				if (JsonParser.isSuccess(result)) {
					AppLog.LOG(TAG, result);
					materialInfo = JsonParser.parseFullMaterialInfo(result);

					if (materialInfo != null) {
						AppLog.LOG(TAG, "get new material info... and cached");
						// getSelectedTags must run before updateView, because the tag rows built
						// in updateView pass mSelectedTags to the tag picker.
						getSelectedTags();
						updateView();
					}
				} else {
					Toast.makeText(MaterialDetailActivity.this,
							getResources().getString(R.string.network_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Stores the id of the material created for sourceFlag "3"; later update URLs and requests
	 * read materialId, so they depend on this response having arrived.
	 */
	@SuppressLint("HandlerLeak")
	Handler handleForCreateMaterial = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = null;
			if (msg.what == 404) {
				Toast.makeText(MaterialDetailActivity.this, getResources()
						.getString(R.string.url_address_error),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {

				Toast.makeText(MaterialDetailActivity.this,
						getResources().getString(R.string.network_error),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {

				result = (String) msg.obj;
			}

			if (result != null) {
				materialId = JsonParser.parseCreateMaterial(result);
			}
		}
	};

	/**
	 * Handles a delete: success broadcasts the material refresh action and closes the screen,
	 * anything else shows a toast, and the loading overlay is hidden in every case.
	 */
	Handler deleteMaterialHand = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = null;
			if (msg.what == 404) {
				Toast.makeText(MaterialDetailActivity.this, getResources()
						.getString(R.string.url_address_error),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {

				Toast.makeText(MaterialDetailActivity.this,
						getResources().getString(R.string.network_error),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {

				result = (String) msg.obj;
			}

			if (result != null) {
				if (JsonParser.isSuccess(result)) {
					Intent intent = new Intent("com.tortatro.yifengmerchant.refresh.material");
					sendBroadcast(intent);
					finish();
				} else {
					Toast.makeText(MaterialDetailActivity.this,
							getResources().getString(R.string.err_delete_material),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(MaterialDetailActivity.this,
						getResources().getString(R.string.err_delete_material),
						Toast.LENGTH_SHORT).show();
			}

			findViewById(R.id.loading).setVisibility(View.GONE);
		}
	};

	/**
	 * Receives the template for the two type ids; whatever the parse returns, it updates the size
	 * row and then loads the material itself.
	 */
	@SuppressLint("HandlerLeak")
	Handler handleForMaterialOptions = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = null;
			if (msg.what == 404) {
				Toast.makeText(MaterialDetailActivity.this, getResources()
						.getString(R.string.url_address_error),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {

				Toast.makeText(MaterialDetailActivity.this,
						getResources().getString(R.string.network_error),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {

				result = (String) msg.obj;
			}

			if (result != null) {
				materialOptionInfo = JsonParser.parseMaterialOptionInfo(result);
				updateOptionView();
				initMaterialInfo();
			}
		}
	};

	/**
	 * Handles the offer submission. On success it returns the name, first image URL, prices and
	 * materialId to the caller, but only when both prices are non-empty.
	 */
	@SuppressLint("HandlerLeak")
	Handler handleForSubmitOfferMaterial = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = null;
			if (msg.what == 404) {
				Toast.makeText(MaterialDetailActivity.this, getResources()
						.getString(R.string.url_address_error),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {

				Toast.makeText(MaterialDetailActivity.this,
						getResources().getString(R.string.network_error),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {

				result = (String) msg.obj;
			}

			if (result != null) {
				if (JsonParser.isSuccess(result)) {
					AppLog.LOG(TAG, "submitOfferMaterial successfully");
					Intent data = new Intent();
					data.putExtra("name", mNameTextView.getText().toString());
					// submitOfferMaterial ran checkCoreInput before posting, so the list held at
					// least one image when the request was sent.
					data.putExtra("url", mImageList.get(0).getUrl());
					if (!CommonUtil.isEmpty(mOriginPrice) && !CommonUtil.isEmpty(mPrice)) {
						data.putExtra("originPrice", mOriginPrice);
						data.putExtra("price", mPrice);
						data.putExtra("attachmentId", materialId);
						setResult(RESULT_OK, data);
						finish();
					} else {
						Toast.makeText(
								MaterialDetailActivity.this,
								getResources().getString(
										R.string.complete_material_price),
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		}
	};

	
	/**
	 * Keeps the camera output path so the TAKE_PICTURE result can still find the file if the
	 * activity is recreated meanwhile.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mPhotoFile != null) {
			outState.putString("photo_file", mPhotoFile.getAbsolutePath());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output path saved by onSaveInstanceState before anything else reads
		// mPhotoFile.
		if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null) {
			mPhotoFile = new File(savedInstanceState.getString("photo_file"));
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_material_detail);

		sourceFlag = getIntent().getStringExtra("sourceFlag");
		l2TypeId = getIntent().getStringExtra("l2TypeId");
		l3TypeId = getIntent().getStringExtra("l3TypeId");
		readOnly = getIntent().getBooleanExtra("read_only", false);
		mIsSentMaterial = getIntent().getStringExtra("material_is_sent");
		// Each branch fixes materialId and the update URL. For "3", createMaterial is posted and
		// materialId is filled later by handleForCreateMaterial.
		if ("1".equals(sourceFlag)) {
			materialId = getIntent().getStringExtra("materialId");
			mUpdateMaterialUrl = "https://api.merchant-service.example/material/main/updateMaterial" + "?id=";
		}
		if("6".equals(sourceFlag))
		{
			materialId = getIntent().getStringExtra("materialId");
		}
		if ("2".equals(sourceFlag)) {
			materialId = getIntent().getStringExtra("materialId");
			mUpdateMaterialUrl = "https://api.merchant-service.example/material/main/updateMaterial" + "?id=";
		}else if ("3".equals(sourceFlag)) {
			mUpdateMaterialUrl = "https://api.merchant-service.example/material/main/updateMaterial" + "?id=";
			createMaterial();
		} else if ("4".equals(sourceFlag)) {
			// The offer modes show the loading overlay until updateImgsView hides it.
			findViewById(R.id.loading).setVisibility(View.VISIBLE);
			materialId = getIntent().getStringExtra("materialId");
			mUpdateMaterialUrl = "https://api.merchant-service.example/material/main/updateOfferMaterial" + "?id=";
		} else if ("5".equals(sourceFlag)) {
			findViewById(R.id.loading).setVisibility(View.VISIBLE);
			materialId = getIntent().getStringExtra("materialId");
			mUpdateMaterialUrl = "https://api.merchant-service.example/material/main/updateOfferMaterial" + "?id=";
		}
		AppLog.LOG(TAG, "materialId = " + materialId);

		Res.init(this);
		// The image list arrives as a serialized string. The offer and "6" modes carry the offer
		// image type, which convertImageList maps into ImageEntity; materialId is already read at
		// this point, so the converted entries get it.
		String imageList = getIntent().getStringExtra("image_list");
		if (!CommonUtil.isEmpty(imageList)) {
			if ("4".equals(sourceFlag) || "5".equals(sourceFlag)||"6".equals(sourceFlag)) {
				convertImageList((List<ImagesEntity>)CommonUtil.String2Object(imageList));
			} else {
				mImageList.addAll((List<ImageEntity>) CommonUtil.String2Object(imageList));
			}
			mLatestImageList = mImageList;
			AppLog.LOG(TAG, "mLatestImageList = " + mLatestImageList.size());
		} else {
			mLatestImageList = mImageList = new ArrayList<ImageEntity>();
		}

		// initImgWidget must precede updateImgsView, which needs the layout and the sizes;
		// initView then starts the network loading.
		initImgWidget();
		updateImgsView(mImageList);
		initView();

		// Upper bound on images for the add-picture cell in renderImageContent; it is assigned
		// after the first render above.
		PublicWay.num = 5;
	}

	/**
	 * Rebuilds mImageList from the offer image type, copying id and URL and tagging each entry
	 * with the current materialId; a null or empty input leaves the list untouched.
	 */
	private void convertImageList(List<ImagesEntity> list) {
		if (list != null && list.size() > 0) {
			mImageList.clear();
			for (ImagesEntity offerImage : list) {
				ImageEntity imageEntity = new ImageEntity();
				imageEntity.setId(offerImage.getId());
				imageEntity.setMaterialId(materialId);
				imageEntity.setUrl(offerImage.getUrl());

				mImageList.add(imageEntity);
			}
		}
	}

	/**
	 * Caches the screen width in pixels and 5dp in pixels; renderImage and createImageView use
	 * them for cell size and padding.
	 */
	private void initImgWidget() {
		mScreenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
		mPixelsOf5dp = CommonUtil.dip2px(this, 5);   //5dp
		mImageLayout = (LinearLayout) findViewById(R.id.material_images);
	}

	/**
	 * Posts a new material for the two type ids and the user id; handleForCreateMaterial stores
	 * the returned id.
	 */
	private void createMaterial() {
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("l2TypeId", l2TypeId));
		parameters.add(new BasicNameValuePair("l3TypeId", l3TypeId));

		parameters.add(new BasicNameValuePair("merchantId", AuthUtil
				.getUserId(this)));

		AuthUtil.getMerchantInfoFromCache(this);

		String url = "https://api.merchant-service.example/material/main/addMaterial";
		ThreadPoolUtils.execute(new HttpPostThread(handleForCreateMaterial, url,
				parameters, 0));
	}

	/**
	 * Binds the views, sets the save and delete buttons for the mode, starts loading the template
	 * and wires one shared listener to the editable rows.
	 */
	private void initView() {
		mBottomView = (TextView) findViewById(R.id.bottom);
		mDelBtn = (Button) findViewById(R.id.del_btn);
		// The delete button and the bottom bar are shown only for sourceFlag "2".
		if ("2".equals(sourceFlag)) {
			mDelBtn.setVisibility(View.VISIBLE);
			mBottomView.setVisibility(View.VISIBLE);
		}

		mOptionalTags = (LinearLayout) findViewById(R.id.optional_tags);
		mNameTextView = (EditText) findViewById(R.id.material_name);
		mPriceView = (TextView) findViewById(R.id.material_price);
		mSizeView = (TextView) findViewById(R.id.material_size);   
		mPostScalesView = (TextView) findViewById(R.id.material_postScales);
		mModelView = (TextView) findViewById(R.id.material_model);
		mBrandView = (TextView) findViewById(R.id.material_brand);
		mDistributeView = (TextView) findViewById(R.id.material_distribute);
		sizeSeparation = (TextView) findViewById(R.id.size_separation);
		distributeSeparation = (TextView) findViewById(R.id.distribute_separation);
		distributeSeparation.setVisibility(View.GONE);
		mDistributeRowView = (RelativeLayout) findViewById(R.id.distribute_row);
		// The distribute row stays hidden unless updateView finds a visible tag with the
		// distribute title.
		mDistributeRowView.setVisibility(View.GONE);
		mSizeRowView = (RelativeLayout) findViewById(R.id.size_row);  //行
		mPostScalesRowView = (RelativeLayout) findViewById(R.id.postScales_row);
		mModelRowView = (RelativeLayout) findViewById(R.id.model_row);
		mBrandRowView = (RelativeLayout) findViewById(R.id.brand_row);
		mSaveDataTV = (TextView) findViewById(R.id.type_save_btn);    //确定按钮 
		mArticleTxt = (TextView) findViewById(R.id.article_value);

		// The offer modes label the save button as send; modes "5" and "1", and read-only mode,
		// hide it entirely.
		if ("4".equals(sourceFlag)||"1".equals(mIsSentMaterial)) {
			mSaveDataTV.setText("发送");
		}
		if ("5".equals(sourceFlag)||"1".equals(sourceFlag)) {
			mSaveDataTV.setVisibility(View.GONE);
		}
		if (readOnly) {
			mSaveDataTV.setVisibility(View.GONE);
		}
		mBack = (ImageView) findViewById(R.id.header_back);

		// Fires the template request; everything after it in the loading chain runs from
		// handleForMaterialOptions.
		updateMaterialOptions();
		initCameraPopWin();
		MyOnClickLietener listener = new MyOnClickLietener();
		mBack.setOnClickListener(listener);
		findViewById(R.id.price_row).setOnClickListener(listener);
		mSizeRowView.setOnClickListener(listener);
		mPostScalesRowView.setOnClickListener(listener);
		mModelRowView.setOnClickListener(listener);
		mBrandRowView.setOnClickListener(listener);
		mSaveDataTV.setOnClickListener(listener);
		findViewById(R.id.article_row).setOnClickListener(listener);
	}

	/**
	 * Shows the size row and its separator only when the template's size attribute exists and is
	 * marked visible; a null template leaves them as they are.
	 */
	private void updateOptionView() {
		if (materialOptionInfo != null) {

			if (materialOptionInfo.getAttributes() != null
					&& materialOptionInfo.getAttributes().getSize() != null
					&& materialOptionInfo.getAttributes().getSize().isVisible()) {
				mSizeRowView.setVisibility(View.VISIBLE);
				sizeSeparation.setVisibility(View.VISIBLE);
				
			} else {
				mSizeRowView.setVisibility(View.GONE);
				sizeSeparation.setVisibility(View.GONE);
				
			}
		}
	}

	/**
	 * Requests the template for the two type ids with dictionary data, as the merchant client, for
	 * the current user.
	 */
	private void updateMaterialOptions() {
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("l2TypeId", l2TypeId));
		parameters.add(new BasicNameValuePair("l3TypeId", l3TypeId));
		parameters.add(new BasicNameValuePair("withDictData", "1"));

		parameters.add(new BasicNameValuePair("clientType", "merchant"));
		parameters.add(new BasicNameValuePair("merchantId", AuthUtil
				.getUserId(this)));

		String url = "https://api.merchant-service.example/material/main/getTemplateByType";
		AppLog.LOG(TAG, "get template type, url is " + url + parameters.toString());
		ThreadPoolUtils
				.execute(new HttpPostThread(handleForMaterialOptions, url,
						parameters, 0));
	}

	@SuppressWarnings("unchecked")
	private void updateImgsView(List<ImageEntity> images) {
		findViewById(R.id.loading).setVisibility(View.GONE);
		mImageLayout.removeAllViews();
		TableLayout imgContent = renderImageContent(images);
		mImageLayout.addView(imgContent);
	}

	/**
	 * For a new material ("3") the first call builds an empty MaterialInfo from the ids, without a
	 * fetch; otherwise the material is fetched by id from the endpoint that fits the mode.
	 */
	private void initMaterialInfo() {
		// materialInfo takes the materialId value current at this moment, which for "3" is set
		// only once the create response has arrived.
		if (createFlag && "3".equals(sourceFlag)) {
			createFlag = false;
			materialInfo = new MaterialInfo();
			materialInfo.setId(materialId);
			materialInfo.setL2TypeId(l2TypeId);
			materialInfo.setL3TypeId(l3TypeId);
			updateView();
		} else {
			List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
			String url = "https://api.merchant-service.example/material/main/getMaterialById";

			if ("4".equals(sourceFlag) || "5".equals(sourceFlag)) {
				url = "https://api.merchant-service.example/material/main/getOfferMaterialById";
			}
			if("6".equals(sourceFlag))
			{
				url ="https://api.merchant-service.example/material/tuan/getOrderMaterialById";//团购的url
			}

			parameters.add(new BasicNameValuePair("id", materialId));
			
			AppLog.LOG(TAG, "get material detail by id, url is " + parameters.toString());
			ThreadPoolUtils.execute(new HttpPostThread(handleForMaterialInfo,
					url, parameters, 0));
		}
	}

	/**
	 * Copies materialInfo into the views and into inputMap; it reads the template for the tag rows
	 * and the size text, so it runs after materialOptionInfo is set.
	 */
	private void updateView() {
		AppLog.LOG(TAG, "updateView---------");
		if (!CommonUtil.isEmpty(materialInfo.getName())) {
			mNameTextView.setText(materialInfo.getName());
			mNameTextView.setSelection(materialInfo.getName().length());
		}
		if (materialInfo.getDescs() != null) {
			mMaterialArticleList.clear();
			mMaterialArticleList.addAll(materialInfo.getDescs());
		}
		// The article row only shows whether any article entry exists, as added or not added, and
		// never the entries themselves.
		if(mMaterialArticleList.size() > 0)
		{
			mArticleTxt.setText("已添加");
		}else
		{
			mArticleTxt.setText("未添加");
		}
		mBrand = materialInfo.getBrand();
		if (mBrand != null && !CommonUtil.isEmpty(mBrand)) {
			mBrandView.setText(getDisplayStr(mBrand, 25));
			inputMap.put("brand", true);
		} else {
			inputMap.put("brand", false);
		}
		mPrice = materialInfo.getPrice();
		// The label is built as "惊爆价:<price> " followed by "现价:<originPrice> ", then shortened to
		// 25 characters by getDisplayStr.
		if (mPrice != null && !CommonUtil.isEmpty(mPrice)) {
			mPriceInAll = "惊爆价:" + mPrice + " ";
			inputMap.put("price", true);
		} else {
			inputMap.put("price", false);
		}
		mOriginPrice = materialInfo.getOriginPrice();
		if (mOriginPrice != null && !CommonUtil.isEmpty(mOriginPrice)) {
			mPriceInAll += "现价:" + mOriginPrice + " ";
			inputMap.put("origin_price", true);
		} else {
			inputMap.put("origin_price", false);
		}
		mPriceView.setText(getDisplayStr(mPriceInAll, 25));

		mPostScales = materialInfo.getPostScales();
		if (!CommonUtil.isEmpty(mPostScales)) {
			mPostScalesView.setText(getDisplayStr(mPostScales, 25));
			inputMap.put("postSales", true);
		} else {
			inputMap.put("postSales", false);
		}
		mModel = materialInfo.getModel();
		if (!CommonUtil.isEmpty(mModel)) {
			mModelView.setText(getDisplayStr(mModel, 25));
			inputMap.put("model", true);
		} else {
			inputMap.put("model", false);
		}
		if (materialOptionInfo != null) {
			AppLog.LOG(TAG, "materialOptionInfo");
			if (materialOptionInfo.getTags() != null) {
				AppLog.LOG(TAG, "tag size: " + materialOptionInfo.getTags().size());
				mOptionalTags.removeAllViews();
				// Only visible tags get a row; the tag titled "配送/安装" goes to the fixed distribute
				// row and every other tag is inflated into mOptionalTags.
				for (TagEntity tag : materialOptionInfo.getTags()) {
					if (tag.isVisible()) {
						initTag(tag.getTitle().equals("配送/安装"), tag.getTitle(), tag.getTagData(), tag.getKey());
					}
				}
			}
			if (materialOptionInfo.getAttributes() != null
					&& materialOptionInfo.getAttributes().getSize() != null
					&& materialOptionInfo.getAttributes().getSize().isVisible()) {
				// The size text lists each template dimension in template order, using 0 for a
				// missing value. For example, length 1200 with width empty gives "L:1200mm W:0mm "
				// when the dimension names are L and W.
				mSize = "";
				if (materialOptionInfo.getAttributes().getSize().getDimensions() != null) {
					for (DimensionsEntity dimen : materialOptionInfo
							.getAttributes().getSize().getDimensions()) {
						if (dimen.getKey().equals("length")) {
							if (!CommonUtil.isEmpty(materialInfo.getLength())) {
								mSize += dimen.getName() + ":" + materialInfo.getLength() + "mm ";
								sizeFlag = true;
							} else {
								mSize += dimen.getName() + ":0mm ";
							}
						} else if (dimen.getKey().equals("width")) {
							if (!CommonUtil.isEmpty(materialInfo.getWidth())) {
								mSize += dimen.getName() + ":" + materialInfo.getWidth() + "mm ";
								sizeFlag = true;
							} else {
								mSize += dimen.getName() + ":0mm ";
							}
						} else if (dimen.getKey().equals("height")) {
							if (!CommonUtil.isEmpty(materialInfo.getHeight())) {
								mSize += dimen.getName() + ":" + materialInfo.getHeight() + "mm ";
								sizeFlag = true;
							} else {
								mSize += dimen.getName() + ":0mm ";
							}
						}
					}
				}

				mSizeView.setText(getDisplayStr(mSize, 25));
				// sizeFlag is only set to true in this method, so once any dimension had a value
				// it stays true through later reloads.
				if (sizeFlag) {
					inputMap.put("size", true);
				} else {
					inputMap.put("size", false);
				}
			}
		}
	}

	/**
	 * Builds the row for one template tag. The current choice is the first object in
	 * materialInfo.getTags() under this title, and its "name" is shown. Both branches launch the
	 * same picker, carrying the update URL, the old choice's id, every selected tag id and the
	 * serialized option list.
	 */
	private void initTag(boolean distribute, String title, List<TagDataEntity> tagList, String key) {
		AppLog.LOG(TAG, distribute + "   " + title);
		final String myTitle = title;
		final String myKey = key;
		final List<TagDataEntity> mTagList = tagList;

		// The distribute branch never sets its key to false, so an empty distribute tag does not
		// add to getUnInputNum; other tags start false.
		if (distribute) {
			mDistributeRowView.setVisibility(View.VISIBLE);
			distributeSeparation.setVisibility(View.VISIBLE);
			
			if (materialInfo != null && materialInfo.getTags() != null) {
				JSONObject tags = materialInfo.getTags();
				if (tags.optJSONArray(title) != null) {
					JSONArray array = tags.optJSONArray(title);
					if (array != null && array.length() > 0) {
						JSONObject json = array.optJSONObject(0);
						if (json != null) {
							mDistributeView.setText(json.optString("name"));
							inputMap.put(myKey, true);
						}
					}
				}
			}

			mDistributeRowView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (readOnly) {
						Toast.makeText(MaterialDetailActivity.this, 
								getResources().getString(R.string.error_read_only), Toast.LENGTH_SHORT).show();
						return;
					}

					// The picker gets the update URL ending in "&tags="; the result is not read
					// here, since OPTIONAL_TAG just refetches the material.
					String updUrl = mUpdateMaterialUrl + materialId + "&tags=";
					
					Intent intent = new Intent(MaterialDetailActivity.this, SimpleSelectPopoverActivity.class);
					intent.putExtra("upd_url", updUrl);
					intent.putExtra("title", myTitle);
					if (materialInfo != null && materialInfo.getTags() != null) {
						JSONObject tags = materialInfo.getTags();
						if (tags.optJSONArray(myTitle) != null) {
							JSONArray array = tags.optJSONArray(myTitle);
							if (array != null && array.length() > 0) {
								JSONObject json = array.optJSONObject(0);
								if (json != null) {
									intent.putExtra("oldSel", json.optString("id"));
								}
							}
						}
					}
					
					// mSelectedTags holds the first selected id of every tag title, so the picker
					// sees choices made under other titles as well.
					if (mSelectedTags != null && mSelectedTags.size() > 0) {
						String[] tagIds = new String[mSelectedTags.size()];
						int i = 0;
						for (String id : mSelectedTags) {
							tagIds[i++] = id;
						}
						
						intent.putExtra("tags", tagIds);
					}
					
					if (mTagList != null) {
						intent.putExtra("list", CommonUtil.Object2String(mTagList));
					}
					
					startActivityForResult(intent, OPTIONAL_TAG);
				}
				
			});
			
		} else {
			View tagView = LayoutInflater.from(this).inflate(R.layout.item_optional_tag, mOptionalTags, false);
			inputMap.put(myKey, false);
			((TextView) tagView.findViewById(R.id.material_tag_title))
					.setText(title);
			TextView tagContent = ((TextView) tagView.findViewById(R.id.material_tag_content));
			
			if (materialInfo != null && materialInfo.getTags() != null) {
				JSONObject tags = materialInfo.getTags();
				if (tags.optJSONArray(title) != null) {
					JSONArray array = tags.optJSONArray(title);
					if (array != null && array.length() > 0) {
						JSONObject json = array.optJSONObject(0);
						if (json != null) {
							tagContent.setText(json.optString("name"));
							inputMap.put(myKey, true);
						}
					}
				}
			}

			tagView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (readOnly) {
						Toast.makeText(MaterialDetailActivity.this, 
								getResources().getString(R.string.error_read_only), Toast.LENGTH_SHORT).show();
						return;
					}

					String updUrl = mUpdateMaterialUrl + materialId + "&tags=";
					
					Intent intent = new Intent(MaterialDetailActivity.this, SimpleSelectPopoverActivity.class);
					intent.putExtra("upd_url", updUrl);
					intent.putExtra("title", myTitle);
					if (materialInfo != null && materialInfo.getTags() != null) {
						JSONObject tags = materialInfo.getTags();
						if (tags.optJSONArray(myTitle) != null) {
							JSONArray array = tags.optJSONArray(myTitle);
							if (array != null && array.length() > 0) {
								JSONObject json = array.optJSONObject(0);
								if (json != null) {
									intent.putExtra("oldSel", json.optString("id"));
								}
							}
						}
					}
					
					if (mSelectedTags != null && mSelectedTags.size() > 0) {
						String[] tagIds = new String[mSelectedTags.size()];
						int i = 0;
						for (String id : mSelectedTags) {
							tagIds[i++] = id;
						}
						
						intent.putExtra("tags", tagIds);
					}
					
					if (mTagList != null) {
						intent.putExtra("list", CommonUtil.Object2String(mTagList));
					}
					
					startActivityForResult(intent, OPTIONAL_TAG);
				}
				
			});
			
			mOptionalTags.addView(tagView);
		}
	}

	/**
	 * Appends the fetched material's images to mImageList, points the candidate list at it and
	 * redraws.
	 */
	private void initImageListView() {
		if (materialInfo != null) {
			List<ImageEntity> images = materialInfo.getImages();
			mImageList.addAll(images);
			mLatestImageList = mImageList;
			updateImgsView(mImageList);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed child activities change nothing, so the cases below may read data
		// extras without a result check.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case TAKE_PICTURE:
			if (null != mPhotoFile) {
				// A photo smaller than PublicWay.UPLOAD_IMAGE_WIDTH on either side is rejected
				// before cropping; if the size cannot be read, cropping is skipped without a
				// message.
				Options options = BitmapUtils.getImageSizeByPath(mPhotoFile.getAbsolutePath());  //获得照片的尺寸
				if (options != null) {
					if (options.outHeight < PublicWay.UPLOAD_IMAGE_WIDTH
							|| options.outWidth < PublicWay.UPLOAD_IMAGE_WIDTH) {
						Toast.makeText(MaterialDetailActivity.this,
								getResources().getString(R.string.image_size_less_800x800),
								Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					break;
				}
				startZoomFromCamera(Uri.fromFile(mPhotoFile));
			}
			break;
		case SELECT_PHOTO:
			ImageItem photoItem = null;
			// The album activity leaves its pick at the head of Bimp.tempSelectBitmap; removing it
			// keeps the queue empty for the upload loop.
			if (Bimp.tempSelectBitmap.size() > 0) {
				ImageItem item = Bimp.tempSelectBitmap.remove(0);
				photoItem = item;
			}
			if (photoItem == null) {
				return;
			}
			String urlString = photoItem.getImagePath();
			Options options = BitmapUtils.getImageSizeByPath(urlString);
			if (options != null) {
			    AppLog.LOG(TAG, "options.outheight is " + options.outHeight);
			    AppLog.LOG(TAG, "options.outwidth is " + options.outWidth);
				if (options.outHeight < PublicWay.UPLOAD_IMAGE_WIDTH
						|| options.outWidth < PublicWay.UPLOAD_IMAGE_WIDTH) {
					Toast.makeText(MaterialDetailActivity.this,
							getResources().getString(R.string.image_size_less_800x800),
							Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				break;
			}

			File img = null;
			photoItem = null;
			// The album file is copied into a new photo file, and the crop, which writes its
			// output back to its input URI, works on that copy.
			img = new File(urlString);
			mPhotoFile = FileUtils.createPhotoFile();
			try {
				if (FileUtils.copyFileTo(img, mPhotoFile)) {
					startZoomFromCamera(Uri.fromFile(mPhotoFile));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case CROP_PICTURE:
			if (null != mPhotoFile) {
				options = BitmapUtils.getImageSizeByPath(mPhotoFile
						.getAbsolutePath());

				AppLog.LOG(TAG, "after crop, options.outheight is " + options.outHeight);
				AppLog.LOG(TAG, "after crop, options.outwidth is " + options.outWidth);
				
				Bitmap ph1 = null;
				// The cropped file is decoded and queued as the only item, and sendImageToServer
				// then uploads it; the queued item gets no image path.
				ph1 = decodeUriAsBitmap(Uri.fromFile(mPhotoFile));
				ImageItem item1 = new ImageItem();
				item1.setBitmap(ph1);
				Bimp.tempSelectBitmap.add(item1);
				sendImageToServer();
			}
			break;
			
		case PRICE:
			// "result" is the display label; price and originPrice update the model only when
			// non-empty, but both keys are marked present either way.
			mPriceInAll = data.getStringExtra("result");
			String price = data.getStringExtra("price");
			String originPrice = data.getStringExtra("originPrice");
			if (materialInfo != null) {
				if (!CommonUtil.isEmpty(price) && price != null) {
					materialInfo.setPrice(price);
					mPrice = price;
				}
				
				if (!CommonUtil.isEmpty(originPrice) && originPrice != null) {
					materialInfo.setOriginPrice(originPrice);
					mOriginPrice = originPrice;
				}
			}
			mPriceView.setText(getDisplayStr(mPriceInAll, 25));
			inputMap.put("price", true);
			inputMap.put("origin_price", true);
			break;
		case SIZE:
			// The editor returns a display string plus raw dimensions; each dimension overwrites
			// the model only when the editor returned a value for it.
			mSize = data.getStringExtra("result");
			String length = data.getStringExtra("length");
			String width = data.getStringExtra("width");
			String height = data.getStringExtra("height");
			if (materialInfo != null) {
				if (!CommonUtil.isEmpty(length) && length != null) {
					materialInfo.setLength(length);
				}
				if (!CommonUtil.isEmpty(width) && width != null) {
					materialInfo.setWidth(width);
				}
				if (!CommonUtil.isEmpty(height) && width != null) {
					materialInfo.setHeight(height);
				}
			}
			mSizeView.setText(getDisplayStr(mSize, 25));   //设置的尺寸
			inputMap.put("size", true);
			break;
		case POSTSCALE:
			mPostScales = data.getStringExtra("result");
			mPostScalesView.setText(getDisplayStr(mPostScales, 25));
			inputMap.put("postSales", true);
			break;
		case MODEL:
			mModel = data.getStringExtra("result");
			mModelView.setText(getDisplayStr(mModel, 25));
			inputMap.put("model", true);
			break;
		case BRAND:
			mBrand = data.getStringExtra("result");
			mBrandView.setText(getDisplayStr(mBrand, 25));
			inputMap.put("brand", true);
			break;
		case MATERIAL_ARTICLE:
			// The edited article list comes back serialized. A null result keeps the old list, and
			// desc is marked present in every case.
			List<ImageTextInfo> materialArticleList = (List<ImageTextInfo>) CommonUtil.String2Object(data.getStringExtra("article_list"));
			if(materialArticleList != null){
				mMaterialArticleList.clear();
				mMaterialArticleList.addAll(materialArticleList);
			}
			if(mMaterialArticleList.size() > 0)
			{
				mArticleTxt.setText("已添加");
			}else
			{
				mArticleTxt.setText("未添加");
			}
			inputMap.put("desc", true);
			break;
		case OPTIONAL_TAG:
			// The picker saves through its update URL, so the material is refetched to show the
			// new tag and rebuild mSelectedTags.
			initMaterialInfo();
			break;
		default:
            break;
		}
	}
	
	/**
	 * Counts the fields still missing, adding one more when there is no image. For example, price
	 * and model false, the rest true, and no images gives 2 + 1 = 3.
	 */
	private int getUnInputNum() {
		int unCheckTotal = 0;
		Iterator iterator = inputMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry entry = (Entry) iterator.next();
			String key = entry.getKey().toString();
			if (!inputMap.get(key)) {
				unCheckTotal++;
				AppLog.LOG(TAG, "which is false: " + key);
			}
		}
		
		int images = 0;
		if (mImageList.size() <= 0) {
			images = 1;
		}
		
		return unCheckTotal + images;
	}
	
	/**
	 * Required fields before an offer can be sent: both prices, brand and at least one image.
	 * A key that updateView has not filled yet counts as not entered.
	 */
	private boolean isKeyInputComplete() {
		if (!Boolean.TRUE.equals(inputMap.get("price"))) {
			return false;
		}
		if (!Boolean.TRUE.equals(inputMap.get("origin_price"))) {
			return false;
		}
		if (!Boolean.TRUE.equals(inputMap.get("brand"))) {
			return false;
		}
		if (!(mImageList.size() > 0)) {
			return false;
		}
		
		return true;
	}

	/*
	 * 弹出拍照或从相册中选取界面
	 */
	private void initCameraPopWin() {
		// The popup offers camera, album and cancel, and every choice dismisses it. The background
		// drawable is set so that touches outside can dismiss it; tapping the container also
		// closes it.
		pop = new PopupWindow(this);
		View view = View.inflate(this, R.layout.item_popupwindows, null);
		llPopup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view
				.findViewById(R.id.pop_container);
		Button bt1 = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				llPopup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both buttons stop at five images with a toast before launching the camera or the
				// album.
				if (mImageList.size() < 5) {
				   takePhoto();
				} else {
					Toast.makeText(MaterialDetailActivity.this,
							getResources().getString(R.string.upload_maximum_img), Toast.LENGTH_SHORT)
							.show();
				}
				pop.dismiss();
				llPopup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mImageList.size() < 5) {
				    choosePhoto();
				    overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
				} else {
					Toast.makeText(MaterialDetailActivity.this,
							getResources().getString(R.string.upload_maximum_img), Toast.LENGTH_SHORT)
							.show();
				}
				pop.dismiss();
				llPopup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				llPopup.clearAnimation();
			}
		});
	}

	/**
	 * Description: 拍照
	 */
	private void takePhoto() {
		// Checks for external storage, then creates the output file before launching the camera,
		// because the result intent gives no path and TAKE_PICTURE reads mPhotoFile.
		if (!CommonUtil.hasSdcard()) {
			Toast.makeText(MaterialDetailActivity.this,
					getResources().getString(R.string.no_sdcard_for_camera),Toast.LENGTH_SHORT).show();
			return;
		}
		
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		mPhotoFile = FileUtils.createPhotoFile();
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(mPhotoFile));
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	
	/**
	 * Lays out the image thumbnails in rows, followed by the add-picture button.
	 * @param images
	 * @return
	 */
	private TableLayout renderImageContent(List<ImageEntity> images) {
		AppLog.LOG(TAG, "images " + (images == null ? 0 : images.size()));

		// The add-picture cell counts as one more item. For example, 3 images give 4 cells and one
		// row (4 / 5 = 0, remainder 4), and 7 images give 8 cells, which is one full row of 5 and
		// a second row holding 3.
		int countTotal;
		if (images == null) {
			countTotal = 0;
		} else {
			countTotal = images.size();
		}
		countTotal = countTotal + 1;
		int numEachRow = NUM_EACH_ROW;

		TableLayout content = new TableLayout(this);
		TableLayout.LayoutParams contentLp = new TableLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentLp.gravity = Gravity.CENTER;  
		content.setLayoutParams(contentLp);
		content.setGravity(Gravity.CENTER);
		content.setPadding(0, mPixelsOf5dp, 0, mPixelsOf5dp);
		content.setStretchAllColumns(false);

		int rowCount = countTotal / numEachRow;
		int rowLeft = countTotal % numEachRow;
		
		if (rowLeft != 0) {
			rowCount += 1;
		}

		int currentPos = 0;
		
		for (int i = 0; i < rowCount; i++) {
			
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams rowLp = new TableLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			row.setLayoutParams(rowLp);
			row.setPadding(mPixelsOf5dp, 0, mPixelsOf5dp, 0);  
			
			int num = 0;
			while (num < numEachRow) {
				
				// Images fill each row up to NUM_EACH_ROW; currentPos carries the position across
				// rows, so the next row starts where this one stopped.
				if (currentPos >= images.size()) {
					break;
				}
				
				View itemView = renderImage(currentPos, R.drawable.before_loading,
						images.get(currentPos));
				row.addView(itemView);
				
				num++;
				currentPos++;
			}
			
			// A new add-picture cell is built for each row and added only when not read-only and
			// the list is below PublicWay.num.
			ImageView imgView = createImageView(currentPos, R.drawable.ic_add_pic);
			imgView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				    if (readOnly) {
						Toast.makeText(MaterialDetailActivity.this, 
								getResources().getString(R.string.error_read_only), Toast.LENGTH_SHORT).show();
						return;
					}

					if (imgEditMode) {
						Toast.makeText(MaterialDetailActivity.this, 
								getResources().getString(R.string.error_exit_select_mode), Toast.LENGTH_SHORT).show();
						return;
					}
					llPopup.startAnimation(AnimationUtils.loadAnimation(
							MaterialDetailActivity.this, R.anim.activity_translate_in));
					pop.showAtLocation(MaterialDetailActivity.this.getWindow()
							.getDecorView(), Gravity.BOTTOM, 0, 0);
				}
				
			});
			if (!readOnly && images.size() < PublicWay.num) {
				row.addView(imgView);
			}
			
			// When the cell count divides evenly, for example 4 images and 5 cells, the row
			// holding the last image is added here and an empty row follows it.
			if (rowLeft == 0 && countTotal - 1 == currentPos) {
				content.addView(row, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				row = new TableRow(this);
				TableLayout.LayoutParams rowLpV4 = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				row.setLayoutParams(rowLpV4);
				row.setPadding(mPixelsOf5dp, 0, mPixelsOf5dp, 0);
			}
			
			content.addView(row, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}

		return content;
	}

	/**
	 * Takes ownership of the item's bitmap by clearing the field, encodes it as JPEG at quality 80
	 * and recycles it; null is returned when there is no item or no bitmap.
	 */
	private byte[] getImageData(ImageItem photoItem) {
		if (photoItem == null) {
			return null;
		}

		Bitmap photo = photoItem.getBitmap();
		photoItem.setBitmap(null);

		if (photo == null) {
			return null;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 80, baos);  //压缩比80%  存储到baos中;
		if (!photo.isRecycled()) {
			photo.recycle();
		}

		return baos.toByteArray();
	}

	/**
	 * Drains the upload queue, skipping items without bitmap data. Each remaining image is sent as
	 * Base64 with the user id, its extension and type "M", and the first real image opens the
	 * progress dialog. If every item is skipped, no dialog opens and nothing is sent.
	 */
	private void sendImageToServer() {
		AppLog.LOG(TAG, "the size of the uploading image is " + Bimp.tempSelectBitmap.size());
		mList.clear();
		int count = 0;
		
		while (!Bimp.tempSelectBitmap.isEmpty()) {
			ImageItem img = Bimp.tempSelectBitmap.remove(0);
			byte[] bytes = getImageData(img);
			if (bytes == null) {
				continue;
			}

			count++;
			if (count == 1) {
				showProgressDialog("正在努力为您上传图片......");
			}
			
			AppLog.LOG(TAG, "The uploading image bytes is " + (bytes == null ? "null" : bytes.length));
			
			String encodingString = Base64.encodeToString(bytes, Base64.DEFAULT);
			AppLog.LOG(TAG, "the size of the uploading image is " + encodingString.length());
			List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
			parameters.add(new BasicNameValuePair("imagedata", encodingString));
			parameters.add(new BasicNameValuePair("uid", AuthUtil.getUserId(this)));
			
			String fileName = img.getImagePath();
			String extension = getFileExtensionName(fileName);
			
			parameters.add(new BasicNameValuePair("extension", extension));

			parameters.add(new BasicNameValuePair("uType", "M"));

			ThreadPoolUtils.execute(new HttpPostThread(uploadImgHand,
					"https://api.merchant-service.example/post/upload", parameters, 0));
		}
	}

	/**
	 * Returns the text after the last dot, for example "png" for "/a/b.png", or the whole name
	 * when there is no dot; a null name gives "jpg".
	 */
	private String getFileExtensionName(String fileName) {
		if (fileName != null) {
			int posPonit = fileName.lastIndexOf(".");
			fileName = fileName.substring(posPonit + 1, fileName.length());
		} else {
			fileName = "jpg";
		}
		return fileName;
	}

	/**
	 * Builds a new non-cancelable dialog each time, and hideProgressDialog dismisses only the most
	 * recent one.
	 */
	private void showProgressDialog(String message) {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);     //提示框
		mProgressDialog.setMessage(message);
		mProgressDialog.show();
	}

	private void hideProgressDialog() {
		mProgressDialog.dismiss();
	}

	private View renderImage(int index, int resid, final ImageEntity imageInfo) {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View retView = (View) inflater.inflate(R.layout.material_image_item, null);
		ImageView imageView = (ImageView) retView.findViewById(R.id.project_image);

		// Cells are a fifth of the screen minus 5dp; for example, a 1080 px screen where 5dp is 15
		// px gives 216 - 15 = 201 px squares.
		int imageWidth = mScreenWidth / 5 - mPixelsOf5dp;
		imageView.setLayoutParams(new FrameLayout.LayoutParams(imageWidth, imageWidth));
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ScaleType.FIT_XY);
		imageView.setPadding(mPixelsOf5dp, mPixelsOf5dp, mPixelsOf5dp, mPixelsOf5dp);

		// The stored URL is loaded with a fixed query suffix appended; the unmodified URL is what
		// goes to the viewer and to the server.
		String imageSmallUrl = imageInfo.getUrl();
		imageSmallUrl += "?imageView2/1/w/360/h/360";
		ImageLoader.getInstance().displayImage(
				imageSmallUrl,
				imageView,
				ImageLoaderOptions.getInstance().getImageLoaderOptions(),
				null);

		ImageView selView = (ImageView) retView.findViewById(R.id.del_image);
		// The entity is stored on the delete icon so that updateSelIds can find it by identity in
		// mLatestImageList.
		selView.setTag(R.id.imageUrl, imageInfo);
		selView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ImageView thisView = (ImageView) v;
				deleteImage(thisView);
			}
		});
		
		// The view id holds the list position, which the click hands to the swipe viewer as the
		// starting index.
		imageView.setId(index);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppLog.LOG(TAG, "not in delete mode. show image swipe.." + v.getId());
				showImageSwipe(v.getId());
			}

		});
		
		return retView;
	}
	
	/**
	 * Opens the full-screen viewer with the URLs of the accepted list and the tapped position.
	 */
	private void showImageSwipe(int imgId) {
		Intent intent = new Intent(this, ImageSwipeActivity.class);
		ArrayList<String> images = new ArrayList<String>();
		for (ImageEntity info : mImageList) {
			images.add(info.getUrl());
		}
		intent.putExtra("com.tortatro.yifengmerchant.IMAGE_LIST", images);
		intent.putExtra("com.tortatro.yifengmerchant.IMAGE_POSITION", imgId);
		startActivity(intent);
	}

	/**
	 * Builds a square cell sized like the thumbnails, with its position kept as the view tag.
	 */
	private ImageView createImageView(int index, int resid) {
		int imageWidth = mScreenWidth / 5 - mPixelsOf5dp;  //5dp
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new TableRow.LayoutParams(imageWidth,
				imageWidth));
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ScaleType.FIT_XY);
		imageView.setTag(index);

		imageView.setPadding(mPixelsOf5dp, mPixelsOf5dp, mPixelsOf5dp, mPixelsOf5dp);

		imageView.setImageResource(resid);
		return imageView;
	}
	
	/**
	 * Read-only just closes. For a new material or an offer ("3", "4"), confirming leave deletes
	 * it on the server and closes at once without waiting for the reply. Otherwise, missing fields
	 * prompt a dialog, and leaving still needs a name and an image.
	 */
	private void goBack() {
		if (readOnly) {
			finish();
			return;
		}
		
		if ("3".equals(sourceFlag) || "4".equals(sourceFlag)) {
			String message = getResources().getString(R.string.quit_message);

			AlertDialog.Builder builder = new AlertDialog.Builder(MaterialDetailActivity.this);
			builder.setMessage(message);
			builder.setTitle(getResources().getString(R.string.alert_title));
			builder.setPositiveButton(getResources().getString(R.string.quit_cancel), null);
			// The negative button carries the confirm text and performs the delete; the positive
			// button only closes the dialog.
			builder.setNegativeButton(getResources().getString(R.string.quit_confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String url = "https://api.merchant-service.example/material/main/deleteMaterial";

					if ("4".equals(sourceFlag)) {
						url = "https://api.merchant-service.example/material/main/deleteOfferMaterial";
					}
					List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
					parameters.add(new BasicNameValuePair("id", materialId));
					ThreadPoolUtils.execute(new HttpPostThread(
							deleteMaterialHand, url, parameters, 0));
					
					finish();
				}
			});
			
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else {
			int totalNum = getUnInputNum();
			if (totalNum > 0) {
				String message = getResources().getString(R.string.uninput_message);
				// The resource text holds a {TOTAL} placeholder that is replaced by the
				// missing-field count.
				message = message.replace("{TOTAL}", "" + totalNum);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(MaterialDetailActivity.this);
				builder.setMessage(message);
				builder.setTitle(getResources().getString(R.string.alert_title));
				builder.setPositiveButton(getResources().getString(R.string.continue_input), null);
				builder.setNegativeButton(getResources().getString(R.string.confirm_leave), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Leaving saves the name, broadcasts the refresh and returns RESULT_OK,
						// but only when checkCoreInput passes; otherwise its toast shows and the
						// screen stays.
						if (checkCoreInput()) {
							updateMaterialCoreName();
							Intent intent = new Intent("com.tortatro.yifengmerchant.refresh.material");  //返回时 发送intent来更新
							sendBroadcast(intent);
							setResult(RESULT_OK);         //返回
							finish();
						}
					}
				});
				
				AlertDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} else {
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		AppLog.LOG(TAG, "back button pressed.");
		goBack();
	}

	private void showImgOperBar() {
		// Slides the bar up from one own height below to its place over 300 ms; hideImgOperBar
		// runs the reverse.
		TranslateAnimation bottomMenuIn = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		bottomMenuIn.setDuration(300);
		mImgOperBar.startAnimation(bottomMenuIn);
		mImgOperBar.setVisibility(View.VISIBLE);
	}

	private void hideImgOperBar() {
		TranslateAnimation bottomMenuOut = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		bottomMenuOut.setDuration(300);
		mImgOperBar.startAnimation(bottomMenuOut);
		mImgOperBar.setVisibility(View.GONE);
	}
	
	/**
	 * Hides every selection mark and empties the selection list.
	 */
	private void clearSelImages() {
		for (ImageView singleSel : selIconList) {
			singleSel.setVisibility(View.INVISIBLE);
		}
		selIconList.clear();
	}

	//删除图片
	private void deleteImage(final ImageView delImgView) {
		// After confirmation, the image is removed from the screen at once and the new list is
		// posted; handleForUpdateMaterialImgs dismisses the dialog.
		UIUtil.showConfirmDialog(MaterialDetailActivity.this, 
				null,
				getResources().getString(R.string.confirm_delete_image), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog("正在为您努力删除图片，请稍后");
						updateSelIds(delImgView);
						updateMaterialImgs();
					}
		});
	}
	
	private void updateSelIds(ImageView delImgView) {
		ImageEntity imageEntity = (ImageEntity) delImgView.getTag(R.id.imageUrl);

		// Removal uses entity identity, so only the exact object rendered for this cell is
		// removed.
		if (mLatestImageList.contains(imageEntity)) {
			mLatestImageList.remove(imageEntity);
		}
		AppLog.LOG(TAG, mLatestImageList.size() +  "      after map");
		
		updateImgsView(mLatestImageList);
	}
	
	/**
	 * Sends the complete candidate list, not a change. For example, URLs a and b give ["a","b"]
	 * once the trailing comma is cut, and an empty list gives [].
	 */
	private void updateMaterialImgs() {
		String url = "https://api.merchant-service.example/material/main/updateMaterial";
		if ("4".equals(sourceFlag)) {
			url = "https://api.merchant-service.example/material/main/updateOfferMaterial";
		}
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("id", materialId));

		StringBuffer image = new StringBuffer("[");
        for(ImageEntity info : mLatestImageList) {
        	image.append("\"" + info.getUrl() + "\",");
        }
        AppLog.LOG(TAG, mLatestImageList.size() +  "      mLatestImageList ****");
        
        String images = image.toString();
        if (mLatestImageList.size() > 0) {
        	images = images.substring(0, images.length() - 1) + "]";
        } else {
        	images += "]";
        }
        AppLog.LOG(TAG, images +  "      update images");
        parameters.add(new BasicNameValuePair("images", images)); 
		
		ThreadPoolUtils.execute(new HttpPostThread(handleForUpdateMaterialImgs,
				url, parameters, 0));
	}

	//设置封面
	private void setCoverImage() {
		// Exactly one image must be selected; its stored tag, turned into a string, is sent as the
		// logo.
		if (selIconList.isEmpty()) {
			Toast.makeText(MaterialDetailActivity.this, 
					getResources().getString(R.string.no_images_selected), Toast.LENGTH_SHORT).show();
			return;
		}

		if (selIconList.size() > 1) {
			Toast.makeText(MaterialDetailActivity.this, 
					getResources().getString(R.string.multi_images_selected), Toast.LENGTH_SHORT).show();
			return;
		}
		
		showProgressDialog("处理中......");
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("id", materialId));
		parameters.add(new BasicNameValuePair("logo", (String) selIconList.get(0).getTag(R.id.imageUrl).toString()));
		String url = "https://api.merchant-service.example/material/main/setMaterialCover"; 
		ThreadPoolUtils.execute(new HttpPostThread(handForSetPrimary, url, parameters, 0));
	}
	
	/**
	 * Collects the id of the first entry under each tag title. For example,
	 * {"Color":[{"id":"7"}],"Style":[]} gives ["7"]; a title with an empty array adds nothing.
	 */
	private void getSelectedTags() {
		JSONObject tags = materialInfo.getTags();
		mSelectedTags.clear();
		if (tags != null) {
			Iterator<?> keys = tags.keys();
			while(keys.hasNext()) {
				JSONArray array = tags.optJSONArray(keys.next().toString());
				if (array != null && array.length() > 0) {
					JSONObject json = array.optJSONObject(0);
					if (json != null) {
						mSelectedTags.add(json.optString("id"));
					}
				}
			}
		}
	}
	
	/**
	 * Handles the fixed rows and the buttons; every edit case returns early with a toast in
	 * read-only mode.
	 */
	private class MyOnClickLietener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.header_back:
				goBack();
				break;
			case R.id.price_row:
				if (readOnly) {
					Toast.makeText(MaterialDetailActivity.this, 
							getResources().getString(R.string.error_read_only), Toast.LENGTH_SHORT).show();
					break;
				}
				// Price and size post to the offer update endpoint only for sourceFlag "4", even
				// though mUpdateMaterialUrl also covers "5".
				String priceUrl = "4".equals(sourceFlag)?"https://api.merchant-service.example/material/main/updateOfferMaterial":"https://api.merchant-service.example/material/main/updateMaterial";
				
				Intent priceIntent = new Intent(
						MaterialDetailActivity.this,
						EditMaterialPriceActivity.class);
				priceIntent.putExtra("url", priceUrl);
				priceIntent.putExtra("id", materialId);
				if (!CommonUtil.isEmpty(mPrice)) {
					// A stored price like "299元/件" splits into the price "299" and the unit "件".
					// The last branch is reached only when the string is just the separator, for
					// which split returns an empty array.
					String[] costTime = mPrice.split("元/");
					if (costTime.length > 1) {
						priceIntent.putExtra("price", costTime[0]);
						priceIntent.putExtra("unit", costTime[1]);
					} else if (costTime.length > 0) {
						priceIntent.putExtra("price", costTime[0]);
					} else {
						priceIntent.putExtra("price", mPrice);
					}
				}
				if (!CommonUtil.isEmpty(mOriginPrice)) {
					// When both prices carry a unit, the origin price's unit overwrites the one
					// from the price.
					String[] costTime =  mOriginPrice.split("元/");
					if (costTime.length > 1) {
						priceIntent.putExtra("originPrice", costTime[0]);
						priceIntent.putExtra("unit", costTime[1]);
					} else if (costTime.length > 0) {
						priceIntent.putExtra("originPrice", costTime[0]);
					} else {
						priceIntent.putExtra("originPrice", mOriginPrice);
					}
				}
				startActivityForResult(priceIntent, PRICE);
				break;
			case R.id.size_row:
				if (readOnly) {
					Toast.makeText(MaterialDetailActivity.this, 
							getResources().getString(R.string.error_read_only), Toast.LENGTH_SHORT).show();
					break;
				}
				String url1 = "4".equals(sourceFlag)?"https://api.merchant-service.example/material/main/updateOfferMaterial":"https://api.merchant-service.example/material/main/updateMaterial";
				
				Intent sizeIntent = new Intent(
						MaterialDetailActivity.this,
						EditMaterialSizeActivity.class);
				sizeIntent.putExtra("url", url1);
				sizeIntent.putExtra("id", materialId);
				if (materialInfo != null) {
					if (materialInfo.getLength() != null) {
						sizeIntent.putExtra("length", materialInfo.getLength());
					}
					if (materialInfo.getWidth() != null) {
						sizeIntent.putExtra("width", materialInfo.getWidth());
					}
					if (materialInfo.getHeight() != null) {
						sizeIntent.putExtra("height", materialInfo.getHeight());
					}
				}
				// The template's dimension list is passed serialized so the size editor can show
				// the same dimensions.
				if (materialOptionInfo != null
						&& materialOptionInfo.getAttributes().getSize()
								.getDimensions() != null
						&& materialOptionInfo.getAttributes().getSize()
								.getDimensions().size() > 0) {
					sizeIntent.putExtra("dimenOption", CommonUtil
							.Object2String(materialOptionInfo.getAttributes()
									.getSize().getDimensions()));
				}
				startActivityForResult(sizeIntent, SIZE);
				break;
			case R.id.postScales_row:
				if (readOnly) {
					Toast.makeText(MaterialDetailActivity.this, 
							getResources().getString(R.string.error_read_only), Toast.LENGTH_SHORT).show();
					break;
				}
				Intent postScalesIntent = new Intent(MaterialDetailActivity.this, EditPostSaleActivity.class);
				postScalesIntent.putExtra("input_text", mPostScales);
				postScalesIntent.putExtra("upd_url", mUpdateMaterialUrl
						+ materialId + "&postSales=");
				postScalesIntent.putExtra("hint", "请输入您的售后服务");
				postScalesIntent.putExtra("title", "售后服务");
				postScalesIntent.putExtra("input_type", InputType.TYPE_CLASS_TEXT);
				startActivityForResult(postScalesIntent, POSTSCALE);
				break;
			case R.id.model_row:
				if (readOnly) {
					Toast.makeText(MaterialDetailActivity.this, 
							getResources().getString(R.string.error_read_only), Toast.LENGTH_SHORT).show();
					break;
				}
				Intent modelIntent = new Intent(
						MaterialDetailActivity.this,
						SimpleInputPopoverActivity.class);
				modelIntent.putExtra("input_text", mModel);
				modelIntent.putExtra("upd_url", mUpdateMaterialUrl
						+ materialId + "&model=");
				modelIntent.putExtra("hint", "请输入您的商品型号");
				modelIntent.putExtra("title", "商品型号");
				modelIntent.putExtra("input_type", InputType.TYPE_CLASS_TEXT);
				startActivityForResult(modelIntent, MODEL);
				break;
			case R.id.brand_row:
				if (readOnly) {
					Toast.makeText(MaterialDetailActivity.this, 
							getResources().getString(R.string.error_read_only), Toast.LENGTH_SHORT).show();
					break;
				}
				Intent brandIntent = new Intent(
						MaterialDetailActivity.this,
						BrandSelectionActivity.class);
				brandIntent.putExtra("upd_url", mUpdateMaterialUrl
						+ materialId + "&brandId=");
				startActivityForResult(brandIntent, BRAND);
				break;
			// Offer mode with missing fields still submits, as long as both prices, the brand and
			// an image are present. With nothing missing, it submits directly, while normal mode
			// saves the name and closes after checkCoreInput.
			case R.id.type_save_btn:
				int totalNum = getUnInputNum();
				AppLog.LOG(TAG, "getUnInputNum: " + totalNum);
				if (totalNum > 0) {
					if("4".equals(sourceFlag)||"1".equals(mIsSentMaterial))
					{
						if (!isKeyInputComplete()) {
							String message = getResources().getString(R.string.uninput_message4);
							AlertDialog.Builder builder = new AlertDialog.Builder(MaterialDetailActivity.this);
							builder.setMessage(message);
							builder.setTitle(getResources().getString(R.string.alert_title));
							builder.setPositiveButton(getResources().getString(R.string.confirm_title), null);

							AlertDialog dialog = builder.create();
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
							return;
						}
						
						AppLog.LOG(TAG, "submitOfferMaterial");
						submitOfferMaterial();
					}else
					{
						String message = getResources().getString(R.string.uninput_message);
						message = message.replace("{TOTAL}", "" + totalNum);
						AlertDialog.Builder builder = new AlertDialog.Builder(MaterialDetailActivity.this);
						builder.setMessage(message);
						builder.setTitle(getResources().getString(R.string.alert_title));
						builder.setPositiveButton(getResources().getString(R.string.continue_input), null);
						builder.setNegativeButton(getResources().getString(R.string.confirm_leave), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (checkCoreInput()) {
									updateMaterialCoreName();
									Intent intent = new Intent("com.tortatro.yifengmerchant.refresh.material");  //返回时 发送intent来更新
									sendBroadcast(intent);
									setResult(RESULT_OK);         //返回
									finish();
								}
							}
						});

						AlertDialog dialog = builder.create();
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					}
				} else {
					if("4".equals(sourceFlag)||"1".equals(mIsSentMaterial))
					{	
						AppLog.LOG(TAG, "submitOfferMaterial");
						submitOfferMaterial();
					}else{
						if (checkCoreInput()) {
							updateMaterialCoreName();
							Intent intent = new Intent("com.tortatro.yifengmerchant.refresh.material");
							sendBroadcast(intent);
							setResult(RESULT_OK);
							finish();
						}
					}					
				}
				break;
			case R.id.article_row:
				if (readOnly) {
					Toast.makeText(MaterialDetailActivity.this, 
							getResources().getString(R.string.error_read_only), Toast.LENGTH_SHORT).show();
					break;
				}
				Intent articleIntent = new Intent(MaterialDetailActivity.this, MaterialArticlesActivity.class);
				articleIntent.putExtra("upd_url", mUpdateMaterialUrl
						+ materialId + "&descs=");
				articleIntent.putExtra("article_list", CommonUtil.Object2String(mMaterialArticleList));
				startActivityForResult(articleIntent, MATERIAL_ARTICLE);
				break;
			}
		}
		
	}
	
	/**
	 * Reports page start and stop to the analytics library, paired in onPause.
	 */
	@Override
	public void onResume(){
		super.onResume();
		//友盟统计
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);    
	}
	
	/**
	 * The name is saved (SaveMaterialNameHandler): the lists reload once more, as the refresh sent on
	 * leaving can reach the server before the name.
	 */
	public void onSuccess(){
		sendBroadcast(new Intent("com.tortatro.yifengmerchant.refresh.material"));
	}
	
	/**
	 * Validates name and image, fires the name save, and then submits. The two requests run
	 * independently, so the submit does not wait for the name.
	 */
	private void submitOfferMaterial() {
		if (!checkCoreInput()) {
			return;
		}
		
		updateMaterialCoreName();
		
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("id", materialId));
		String url = "https://api.merchant-service.example/material/main/submitOfferMaterial";
		ThreadPoolUtils.execute(new HttpPostThread(
				handleForSubmitOfferMaterial, url, parameters, 0));
	}
	
	/**
	 * The name goes URL-encoded as UTF-8 in the query string with an empty body;
	 * SaveMaterialNameHandler gets this activity and "0".
	 */
	private void updateMaterialCoreName() {
		String nameStr = mNameTextView.getText().toString();
		String url = mUpdateMaterialUrl + materialId + "&name=";
		
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();

		try {
			ThreadPoolUtils.execute(new HttpPostThread(new SaveMaterialNameHandler(this, "0"),
					url + URLEncoder.encode(nameStr, "UTF-8"), parameters, 0));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * After confirmation, the material is deleted through the plain material endpoint with the
	 * loading overlay shown; deleteMaterialHand closes the screen on success.
	 */
	public void removeMaterial(View view) {
		UIUtil.showConfirmDialog(
				MaterialDetailActivity.this, 
				null,
				getResources().getString(R.string.confirm_delete_material),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
						parameters.add(new BasicNameValuePair("id", materialId));

						findViewById(R.id.loading).setVisibility(View.VISIBLE);
						ThreadPoolUtils.execute(new HttpPostThread(
								deleteMaterialHand,
								"https://api.merchant-service.example/material/main/deleteMaterial",
								parameters, 0));
					}
		});

	}
	
	/**
	 * Shortens text longer than maxLength to its first maxLength characters plus "...". For
	 * example, 30 characters with a limit of 25 become 25 plus "...". When CommonUtil.isEmpty
	 * reports the input empty, it returns null, which TextView shows as empty.
	 */
	private String getDisplayStr(String originStr, int maxLength) {
		into: if (!CommonUtil.isEmpty(originStr)) {
			if (originStr.length() <= maxLength) {
				return originStr;
			} else {
				return originStr.substring(0, maxLength) + "...";
			}
		} else {
			break into;
		}
		
		return null;
	}
	
	/**
	 * Description: 从相册中选取照片
	 */
	private void choosePhoto() {
		// Opens the album in single-select mode; the pick comes back through
		// Bimp.tempSelectBitmap, not through the result intent.
		Intent intent = new Intent(this, AlbumActivity.class);
		intent.putExtra("single_select", true);
    	startActivityForResult(intent, SELECT_PHOTO);
	}
	
	/**
	 * Description: 裁剪图片
	 * @param uri
	 */
	public void startZoomFromCamera(Uri uri) {
		// Requests a square crop scaled to PublicWay.UPLOAD_IMAGE_WIDTH on each side, written as
		// JPEG back to the same URI, with no bitmap in the result. CROP_PICTURE then reads
		// mPhotoFile.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", PublicWay.UPLOAD_IMAGE_WIDTH);
		intent.putExtra("outputY", PublicWay.UPLOAD_IMAGE_WIDTH);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		
		startActivityForResult(intent, CROP_PICTURE);
	}
	
	/** 
	 * Uri->Bitmap
	 * @param uri 
	 * @return
	 */
	private Bitmap decodeUriAsBitmap(Uri uri){
	    // Decodes the file at full size and returns null when the URI cannot be opened.
	    Bitmap bitmap = null;
	    try {
	        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	        return null;
	    }
	    return bitmap;
	}
	
	/**
	 * The name and at least one accepted image are the two fields every save, send or leave path
	 * requires; each failure shows its own toast.
	 */
	private boolean checkCoreInput() {
		if (CommonUtil.isEmpty(mNameTextView.getText().toString())) { 
			Toast.makeText(MaterialDetailActivity.this, "请填写您的核心卖点",
					Toast.LENGTH_SHORT).show();
			return false;
		} 
		if (!(mImageList.size() > 0)) {
			Toast.makeText(MaterialDetailActivity.this, "请上传您的商品图片",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
}
