/*
 * Binds a list of OrderInfo records to list rows, reusing each inflated row through a ViewHolder
 * kept in the row's tag. getView picks one of three layouts for each row. Status "3" shows the
 * full-payment block. Otherwise a non-empty billId shows the deposit block, and anything else
 * shows the full-payment block with the total actual amount. Each row's refund button carries its
 * position as a tag. onClick reads that tag back, shows a confirm dialog, and hands the order id
 * and code to the OrderListener given at construction.
 */
package com.tortatro.yifengmerchant.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.ShowWebUrlActivity;
import com.tortatro.yifengmerchant.model.OrderInfo;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.UIUtil;

import java.util.List;

/**
 * The adapter is its own click listener, so a single instance serves the refund button of every
 * row; onClick tells rows apart only by the button's position tag.
 */
public class NewOrderManagerAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * The list is held by reference, not copied: getCount, getItem, getView and onClick all read
	 * it directly, so after it changes the adapter must be told through notifyDataSetChanged.
	 */
	private List<OrderInfo> mOrdersInfoList;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * May be null; the confirm-dialog callback in onClick checks it before calling refundOrder, so
	 * a null listener just makes confirmation do nothing.
	 */
	private OrderListener listener;

	/**
	 * The hosting screen implements this to carry out the refund once the merchant confirms; it
	 * receives the order's id and code.
	 */
	public interface OrderListener {
		public void refundOrder(String orderId, String code);
	}

	public NewOrderManagerAdapter(Context context,
			List<OrderInfo> ordersInfoList, OrderListener mListener) {
		mContext = context;
		mOrdersInfoList = ordersInfoList;
		// Built once from the context and reused for every row inflation in getView.
		mInflater = LayoutInflater.from(mContext);
		this.listener = mListener;
	}

	@Override
	public int getCount() {
		return mOrdersInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mOrdersInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The order is read before the recycle check so that every binding below, and both click
		// listeners, use this row's data.
		OrderInfo orderInfo = mOrdersInfoList.get(position);
		ViewHolder mHolder = null;
		// Only a fresh row is inflated and has its children looked up; a recycled row already
		// carries its holder as a tag, which is read back just below.
		if (convertView == null) {
			// 实例化一个ViewHodler对象
			mHolder = new ViewHolder();
			// 获得容器
			convertView = mInflater.inflate(R.layout.new_item_of_order, null);

			mHolder.lineView = convertView.findViewById(R.id.line);
			mHolder.contactName = (TextView) convertView
					.findViewById(R.id.contact_name);

			mHolder.contactNum = (TextView) convertView
					.findViewById(R.id.contact_num);

			mHolder.mOrderId = (TextView) convertView
					.findViewById(R.id.order_id);

			mHolder.mOrderStatus = (TextView) convertView
					.findViewById(R.id.order_status);

			mHolder.mSubsidiesNum = (TextView) convertView
					.findViewById(R.id.subsidies_num);

			mHolder.mPayNum = (TextView) convertView.findViewById(R.id.pay_num);

			mHolder.message = (TextView) convertView.findViewById(R.id.message);

			mHolder.messageLayout = (LinearLayout) convertView
					.findViewById(R.id.message_layout);

			mHolder.dingjinLayout = convertView.findViewById(R.id.dingjin_layout);

			mHolder.dingjinTitle = (TextView) convertView
					.findViewById(R.id.dingjin_title);

			mHolder.dingjinTime = (TextView) convertView
					.findViewById(R.id.dingjin_time);

			mHolder.dingjinMoney = (TextView) convertView
					.findViewById(R.id.dingjin_money);

			mHolder.dingjinImg = (ImageView) convertView
					.findViewById(R.id.dingjin_image);

			mHolder.imageNum = (TextView) convertView.findViewById(R.id.image_num);

			mHolder.quankuanLayout = convertView.findViewById(R.id.quankuan_layout);

			mHolder.quankuanTitle = (TextView) convertView.findViewById(R.id.quankuan_title);

			mHolder.quankuanTime = (TextView) convertView.findViewById(R.id.quankuan_time);

			mHolder.quankuanMoney = (TextView) convertView
					.findViewById(R.id.quankuan_money);

			mHolder.quankuanImg = (ImageView) convertView.findViewById(R.id.quankuan_img);

			mHolder.mPayTitle = (TextView) convertView.findViewById(R.id.pay_title);

			mHolder.totalmoneyLayout = (RelativeLayout) convertView.findViewById(R.id.total_money_field);
			// 为容器设置Holder
			convertView.setTag(mHolder);
		}
		// 取得已有的Holder
		mHolder = (ViewHolder) convertView.getTag();

		/**
		 * 订单id
		 */
		mHolder.mOrderId.setText(orderInfo.getOrderId());
		/**
		 * 订单状态
		 */
		String status = orderInfo.getOrderStatus();
		mHolder.mOrderStatus.setText(getOrderStauts(status));
		// The refund button is looked up on every bind rather than cached in the holder. It is
		// shown only for status "2", and its tag is reset to the current position so that a
		// recycled row never refunds the order it showed before.
		View refundBtn = convertView.findViewById(R.id.refund_btn);
		refundBtn.setVisibility("2".equals(status) ? View.VISIBLE : View.GONE);
		refundBtn.setTag(position);
		refundBtn.setOnClickListener(this);

		/**
		 * 联系人
		 */
		mHolder.contactName.setText(orderInfo.getOwner());
		/**
		 * 联系人电话
		 */
		mHolder.contactNum.setText(orderInfo.getOwnerMobile());
		/**
		 * 预订留言
		 */
		mHolder.message.setText(orderInfo.getMessage());

		//商家信息
		OrderInfo.MerchantEntity mMerchantEntity = orderInfo.getMerchant();

		// Both the deposit and the full-payment blocks open the order's transaction-detail URL in
		// ShowWebUrlActivity under the "push_url" extra. The listeners are replaced on every bind
		// so that a recycled row opens the current order.
		mHolder.dingjinLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(mContext,
						ShowWebUrlActivity.class);
				browserIntent.putExtra("push_url", orderInfo.getTransDetailUrl());
				mContext.startActivity(browserIntent);
			}
		});

		mHolder.quankuanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(mContext,
						ShowWebUrlActivity.class);
				browserIntent.putExtra("push_url", orderInfo.getTransDetailUrl());
				mContext.startActivity(browserIntent);
			}
		});

		//已成交
		if ("3".equals(status)) {
			// Status "3" shows the full-payment block only, with its own subject, amount, voucher
			// image and delivery text; the deposit block and the divider are hidden.
			mHolder.quankuanTitle.setText(orderInfo.getTransSubject());
			//不显示定金布局
			mHolder.dingjinLayout.setVisibility(View.GONE);
			//不显示布局线
			mHolder.lineView.setVisibility(View.GONE);
			//订单资料显示
			mHolder.imageNum.setText((mMerchantEntity.getMaterials() != null ? mMerchantEntity.getMaterials().size() : 0) + "件");
			if (mMerchantEntity.getMaterials() != null && mMerchantEntity.getMaterials().size() > 0) {
				// Only the first material's image is loaded. With no materials the placeholder
				// drawable is set, so a recycled row does not keep the previous order's picture.
				ImageLoader.getInstance().displayImage(mMerchantEntity.getMaterials().get(0).getUrl(),
						mHolder.dingjinImg, ImageLoaderOptions.getInstance().getImageLoaderOptions());
			} else {
				mHolder.dingjinImg.setImageResource(R.drawable.before_loading);
			}
			//这是全款支付布局
			mHolder.quankuanLayout.setVisibility(View.VISIBLE);

			// This colour applies only to status "3"; every other status gets the yellow colour at
			// the end of getView, so recycled rows always have their colour reset.
			mHolder.mOrderStatus.setTextColor(mContext.getResources().getColor(R.color.seek_leader_tab_line));

			//全款支付金额
			mHolder.quankuanMoney.setText("￥" + orderInfo.getTransAmt());
			if (orderInfo.getVoucherImgs()!=null && orderInfo.getVoucherImgs().size() >0){
				ImageLoader.getInstance().displayImage(orderInfo.getVoucherImgs().get(0).getUrl(),
						mHolder.quankuanImg, ImageLoaderOptions.getInstance().getImageLoaderOptions());
			} else {
				mHolder.quankuanImg.setImageResource(R.drawable.before_loading);
			}
			String deliveryDueTime = orderInfo.getDeliveryDueTime();
			String deliveryDueDays = orderInfo.getDeliveryDueDays();
			// A due time takes precedence and is shown as a date. Otherwise the due days give
			// "付款后N天送货" (for example, days "7" gives "付款后7天送货"), and with neither the text is
			// "暂无".
			if (CommonUtil.isEmpty(deliveryDueTime)){
				if (CommonUtil.isEmpty(deliveryDueDays)){
					mHolder.quankuanTime.setText("暂无");
				} else {
					mHolder.quankuanTime.setText("付款后"+deliveryDueDays+"天送货");
				}
			} else{
				mHolder.quankuanTime.setText(CommonUtil.covertDateTimeToDate(deliveryDueTime));
			}
			//显示全部付款
			mHolder.mPayNum.setText("￥" + orderInfo.getTransAmt());
			mHolder.mPayTitle.setText("订单金额：");
			mHolder.totalmoneyLayout.setVisibility(View.VISIBLE);

		} else {
			//不显示布局线
			mHolder.lineView.setVisibility(View.GONE);
			//判断billId
			String billId = orderInfo.getBillId();
			String transBillId = orderInfo.getTransBillId();
			//定金
			if(!CommonUtil.isEmpty(billId)) {
				// A non-empty billId marks a deposit row. The deposit block is shown and the
				// full-payment block hidden, the price fills both the deposit amount and the
				// summary line under "支付金额：", and the total-money row is hidden.
				mHolder.dingjinTitle.setText(orderInfo.getReservedSubject());
				mHolder.dingjinLayout.setVisibility(View.VISIBLE);
				//不显示全款布局
				mHolder.quankuanLayout.setVisibility(View.GONE);
				//订单资料显示
				mHolder.imageNum.setText((mMerchantEntity.getMaterials() != null ? mMerchantEntity.getMaterials().size() : 0) + "件");
				if (mMerchantEntity.getMaterials() != null && mMerchantEntity.getMaterials().size() > 0) {
					ImageLoader.getInstance().displayImage(mMerchantEntity.getMaterials().get(0).getUrl(),
							mHolder.dingjinImg, ImageLoaderOptions.getInstance().getImageLoaderOptions());
				} else {
					mHolder.dingjinImg.setImageResource(R.drawable.before_loading);
				}
				// The deposit row's time is the order time converted to a date, not a delivery
				// time.
				mHolder.dingjinTime.setText(CommonUtil.covertDateTimeToDate(orderInfo.getOrderTime()));
				mHolder.dingjinMoney.setText("￥" + orderInfo.getPrice());
				mHolder.mPayNum.setText("￥" + orderInfo.getPrice());
				mHolder.mPayTitle.setText("支付金额：");
				mHolder.totalmoneyLayout.setVisibility(View.GONE);
			} else {
				/** 全款描述
				 * 不显示定金
				 * 显示全款
				 */
				mHolder.dingjinLayout.setVisibility(View.GONE);
				// No billId and a status other than "3": the full-payment block is filled in the
				// same way as the status "3" branch, but the summary line takes getTotalActAmt.
				mHolder.quankuanLayout.setVisibility(View.VISIBLE);
				//设置金额
				mHolder.quankuanMoney.setText("￥" + orderInfo.getTransAmt());
				//设置交易内容
				mHolder.quankuanTitle.setText(orderInfo.getTransSubject());
				//判断图片数量
				if (orderInfo.getVoucherImgs()!=null && orderInfo.getVoucherImgs().size() >0){
					ImageLoader.getInstance().displayImage(orderInfo.getVoucherImgs().get(0).getUrl(),
							mHolder.quankuanImg, ImageLoaderOptions.getInstance().getImageLoaderOptions());
				} else {
					mHolder.quankuanImg.setImageResource(R.drawable.before_loading);
				}
				String deliveryDueTime = orderInfo.getDeliveryDueTime();
				String deliveryDueDays = orderInfo.getDeliveryDueDays();
				if (CommonUtil.isEmpty(deliveryDueTime)){
					if (CommonUtil.isEmpty(deliveryDueDays)){
						mHolder.quankuanTime.setText("暂无");
					} else {
						mHolder.quankuanTime.setText("付款后"+deliveryDueDays+"天送货");
					}
				} else{
					mHolder.quankuanTime.setText(CommonUtil.covertDateTimeToDate(deliveryDueTime));
				}
				//显示全部付款
				mHolder.mPayNum.setText("￥" + orderInfo.getTotalActAmt());
				mHolder.mPayTitle.setText("订单金额：");
				mHolder.totalmoneyLayout.setVisibility(View.VISIBLE);

			}
		}

		// Every status other than "3" gets the yellow colour, which also clears the status "3"
		// colour from a recycled row.
		if (!"3".equals(status)) {
			mHolder.mOrderStatus.setTextColor(mContext.getResources().getColor(R.color.yellow_text));
		}

		return convertView;
	}

	/**
	 * Holds one row's child views. It is created once per inflated row and stored as the row's
	 * tag, so rebinding skips findViewById.
	 */
	static class ViewHolder {
		TextView imageNum;
		TextView contactName;
		TextView contactNum;

		TextView mOrderId;
		TextView mOrderStatus;
		TextView mSubsidiesNum;
		TextView mPayNum;

		TextView message;
		View dingjinLayout;
		View quankuanLayout;

		TextView dingjinTitle;
		TextView dingjinTime;
		TextView dingjinMoney;
		ImageView dingjinImg;
		TextView quankuanTitle;
		TextView quankuanTime;
		TextView quankuanMoney;
		ImageView quankuanImg;
		LinearLayout imgSuoluetu;
		LinearLayout messageLayout;
		RelativeLayout totalmoneyLayout;
		TextView mPayTitle;
		View lineView;
	}

	/**
	 * Maps the status code string to its display label. Codes "1" through "6" each have a label,
	 * and an unknown or null status gives an empty string; the null case does not throw, because
	 * equals is called on the literal.
	 */
	private CharSequence getOrderStauts(String status) {
		String text = "";
		if ("1".equals(status)) {
			text = "待支付";
		} else if ("2".equals(status)) {
			text = "已预订";
		} else if ("3".equals(status)) {
			text = "已成交";
		} else if ("4".equals(status)) {
			text = "已取消";
		} else if ("5".equals(status)) {
			text = "已退单";
		} else if ("6".equals(status)) {
			text = "退款中";
		}
		return text;
	}

	@Override
	public void onClick(View v) {
		// The tag is the boxed Integer position set in getView, unboxed here to find the order.
		int position = (Integer) v.getTag();
		final OrderInfo orderInfo = mOrdersInfoList.get(position);
		// Only refund_btn is handled; clicks from any other id fall through with no effect.
		switch (v.getId()) {
		case R.id.refund_btn:
			String text = mContext.getResources().getString(
					R.string.confirm_refund_order);
			// The refund is not started by the click itself: refundOrder is called from the
			// dialog's callback, using the order captured when the button was clicked.
			UIUtil.showConfirmDialog(mContext, null, text,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (listener != null) {
								listener.refundOrder(orderInfo.getOrderId(),
										orderInfo.getCode());
							}
						}
					});
			break;
		default:
			break;
		}

	}
}
