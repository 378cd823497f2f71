/*
 * Shows the details of one merchant order whose id arrives in the "order_id" intent extra.
 * onCreate binds the views, shows a loading overlay and posts the id to the server on a pool
 * thread. The response comes back to handForDetail on the main thread, which parses it into
 * mOrderDetail and calls flushData to fill the text fields, the voucher thumbnail grid and the
 * transaction list. The phone, merchant and voucher taps all read state that only flushData fills,
 * so before the load they do nothing or show a toast.
 */
package com.tortatro.yifengmerchant.wallet.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.BaseActivity;
import com.tortatro.yifengmerchant.activity.ImageSwipeActivity;
import com.tortatro.yifengmerchant.dialog.ShowContactDialog;
import com.tortatro.yifengmerchant.im.activity.MerchantDetailActivity;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;
import com.tortatro.yifengmerchant.view.CustomGridView;
import com.tortatro.yifengmerchant.view.CustomListView;
import com.tortatro.yifengmerchant.wallet.adapter.OrderDealDetailAdapter;
import com.tortatro.yifengmerchant.wallet.model.MerOrderDetailInfo;
import com.tortatro.yifengmerchant.wallet.model.MerOrderDetailInfo.Morder;
import com.tortatro.yifengmerchant.wallet.model.MerOrderDetailInfo.Morder.VoucherImg;
import com.tortatro.yifengmerchant.wallet.model.MerOrderDetailInfo.TransDetail;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class DealDetailActivity extends BaseActivity implements android.view.View.OnClickListener{
	public static String TAG = DealDetailActivity.class.getSimpleName();
	private String mOrderId;
	private TextView contactName;
	private TextView phoneNum;
	private TextView totlePrice;
	private TextView payWay;
	private CustomListView dealListView;
	private LinearLayout dealTitle;
	private TextView deleveryTime;
	private TextView mOrderNo;
	private TextView mOrderStatusTxt;

	private TextView mMerchantName;
	private ImageView mMerchantLogo;
	private LinearLayout mMerchantLogoFiled;
	private TextView mOrderTime;
	private TextView mPayTime;
	private LinearLayout mPayTimeRow;
	private CustomGridView vouchGrid;

	/**
	 * Stays null until a response has been parsed successfully; the click handlers check it (and
	 * its order part) before use.
	 */
	MerOrderDetailInfo mOrderDetail;

	private RelativeLayout loadingLayout;
	OrderDealDetailAdapter adapter;
	ImageGridAdapter vouchImgAdapter;
	/**
	 * Backing list for the transaction adapter; flushData clears and refills it with the server
	 * list.
	 */
	List<TransDetail> transList = new ArrayList<MerOrderDetailInfo.TransDetail>();
	/**
	 * Voucher image URLs shared by the grid adapter and the grid click listener; flushData appends
	 * to it.
	 */
	private ArrayList<String> mVoucherImgList = new ArrayList<String>();
	private String mOrderStatus;

	/**
	 * Created as a field on the main thread, so handleMessage runs on the main looper and may
	 * touch views. A what of 200 is the success path; any other value shows the network-failure
	 * toast.
	 */
	Handler handForDetail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				// A null result shows the load-failure toast; a result that parses to null shows
				// nothing and leaves the views empty.
				String result = CommonUtil.getResponseData(DealDetailActivity.this, msg);
				if (result != null) {
					AppLog.LOG(TAG, result);
					mOrderDetail = JsonParser.parseOrderDetail(result);
					if (mOrderDetail != null) {
						AppLog.LOG(TAG, mOrderDetail.toString());
						flushData();
					}
				} else {
					Toast.makeText(DealDetailActivity.this,
							"数据加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				Toast.makeText(DealDetailActivity.this, "数据加载失败，请检查网络",
						Toast.LENGTH_SHORT).show();
			}
			// Runs after every branch, so the overlay shown in initView is hidden whether the load
			// succeeded or failed.
			loadingLayout.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_deal_detail);
		mOrderId = getIntent().getStringExtra("order_id");
		// Views must be bound before the request starts, because the handler writes to them and to
		// loadingLayout.
		initView();
		getDealDetailData();
	}

	private void getDealDetailData() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("morderId",mOrderId));
		// The response is delivered to handForDetail; the trailing 0 is passed through as is.
		ThreadPoolUtils.execute(new HttpPostThread(handForDetail,
				"https://api.wallet-service.example/wallet/merchant/getMerOrderTransDetail", params,0));
	}

	/**
	 * Called only from the handler after mOrderDetail is non-null; with no order part it returns
	 * and the views keep their layout defaults.
	 */
	protected void flushData() {
		Morder morder = mOrderDetail.getMorder();
		if (morder == null) {
			return;
		}
		contactName.setText(morder.getOwnerName());
		phoneNum.setText(morder.getOwnerMobile());
		totlePrice.setText("￥ " + morder.getPrice());
		payWay.setText(morder.getPayType());
		mOrderNo.setText(morder.getOrderId());
		mOrderStatus = morder.getStatus();
		mOrderStatusTxt.setText(getOrderStauts(mOrderStatus));
		mOrderStatusTxt.setTextColor(getStatusColor(mOrderStatus));
		mOrderTime.setText(morder.getOrderCrtTime());
		// The pay-time row is only made visible when a pay time exists; otherwise it stays as the
		// layout sets it.
		if (!CommonUtil.isEmpty(morder.getOrderPayTime())) {
			mPayTimeRow.setVisibility(View.VISIBLE);
			mPayTime.setText(morder.getOrderPayTime());
		}
		mMerchantName.setText(morder.getMerchantName());
		ImageLoader.getInstance().displayImage(morder.getMerchantPhoto(),
				mMerchantLogo, ImageLoaderOptions.getInstance().getImageLoaderOptions());

		String deleveryTimeStr = morder.getDeleveryTime();
		String deleveryDueDays = morder.getDeleveryDueDays();
		// Delivery text priority: an explicit delivery time, shown as a date; else the due days,
		// e.g. "3" gives a "3 days after payment" text; else a placeholder.
		if (CommonUtil.isEmpty(deleveryTimeStr)) {
			if(!CommonUtil.isEmpty(deleveryDueDays)){
				deleveryTime.setText("付款后" + deleveryDueDays + "天送货");
			}else{
				deleveryTime.setText("暂无");
			}
		} else {
			deleveryTime.setText(CommonUtil.covertDateTimeToDate(deleveryTimeStr));
		}

		for (VoucherImg img : morder.getVoucherImgs()) {
			mVoucherImgList.add(img.getImgurl());
		}
		// Makes the grid recompute its count, which ImageGridAdapter caps at 4.
		vouchImgAdapter.notifyDataSetChanged();

		List<TransDetail> recList = mOrderDetail.getTransList();
		// A null or empty list hides the transaction title; otherwise a new adapter is set over
		// transList on each load.
		if (recList != null && recList.size() > 0) {
			dealTitle.setVisibility(View.VISIBLE);
			transList.clear();
			transList.addAll(recList);
			adapter = new OrderDealDetailAdapter(DealDetailActivity.this,
					transList);
			dealListView.setAdapter(adapter);
		} else {
			dealTitle.setVisibility(View.GONE);
		}
	}

	private void initView() {
		mMerchantLogoFiled = (LinearLayout) findViewById(R.id.merchant_logo_field);
		loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
		contactName = (TextView) findViewById(R.id.contact_name);
		phoneNum = (TextView) findViewById(R.id.phone_num);
		totlePrice = (TextView) findViewById(R.id.totle_price);
		payWay = (TextView) findViewById(R.id.pay_way);
		dealListView = (CustomListView) findViewById(R.id.deal_listview);
		dealTitle = (LinearLayout) findViewById(R.id.deal_title);
		deleveryTime = (TextView) findViewById(R.id.deleveryTime);
		mOrderNo = (TextView) findViewById(R.id.order_no);
		mOrderStatusTxt = (TextView) findViewById(R.id.order_status);

		mMerchantName = (TextView) findViewById(R.id.merchant_name);
		mMerchantLogo = (ImageView) findViewById(R.id.merchant_logo);

		mOrderTime   = (TextView) findViewById(R.id.order_time);
		mPayTime    = (TextView) findViewById(R.id.pay_time);
		mPayTimeRow = (LinearLayout) findViewById(R.id.pay_time_row);
		vouchGrid   = (CustomGridView) findViewById(R.id.vouch_grid);

		// Visible from the start until handForDetail hides it.
		loadingLayout.setVisibility(View.VISIBLE);
		vouchImgAdapter = new ImageGridAdapter();
		vouchGrid.setAdapter(vouchImgAdapter);

		vouchGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View convertView, int position,
					long arg3) {
				// Before loading, or with no vouchers, a toast replaces the viewer. The grid
				// position indexes the full URL list, so the viewer can page past the 4 shown
				// thumbnails.
				if(mVoucherImgList!=null&&mVoucherImgList.size()>0){
					Intent intent = new Intent(DealDetailActivity.this,ImageSwipeActivity.class);
					intent.putExtra("com.tortatro.yifengmerchant.IMAGE_LIST", mVoucherImgList);
					intent.putExtra("com.tortatro.yifengmerchant.IMAGE_POSITION", position);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}else{
					Toast.makeText(DealDetailActivity.this, "抱歉！暂时没有关联的合同！", Toast.LENGTH_SHORT).show();
				}

			}
		});
		findViewById(R.id.header_back).setOnClickListener(this);
		phoneNum.setOnClickListener(this);
		mMerchantLogoFiled.setOnClickListener(this);

	}

	/**
	 * Status "3" gets one color; every other value, including null, gets the other.
	 */
	private int getStatusColor(String status){
		if("3".equals(status)){
			return getResources().getColor(R.color.seek_leader_tab_line);
		}else{
			return getResources().getColor(R.color.yellow_text);
		}
	}

	/**
	 * Maps codes "1" to "5" to fixed labels; any other value, including null, gives an empty
	 * string, since equals is called on the literal.
	 */
	private CharSequence getOrderStauts(String str) {
		if ("1".equals(str)) {
			return "待付款";
		}else if ("2".equals(str)) {
			return "待成交";
		}else if ("3".equals(str)) {
			return "已成交";
		}else if ("4".equals(str)) {
			return "已取消";
		}else if ("5".equals(str)) {
			return "已退订";
		}
		return "";
	}

	/**
	 * 查看凭证图片
	 */
	private void showContractImage() {
		// Builds its URL list from the order's vouchers rather than mVoucherImgList and opens the
		// viewer at position 0; it returns silently when nothing is loaded or there are no
		// vouchers.
		if(mOrderDetail==null||mOrderDetail.getMorder()==null){
			return;
		}
		List<VoucherImg> urlList = mOrderDetail.getMorder().getVoucherImgs();
		if(urlList==null||urlList.size()==0){
			return;
		}
		Intent intent = new Intent(DealDetailActivity.this,ImageSwipeActivity.class);
		ArrayList<String> imgUrls = new ArrayList<String>();
		for (VoucherImg imgBean : urlList) {
			imgUrls.add(imgBean.getImgurl());
		}
		intent.putExtra("com.tortatro.yifengmerchant.IMAGE_LIST", imgUrls);
		intent.putExtra("com.tortatro.yifengmerchant.IMAGE_POSITION", 0);
		startActivity(intent);
	}

	/**
	 * 拨打客户电话
	 */
	private void callContact() {
		// ACTION_DIAL opens the dialer with the "tel:" number filled in and leaves placing the
		// call to the user.
		if(mOrderDetail==null||mOrderDetail.getMorder()==null){
			return;
		}
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + mOrderDetail.getMorder().getOwnerMobile());
		intent.setData(data);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.phone_num:
			if(mOrderDetail==null||mOrderDetail.getMorder()==null){
				return;
			}else{
				// The dialog gets the customer's mobile number; the 1 and the style are passed as
				// they are.
				ShowContactDialog showContactDialog = new ShowContactDialog(this, mOrderDetail.getMorder().getOwnerMobile(),1, R.style.reserve_dialog);
				showContactDialog.show();
			}
			break;
		case R.id.merchant_logo_field:
			if(mOrderDetail==null||mOrderDetail.getMorder()==null){
				return;
			}
			// The merchant id is sent with a "merchant_" prefix, e.g. id 57 becomes "merchant_57".
			Intent intent = new Intent(this, MerchantDetailActivity.class);
			// Like the phone case, the tap is ignored until the order detail has loaded.
			intent.putExtra("username", "merchant_"+mOrderDetail.getMorder().getMerchantId());
			this.startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Reads mVoucherImgList directly. The count is capped at 4: six URLs give 4 cells, two give 2.
	 */
	class ImageGridAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mVoucherImgList.size() > 4 ? 4 : mVoucherImgList.size();
		}
		@Override
		public Object getItem(int arg0) {
			return mVoucherImgList.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		@Override
		public View getView(int postion, View convertView, ViewGroup arg2) {
			// Reuses a recycled cell when offered; the image is set again on every bind, so a
			// reused cell shows its new URL.
			if (convertView == null) {
				convertView = View.inflate(DealDetailActivity.this,
						R.layout.item_voucher_image, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			ImageLoader.getInstance().displayImage(mVoucherImgList.get(postion),
					image,ImageLoaderOptions.getInstance().getImageLoaderOptions());
			return convertView;
		}
	}

}
