/*
 * Renders a chat row for a material offer and opens the offer's details when the row is tapped. A
 * received message shows only a comment line made of the sender's nickname and a fixed string. A
 * sent message shows a card with a truncated name, both prices and an image, all read through
 * ExtendMessageInfo. The card stores the attachment id, and a bubble click posts that id on the
 * thread pool. The handler then parses the reply and starts MaterialDetailActivity in read-only
 * mode.
 */
package com.tortatro.yifengmerchant.im.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.MaterialDetailActivity;
import com.tortatro.yifengmerchant.im.domain.ExtendMessageInfo;
import com.tortatro.yifengmerchant.model.OfferMaterialInSimpleInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 素材的Row
 * 
 */
public class ChatRowMaterialOffer extends EaseChatRow {
	
	private static final String TAG = ChatRowMaterialOffer.class.getSimpleName();
	
	private ImageView mMaterialIV;
	private TextView mMaterialName;
	private TextView mActualPrice;
	private TextView mOriginalPrice;
	private TextView mCenterLine;
	private RelativeLayout mBubbleField;
	private TextView mOtherOfferTV;
	
	/**
	 * Attachment id of the offer; it is set only on the sent path of onSetUpView and is sent as
	 * the id parameter on a bubble click.
	 */
	private String mMaterialOfferId;

	public ChatRowMaterialOffer(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflatView() {
		inflater.inflate(message.direct == EMMessage.Direct.RECEIVE ? R.layout.em_row_received_pic_txt
				: R.layout.em_row_sent_pic_txt, this);

	}

	@Override
	protected void onFindViewById() {
		mMaterialIV = (ImageView) findViewById(R.id.material_img);
		mMaterialName = (TextView) findViewById(R.id.material_name);
		mActualPrice = (TextView) findViewById(R.id.material_actual_price);
		mOriginalPrice = (TextView) findViewById(R.id.material_orignal_price);
		mCenterLine = (TextView) findViewById(R.id.center_line);
		mBubbleField = (RelativeLayout) findViewById(R.id.bubble_field);
		mOtherOfferTV = (TextView) findViewById(R.id.offer_comment);
	}

	@Override
	protected void onUpdateView() {

	}

	@Override
	protected void onSetUpView() {
		
		// A received offer collapses to a comment line: the timestamp and bubble are hidden, and
		// the text is the nickname already in usernickView followed by the offer_comment string.
		if(message.direct == EMMessage.Direct.RECEIVE){
			timeStampView.setVisibility(View.GONE);
			mBubbleField.setVisibility(View.GONE);
			String comment = new StringBuilder(usernickView.getText().toString()).append(context.getResources().getString(R.string.offer_comment)).toString();
			mOtherOfferTV.setText(comment);
		}else{
			ExtendMessageInfo extMessageInfo = ExtendMessageInfo.getEntityFromMessage(message);
			if (extMessageInfo == null) {
				return;
			} else {
				mMaterialOfferId = extMessageInfo.getAttachmentId();
				// The cast assumes the offer travels as a text message whose body holds the
				// material name.
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				String msgTxt = txtBody.getMessage();
				
				// long names are cut to 8 characters
				if(CommonUtil.isEmpty(msgTxt) || msgTxt.length() <= 8){
					mMaterialName.setText(txtBody.getMessage());
				}else{
					// For example, a 10-character name ABCDEFGHIJ becomes ABCDEFGH..., while an
					// empty name or one of 8 characters or fewer is shown unchanged.
					mMaterialName.setText(new StringBuilder(msgTxt.substring(0, 8)).append("...").toString());
				}
					
				mActualPrice.setText(extMessageInfo.getDiscountPrice());
				mOriginalPrice.setText(extMessageInfo.getOriginalPrice());
				// mCenterLine shows the original price again behind a fixed label; both price
				// getters give an empty string for empty values.
				mCenterLine.setText("原价：" + extMessageInfo.getOriginalPrice());
				AppLog.LOG(TAG, "text of material offer is " + extMessageInfo.getText());
				// Loads the image asynchronously into mMaterialIV with the app-wide loader
				// options.
				ImageLoader.getInstance().displayImage(extMessageInfo.getImageUrl(), mMaterialIV, ImageLoaderOptions.getInstance().getImageLoaderOptions());
			}
			
		}
	}

	@Override
	protected void onBubbleClick() {
		AppLog.LOG("12345", "bubble clicked    " + mMaterialOfferId);
		getOfferMaterialSimple();
	}
	
	/**
	 * Posts the stored offer id to the simple-offer endpoint on the shared thread pool. The result
	 * arrives through handleForCreateOfferMaterial, not as a return value.
	 */
	private void getOfferMaterialSimple(){
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("id", mMaterialOfferId));
		String url = "http://api.merchant-app.example/material/main/getSimpleOfferMaterialById";
		Runnable runnable = new HttpPostThread(handleForCreateOfferMaterial, url, nvps, 0);
		ThreadPoolUtils.execute(runnable);
	}
	/**
	 * Created without a looper argument, so it is bound to the thread that constructs this row,
	 * and results posted from the pool thread are handled there.
	 */
	@SuppressLint("HandlerLeak")
	Handler handleForCreateOfferMaterial = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = null;
			// msg.what selects the outcome: 404 and 100 each show an error toast, and 200 carries
			// the response string in msg.obj. Any other code leaves result null, so nothing
			// further happens.
			if (msg.what == 404) {
				Toast.makeText(context, getResources().getString(R.string.url_address_error), Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				Toast.makeText(context,getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				result = (String) msg.obj;
			}
			AppLog.LOG("12345", "get simple material executed");
			if (result != null) {
				AppLog.LOG("12345", result);
				// Parsing may give null, in which case the tap has no visible effect.
				OfferMaterialInSimpleInfo offerMaterial = JsonParser.parseCreateOfferMaterialByMaterialId(result);
				if (offerMaterial != null) {
					AppLog.LOG("12345", "start activity executed");
					// Opens the detail screen read-only with the parsed id, the two type ids and
					// the image list, which CommonUtil.Object2String turns into a string.
					Intent intent = new Intent(context, MaterialDetailActivity.class);
					intent.putExtra("read_only", true);
					intent.putExtra("sourceFlag", "5");
					intent.putExtra("materialId", offerMaterial.getId());
					intent.putExtra("l2TypeId", offerMaterial.getL2TypeId());
					intent.putExtra("l3TypeId", offerMaterial.getL3TypeId());
					intent.putExtra("image_list", CommonUtil.Object2String(offerMaterial.getImages()));
					context.startActivity(intent);
				}
			}
		}
		
	};
}
