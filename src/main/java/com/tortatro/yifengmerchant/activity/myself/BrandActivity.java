/*
 * Edits one brand whose id, name and logo arrive as intent extras. The logo row opens a popup to
 * take or pick a photo, the name row opens SimpleInputPopoverActivity, and removeBrand deletes the
 * brand. A new photo goes through the system crop activity, is compressed to JPEG, Base64-encoded
 * and uploaded. bindNewAvatar saves an uploaded logo URL on the brand, and refreshAvatar hides the
 * spinner and redraws the logo. Each change sends the refresh.brand broadcast so other screens can
 * reload, and each startActivityForResult request code maps to its own branch in onActivityResult.
 */
package com.tortatro.yifengmerchant.activity.myself;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.BaseActivity;
import com.tortatro.yifengmerchant.activity.SimpleInputPopoverActivity;
import com.tortatro.yifengmerchant.handler.ImageBindHandler2;
import com.tortatro.yifengmerchant.handler.ImageSubmitHandler2;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BrandActivity extends BaseActivity {

    private static final String TAG = "BrandActivity";
    private boolean isCertified = false;
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to pick
     * the next step.
     */
    private static final int TAKE_PICTURE = 0x000001;
    private static final int PICTURE_CLIPPED = 0x000002;
    private static final int SELECT_PICTURE = 0x000003;
    private static final int NAME = 0x000004;
    private ImageView mBack;
    private ImageView mHeaderPhotoView;
    private String mId;
    private String mName;
    /**
     * The displayed logo URL; after bindNewAvatar it carries a 120x120 resize suffix, while
     * mHeaderUrlOrigin keeps the bare URL that is sent to the server.
     */
    private String mheaderUrl;
    private String mHeaderUrlOrigin;//后台上传的图片
    private ProgressBar mLoadingView;
    private RelativeLayout mLogoRowView;
    private RelativeLayout mNameRowView;
    private TextView mNameView;

    //删除
    private Button mDelBtn;

    //相机浮层
    private PopupWindow pop = null;
    private LinearLayout llPopup;//相机布局
    /**
     * The file name is fixed when the activity is first created and kept across recreation, so
     * every photo taken in this screen overwrites the same file.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(),
            getPhotoFileName());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the saved path, so a camera result that arrives after the activity was
        // recreated is cropped from the file the camera actually wrote.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        // Must run before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_brand);

        mId = getIntent().getStringExtra("id");
        mName = getIntent().getStringExtra("name");
        mheaderUrl = getIntent().getStringExtra("logo");
        // Both URLs start out the same; they differ only after bindNewAvatar adds the resize
        // suffix.
        mHeaderUrlOrigin = mheaderUrl;
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tempFile", tempFile.getAbsolutePath());
    }

    private void initView() {
        MyOnclickListener myOnclickListener = new MyOnclickListener();
        mLoadingView = (ProgressBar) findViewById(R.id.loading);
        mDelBtn = (Button) findViewById(R.id.del_btn);

        mLogoRowView = (RelativeLayout) findViewById(R.id.logo_row);
        mLogoRowView.setOnClickListener(myOnclickListener);
        mNameRowView = (RelativeLayout) findViewById(R.id.name_row);
        mNameRowView.setOnClickListener(myOnclickListener);

        mHeaderPhotoView = (ImageView) findViewById(R.id.logo);
        ImageLoader.getInstance().displayImage(mheaderUrl, mHeaderPhotoView,
                ImageLoaderOptions.getInstance().getImageLoaderOptions());

        mNameView = (TextView) findViewById(R.id.name);
        mNameView.setText(mName);

        mBack = (ImageView) findViewById(R.id.header_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Other screens are told to reload the brand before this one closes.
                Intent intent = new Intent("com.tortatro.yifengmerchant.refresh.brand");
                sendBroadcast(intent);
                finish();
            }
        });
        // The popup is built once here, and showPhotoMenu reuses it on every tap of the logo row.
        initCameraPopWin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 可以根据多个请求代码来作相应的操作
        AppLog.LOG("merchant---", "result code:" + resultCode);
        // Cancelled or failed results skip the switch and change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    AppLog.LOG("merchant---", "I am doing");
                    AppLog.LOG(TAG, "one photo taken.");
                    // The camera is given tempFile as output only when storage is present, so
                    // without storage there is no file to crop.
                    if (CommonUtil.hasSdcard()) {
                        startPhotoZoom(Uri.fromFile(tempFile));
                    } else {
                        Toast.makeText(BrandActivity.this, "未找到存储卡，无法存储照片！",
                                1).show();
                    }
                    break;
                case PICTURE_CLIPPED:
                    // The crop activity may return no data, and then nothing is uploaded.
                    if (intent != null) {
                        setAndSendImageToView(intent);
                    }
                    break;
                case SELECT_PICTURE:
                    // The picked image's content URI goes through the same square crop as a camera
                    // photo.
                    startPhotoZoom(intent.getData());
                    break;
                case NAME:
                    // The edited name comes back in the "result" extra; the label is updated and
                    // other screens are told to refresh.
                    mName = intent.getStringExtra("result");
                    mNameView.setText(mName);
                    sendBroadcast(new Intent("com.tortatro.yifengmerchant.refresh.brand"));
                    break;
                default:
                    break;
            }
        }
    }

    // 显示图像选择窗口
    private void showPhotoMenu() {

        // 加载动画
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.activity_translate_in);
        // 显示窗口
        llPopup.startAnimation(animation);
        // Shown at the bottom of the window's decor view while the panel plays its slide-in
        // animation.
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    /**
     * 初始化拍照PopWindow
     */
    private void initCameraPopWin() {

        pop = new PopupWindow(this);
        View view = View.inflate(this, R.layout.item_popupwindows, null);
        llPopup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(LayoutParams.MATCH_PARENT);
        pop.setHeight(LayoutParams.WRAP_CONTENT);
        // With a background drawable set, touches outside the popup and the back key can dismiss
        // it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view
                .findViewById(R.id.pop_container);
        // photo holds the camera button and starts takePhoto; camera holds the album button and
        // opens the gallery picker.
        Button photo = (Button) view
                .findViewById(R.id.item_popupwindows_camera);
        Button camera = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        Button cancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        // Tapping the area around the panel dismisses it the same way cancel does.
        parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                // Clearing the slide-in animation lets the next showPhotoMenu start it from the
                // beginning.
                llPopup.clearAnimation();
            }
        });
        photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takePhoto();
                pop.dismiss();
                llPopup.clearAnimation();
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, SELECT_PICTURE);
                overridePendingTransition(R.anim.activity_translate_in,
                        R.anim.activity_translate_out);
                pop.dismiss();
                llPopup.clearAnimation();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                llPopup.clearAnimation();
            }
        });
    }

    private void takePhoto() {
        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without storage no EXTRA_OUTPUT is set, and the TAKE_PICTURE branch then shows a toast
        // instead of cropping.
        if (CommonUtil.hasSdcard()) {
            intent1.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(tempFile));
        }
        startActivityForResult(intent1, TAKE_PICTURE);
    }

    private void startPhotoZoom(Uri uri) {
        // Asks the crop activity for a 1:1 crop scaled to 320x320; with return-data the bitmap
        // comes back in the result's "data" extra, which setAndSendImageToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        AppLog.LOG("merchant---", "start photo zoom");
        startActivityForResult(intent, PICTURE_CLIPPED);
    }

    private void setAndSendImageToView(Intent data) {
        Bitmap photo;
        Bundle extras = data.getExtras();

        AppLog.LOG("merchant---", "---staart---");
        // When there are no extras, or no "data" bitmap, nothing is uploaded and the spinner is
        // not shown.
        if (extras != null) {
            photo = extras.getParcelable("data");
            if (photo == null) {
                return;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG quality 90. Base64 makes the text about 4/3 the byte count, so 30,000 bytes
            // become 40,000 characters before line breaks.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, baos);// 把位图转换到基于JPEG格式的流里面
            byte[] bytes = baos.toByteArray();
            String base64Image = Base64.encodeToString(bytes,
                    Base64.DEFAULT);
            AppLog.LOG(TAG, "the size of the uploading image is "
                    + base64Image.length());
            // 发送照片数据到服务器
            AppLog.LOG("merchant---", "" + base64Image.length());
            // Shown for the upload; refreshAvatar hides it again.
            mLoadingView.setVisibility(View.VISIBLE);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("imagedata", base64Image));
            params.add(new BasicNameValuePair("uid", mId));
            params.add(new BasicNameValuePair("extension", "jpg"));
            params.add(new BasicNameValuePair("uType", "M"));
            AppLog.LOG("merchant---", "---start---");
            // The handler is created on the main thread, since this runs from onActivityResult, so
            // the upload reply is handled there.
            ThreadPoolUtils.execute(new HttpPostThread(new ImageSubmitHandler2(this, "BrandActivity"),
                    "https://api.merchant-portal.example/post/upload", params, 0));
        }
    }


    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {
        // The quoted LIMG is literal text, so the name looks like "LIMG_<yyyyMMdd>_<HHmmss>.jpg".
        // This runs from the tempFile field initializer, before onCreate.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'LIMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * The bare URL goes to the server and the display URL gets a suffix, e.g. "<url>" becomes
     * "<url>?imageView2/1/w/120/h/120"; an empty URL gets no suffix.
     */
    public void bindNewAvatar(String url) {
        mHeaderUrlOrigin = url;
        mheaderUrl = mHeaderUrlOrigin;
        if (!CommonUtil.isEmpty(mheaderUrl)) {
            mheaderUrl += "?imageView2/1/w/" + 120 + "/h/" + 120;
        }

        String url_portrait = "https://api.merchant-portal.example/material/merchant/updateMaterialBrand";
        AppLog.LOG(TAG, url_portrait + "     " + mId);

        List<NameValuePair> params2 = new ArrayList<NameValuePair>();
        params2.add(new BasicNameValuePair("id", mId));
        params2.add(new BasicNameValuePair("logo", mHeaderUrlOrigin));
        // Saves the new logo on the brand; ImageBindHandler2 handles the reply.
        ThreadPoolUtils.execute(new HttpPostThread(new ImageBindHandler2(this),
                url_portrait, params2, 0));
    }

    /**
     * Redraws from mheaderUrl, so the resized URL set by bindNewAvatar is the one shown.
     */
    public void refreshAvatar() {
        mLoadingView.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(mheaderUrl, mHeaderPhotoView,
                ImageLoaderOptions.getInstance().getImageLoaderOptions());
        sendBroadcast(new Intent("com.tortatro.yifengmerchant.refresh.brand"));
    }

    private class MyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.logo_row:
                    showPhotoMenu();
                    break;
                case R.id.name_row:
                    // The URL ends with an empty "name=" and is passed to the popover along with
                    // the current name.
                    String url_portrait = "https://api.merchant-portal.example/material/merchant/updateMaterialBrand?id=" + mId + "&name=";
                    AppLog.LOG(TAG, url_portrait + "     " + mId);
                    Intent i = new Intent(BrandActivity.this, SimpleInputPopoverActivity.class);
                    i.putExtra("input_text", mName);
                    i.putExtra("upd_url", url_portrait);
                    i.putExtra("hint", "品牌名称");
                    i.putExtra("title", "编辑品牌名称");
                    i.putExtra("input_type", 1);
                    startActivityForResult(i, NAME);
                    break;
            }
        }
    }

    /**
     * 删除品牌
     */
    private static final String DELBRAND_URL = "https://api.merchant-portal.example/material/merchant/deleteMaterialBrand";

    /**
     * The View parameter matches the signature a layout's onClick attribute needs.
     */
    public void removeBrand(View view) {
        mLoadingView.setVisibility(View.VISIBLE);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("brandId", mId));
        params.add(new BasicNameValuePair("merchantId", AuthUtil.getUserId(this)));
        ThreadPoolUtils.execute(new HttpPostThread(handForDelAddress, DELBRAND_URL, params, 0));
    }

    /**
     * Created while the activity is constructed on the main thread, so replies from the pool
     * thread are handled there.
     */
    Handler handForDelAddress = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String jsonStr = null;
            // For 404 and 100 jsonStr stays null, so after the specific toast the generic
            // delete-failed toast below is shown as well.
            if (msg.what == 404) {
                Toast.makeText(BrandActivity.this,
                        getResources().getString(R.string.url_address_error),
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == 100) {
                Toast.makeText(BrandActivity.this,
                        getResources().getString(R.string.network_error),
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == 200) {
                jsonStr = (String) msg.obj;
            }
            if (jsonStr != null) {
                boolean paramBoolean = JsonParser.isSuccess(jsonStr);
                // On success the spinner is hidden, and the brand and material screens are both
                // told to refresh before this one finishes.
                if (paramBoolean) {
                    mLoadingView.setVisibility(View.GONE);
                    Intent intent = new Intent(
                            "com.tortatro.yifengmerchant.refresh.brand");
                    sendBroadcast(intent);
                    Intent intent2 = new Intent(
                            "com.tortatro.yifengmerchant.refresh.material");
                    sendBroadcast(intent2);
                    finish();
                } else {
                    Toast.makeText(
                            BrandActivity.this,
                            getResources().getString(
                                    R.string.err_delete_brand),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(BrandActivity.this,
                        getResources().getString(R.string.err_delete_brand),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

}
