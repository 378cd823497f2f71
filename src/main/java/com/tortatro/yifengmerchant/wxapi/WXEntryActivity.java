/*
 * Activity with two roles. When WeChat launches it with an answer, it hands the intent to the SDK
 * and closes from onResp. Otherwise it shows a share sheet built from the launching intent's
 * extras. initShareInfo picks the link, title, description and thumbnail address for the share
 * type, and the click listener calls share with the chosen scene. share builds the web-page
 * message on a pool thread, then sends the request and finishes on the main thread. onResp shows
 * one toast for the result and, for a successful article share, sends a local broadcast naming the
 * scene.
 */
package com.tortatro.yifengmerchant.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.CommonUtil;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享: shares a shop ("merchant"), a group buy ("groupon") or an article ("article") to a
 * WeChat friend or the moments, and receives WeChat's answer.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * The same id is passed to createWXAPI and to registerApp.
	 */
	public static final String APP_ID = "wx0000000000000000";

	/**
	 * Edge length in pixels; getThumbData scales every image to THUMB_SIZE by THUMB_SIZE, so the
	 * aspect ratio is not kept.
	 */
	private static final int THUMB_SIZE = 100;

	private IWXAPI api;

	/**
	 * Share fields filled once by initShareInfo; for a missing or unrecognised type they all stay
	 * null.
	 */
	private String mType, mUrl, mTitle, mDesc, mThumbUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.registerApp(APP_ID);
		// Started by WeChat with its answer: onResp finishes.
		if (api.handleIntent(getIntent(), this)) {
			return;
		}
		// Only reached for a share launch. The layout must contain share_friend, share_group and
		// share_cancel_btn, or findViewById returns null and setOnClickListener throws.
		setContentView(R.layout.activity_share_info);
		initShareInfo(getIntent());

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.share_friend:
					share(SendMessageToWX.Req.WXSceneSession, "session");
					break;
				case R.id.share_group:
					share(SendMessageToWX.Req.WXSceneTimeline, "timeline");
					break;
				// Any other view using this listener, which here is the cancel button, closes the
				// sheet without sharing.
				default:
					finish();
					break;
				}
			}
		};
		findViewById(R.id.share_friend).setOnClickListener(listener);
		findViewById(R.id.share_group).setOnClickListener(listener);
		findViewById(R.id.share_cancel_btn).setOnClickListener(listener);
	}

	private void initShareInfo(Intent intent) {
		mType = intent.getStringExtra("share_info_type");
		if ("merchant".equals(mType)) {
			// The merchant link is assembled from the city_dir and merchant_id extras; the groupon
			// and article types take a ready-made link from the intent instead.
			mUrl = "https://m.shop.example/" + intent.getStringExtra("city_dir") + "/merchant/"
					+ intent.getStringExtra("merchant_id");
			mTitle = intent.getStringExtra("merchant_title");
			mDesc = intent.getStringExtra("merchant_desc");
			mThumbUrl = intent.getStringExtra("merchant_logo_url");
		} else if ("groupon".equals(mType)) {
			mUrl = intent.getStringExtra("groupon_url");
			mTitle = intent.getStringExtra("groupon_title");
			mDesc = intent.getStringExtra("groupon_desc");
			mThumbUrl = intent.getStringExtra("banner_url");
		} else if ("article".equals(mType)) {
			mUrl = intent.getStringExtra("article_url");
			mTitle = intent.getStringExtra("article_title");
			// An article has no description extra, so its title is sent as the description too.
			mDesc = mTitle;
			mThumbUrl = intent.getStringExtra("article_thumb");
		}
	}

	/**
	 * The thumbnail is fetched off the main thread; WeChat echoes the transaction
	 * ("<share_info_type>:<session|timeline>") back in its answer, which tells onResp what was
	 * shared and where the link went.
	 */
	private void share(final int scene, final String shareType) {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				// The message is built on the pool thread because getThumbData calls ImageLoader's
				// synchronous load, which can block on the network.
				final WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(mUrl));
				msg.title = mTitle;
				msg.description = mDesc;
				msg.thumbData = getThumbData();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = mType + ":" + shareType;
						req.message = msg;
						req.scene = scene;
						api.sendReq(req);
						// Finishing right after sendReq closes the share sheet; WeChat's answer
						// later arrives through a new launch, handled in onCreate, or in
						// onNewIntent if this instance is still around.
						finish();
					}
				});
			}
		});
	}

	private byte[] getThumbData() {
		Bitmap bmp = null;
		// With no thumbnail address, or when the synchronous load returns null, the launcher icon
		// is used instead, so thumbData always gets bytes.
		if (!CommonUtil.isEmpty(mThumbUrl)) {
			bmp = ImageLoader.getInstance().loadImageSync(mThumbUrl);
		}
		if (bmp == null) {
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		}
		Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Whatever the source size, for example 640 by 480, the bytes come from a 100 by 100 JPEG
		// at quality 80.
		thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent pointing at the latest intent for this instance before the SDK
		// reads the answer from it.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests coming from WeChat are not handled; the activity simply closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		int result;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.sharing_success;
			// Only an article share is reported (ArticleHelper's receiver, share_article).
			if (resp.transaction != null && resp.transaction.startsWith("article:")) {
				Intent intent = new Intent("com.tortatro.yifengmerchant.wxSharingSuccess");
				// Worked example: the transaction "article:timeline" puts "timeline" in the extra,
				// and "article:session" puts "session".
				intent.putExtra("wx_share_type", resp.transaction.substring("article:".length()));
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		// Any other error code gets the generic message.
		default:
			result = R.string.errcode_unknown;
			break;
		}
		// Every answer ends with exactly one toast and finish, so the activity does not stay open
		// after a response.
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		finish();
	}
}
