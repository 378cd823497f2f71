/*
 * Binds a list of OrderInfo records to list rows, choosing between two row layouts per order.
 * getItemViewType picks the layout, and getView either inflates that layout and caches its child
 * views in a holder or reuses a recycled row, then fills text, images and visibility from the
 * order. The adapter reads the caller's list directly on every call and keeps no copy of it. On
 * groupon rows, a tap on the refund button goes to the adapter's own onClick, which confirms and
 * then passes the order id and code to OrderListener. On completed groupon rows, a tap on the
 * title area opens OrderDetailActivity instead.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.OrderDetailActivity;
import com.tortatro.yifengmerchant.model.OrderInfo;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.UIUtil;

import java.util.List;

/**
 * @ClassName: NewOrderAdapter
 * @Description: 订单 适配器
 */
public class NewOrderAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "NewOrderAdapter";
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Supplied by the constructor and possibly null; onClick checks it before forwarding a
     * confirmed refund.
     */
    private OrderListener listener;

    private List<OrderInfo> mOrdersInfoList;
    /**
     * View type values must lie in the range 0 to TYPE_COUNT - 1, because the list uses them as
     * indexes into its per-type recycle pools.
     */
    private static final int TYPE_GROUPON_ORDER = 0;
    private static final int TYPE_PAID_ORDER = 1;
    private static final int TYPE_COUNT = 2;
    /**
     * Written at the start of every getView call and read only within that call to pick the layout
     * branch.
     */
    private int currentType;

    /**
     * Receives the id and code of the order whose refund the user confirmed in the dialog opened
     * by onClick.
     */
    public interface OrderListener {
        void refundOrder(String id, String code);
    }

    public NewOrderAdapter(Context context, List<OrderInfo> ordersListInfo, OrderListener listener) {
        mContext = context;
        mOrdersInfoList = ordersListInfo;
        mInflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mOrdersInfoList.size();
    }

    @Override
    public OrderInfo getItem(int arg0) {
        return mOrdersInfoList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so ids follow list order rather than the order itself.
        return arg0;
    }

    /**
     * 返回item类型的数量
     */
    @Override
    public int getViewTypeCount() {
        // Two types give the list separate recycle pools, so a convertView handed to getView was
        // always inflated from the layout its type expects.
        return TYPE_COUNT;
    }

    /**
     * 返回每个item所对应的view类型
     */
    @Override
    public int getItemViewType(int position) {
        // The bill id check runs first, so an order with a non-empty bill id uses the groupon
        // layout even when its status is "1" or "3".
        if (!CommonUtil.isEmpty(mOrdersInfoList.get(position).getBillId())) {
            return TYPE_GROUPON_ORDER;
        }
        // Only orders without a bill id and with status "1" or "3" get the paid layout.
        if ("1".equals(mOrdersInfoList.get(position).getOrderStatus())
                || "3".equals(mOrdersInfoList.get(position).getOrderStatus())) {
            return TYPE_PAID_ORDER;
        }
        // Any other status, including null, falls back to the groupon layout.
        return TYPE_GROUPON_ORDER;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup listGroup) {
        final OrderInfo orderInfo = getItem(position);
        String status = orderInfo.getOrderStatus();
        // The type is recomputed here rather than read from convertView, and it matches the pool
        // convertView came from.
        currentType = getItemViewType(position);
        if (currentType == TYPE_PAID_ORDER) {
            // 待付款 || 完结
            PaidViewHolder holder;
            // convertView为空，那么就需要新建一个界面
            if (convertView == null) {
                // 缓存没有就创建
                View view = mInflater.inflate(R.layout.item_list_wait_pay, null);
                holder = new PaidViewHolder();
                holder.mMerchantLogo = (ImageView) view.findViewById(R.id.merchant_logo);
                holder.mOfferPationImg = (ImageView) view.findViewById(R.id.offer_pation);
                holder.mMerchantNameTV = (TextView) view.findViewById(R.id.merchant_name);
                holder.mMerchandiseSumValue = (TextView) view.findViewById(R.id.merchandise_sum_value);
                holder.mDeliveryDateValue = (TextView) view.findViewById(R.id.delivery_date_value);
                holder.mCompleteStatusImg = (ImageView) view
                        .findViewById(R.id.complete_status_icon);
                convertView = view;
                // The holder rides on the row view, so a reused row skips every findViewById
                // lookup.
                convertView.setTag(holder);
            } else {
                // 缓存有就复用
                holder = (PaidViewHolder) convertView.getTag();
            }
            // logo
            OrderInfo.MerchantEntity merchant = orderInfo.getMerchant();
            // The same fixed query suffix is appended to both the logo URL and the voucher image
            // URL before loading.
            String logoStr = merchant.getLogo() + "?imageView2/1/w/100/h/100";
            ImageLoader.getInstance().displayImage(logoStr, holder.mMerchantLogo,
                    ImageLoaderOptions.getInstance().getImageLoaderOptions());
            // 体验券图
            String imgeStr = "";
            // imgeStr stays empty when the voucher list is null, empty or starts with a null
            // entry; displayImage is still called, so the image call runs on every bind.
            if (orderInfo.getVoucherImgs() != null && !orderInfo.getVoucherImgs().isEmpty()
                    && orderInfo.getVoucherImgs().get(0) != null) {
                imgeStr = orderInfo.getVoucherImgs().get(0).getUrl() + "?imageView2/1/w/100/h/100";
            }
            ImageLoader.getInstance().displayImage(imgeStr, holder.mOfferPationImg,
                    ImageLoaderOptions.getInstance().getImageLoaderOptions());
            // 商户名
            holder.mMerchantNameTV.setText(merchant.getName());
            // 商品总额
            holder.mMerchandiseSumValue.setText("¥" + orderInfo.getTransAmt());
            // 交货日期
            String deliveryDate = orderInfo.getDeliveryDueTime();
            String deliveryDay = orderInfo.getDeliveryDueDays();
            // A due time wins over a day count; with no due time and deliveryDay "5" the text
            // reads 付款后5天送货, and with neither value it reads 暂无.
            if (CommonUtil.isEmpty(deliveryDate)) {
                if (!CommonUtil.isEmpty(deliveryDay)) {
                    holder.mDeliveryDateValue.setText("付款后" + deliveryDay + "天送货");
                } else {
                    holder.mDeliveryDateValue.setText("暂无");
                }
            } else {
                holder.mDeliveryDateValue.setText(CommonUtil.covertDateTimeToDate(deliveryDate));
            }
            // 该订单是否已经完结
            if ("3".equals(status)) {
                holder.mCompleteStatusImg.setVisibility(View.VISIBLE);
            } else {
                holder.mCompleteStatusImg.setVisibility(View.GONE);
            }
        } else if (currentType == TYPE_GROUPON_ORDER) {
            // 拼单 || 完结
            ViewHolder holder;
            // convertView为空，那么就需要新建一个界面
            if (convertView == null) {
                // 缓存没有就创建
                View view = mInflater.inflate(R.layout.item_list_groupon_order, null);
                holder = new ViewHolder();
                holder.mOrderTitle = (TextView) view
                        .findViewById(R.id.order_title);
                holder.mOrderMerchantName = (TextView) view
                        .findViewById(R.id.order_merchant_name);
                holder.mOrderPriceNumber = (TextView) view
                        .findViewById(R.id.order_price_number);
                holder.mOrderMerchantLogo = (ImageView) view
                        .findViewById(R.id.order_merchant_logo);
                holder.mOrderImgv1 = (ImageView) view.findViewById(R.id.order_imgv1);
                holder.mOrderImgv2 = (ImageView) view.findViewById(R.id.order_imgv2);
                holder.mOrderImgv3 = (ImageView) view.findViewById(R.id.order_imgv3);
                holder.mOrderImgv4 = (ImageView) view.findViewById(R.id.order_imgv4);
                holder.mOrderQuotationNumber = (TextView) view
                        .findViewById(R.id.order_quotation_number);
                holder.mRefundOrder = (TextView) view.findViewById(R.id.refund_btn);
                holder.mCompleteStatusImg = (ImageView) view
                        .findViewById(R.id.complete_status_icon);
                holder.mPreOrderTitleField = view.findViewById(R.id.preorder_title_field);
                convertView = view;
                convertView.setTag(holder);
            } else {
                // 缓存有就复用
                holder = (ViewHolder) convertView.getTag();
            }
            // When the order or its merchant is null, the recycled row's views are left as they
            // were.
            if (orderInfo != null && orderInfo.getMerchant() != null) {
                // 标题
                holder.mOrderTitle.setText(orderInfo.getTitle());
                // 预付款
                CommonUtil.setBillValueForTextView(orderInfo.getPrice(), holder.mOrderPriceNumber, false);
                // 该订单是否已经完结
                holder.mRefundOrder.setVisibility(View.GONE);
                holder.mCompleteStatusImg.setVisibility(View.GONE);
                holder.mPreOrderTitleField.setOnClickListener(null);
                holder.mPreOrderTitleField.setClickable(false);
                if ("2".equals(status)) {
                    // 显示预付款退款
                    holder.mRefundOrder.setVisibility(View.VISIBLE);
                } else if ("3".equals(status)) {
                    // 该订单是否已经完结
                    holder.mCompleteStatusImg.setVisibility(View.VISIBLE);
                    // The position is stored on the view so the click handler reads the index from
                    // this bind, not one captured from an earlier bind.
                    holder.mPreOrderTitleField.setTag(position);
                    // This listener is only set when status is "3" and is cleared on every other
                    // bind, so a recycled row showing another status opens no detail screen.
                    holder.mPreOrderTitleField.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This local position shadows the getView parameter and comes from the
                            // tag set just above.
                            int position = (int) v.getTag();
                            OrderInfo orderInfo = mOrdersInfoList.get(position);
                            Intent intent = new Intent(mContext, OrderDetailActivity.class);
                            String id = orderInfo.getOrderId();
                            intent.putExtra("id", id);
                            intent.putExtra("code", orderInfo.getCode());
                            mContext.startActivity(intent);
                        }
                    });
                }
                // The refund button is tagged and given a listener on every bind, even while
                // hidden; onClick relies on this tag to find the order.
                holder.mRefundOrder.setTag(position);
                holder.mRefundOrder.setOnClickListener(this);
                // 商户信息
                OrderInfo.MerchantEntity merchant = orderInfo.getMerchant();
                if (merchant != null) {
                    holder.mOrderMerchantName.setText(merchant.getName());
                    // The name is set first and then replaced by the placeholder when empty or
                    // null, so recycled rows never keep an old name.
                    if (CommonUtil.isEmpty(merchant.getName())) {
                        holder.mOrderMerchantName.setText("暂无");
                    }
                    // 商户logo
                    String logoUrl = (merchant.getLogo());
                    holder.mOrderMerchantLogo.setTag(orderInfo.getOrderId());
                    ImageLoader.getInstance().displayImage(logoUrl, holder.mOrderMerchantLogo,
                            ImageLoaderOptions.getInstance().getImageLoaderOptions());
                    // 报价
                    final int merchantMaterialsNumber = merchant.getMaterials().size();
                    holder.mOrderQuotationNumber.setText("共" + merchantMaterialsNumber + "件");
                    // 前四个图片
                    if (merchantMaterialsNumber > 0) {
                        if (merchantMaterialsNumber == 1) {
                            ImageLoader.getInstance().displayImage(merchant.getMaterials().get(0).getUrl(), holder.mOrderImgv1,
                                    ImageLoaderOptions.getInstance().getImageLoaderOptions());
                            holder.mOrderImgv2.setVisibility(View.INVISIBLE);
                            holder.mOrderImgv3.setVisibility(View.INVISIBLE);
                            holder.mOrderImgv4.setVisibility(View.INVISIBLE);
                            holder.mOrderImgv1.setVisibility(View.VISIBLE);
                        } else if (merchantMaterialsNumber == 2) {
                            ImageLoader.getInstance().displayImage(merchant.getMaterials().get(0).getUrl(), holder.mOrderImgv1,
                                    ImageLoaderOptions.getInstance().getImageLoaderOptions());
                            ImageLoader.getInstance().displayImage(merchant.getMaterials().get(1).getUrl(), holder.mOrderImgv2,
                                    ImageLoaderOptions.getInstance().getImageLoaderOptions());
                            holder.mOrderImgv3.setVisibility(View.INVISIBLE);
                            holder.mOrderImgv4.setVisibility(View.INVISIBLE);
                            holder.mOrderImgv1.setVisibility(View.VISIBLE);
                            holder.mOrderImgv2.setVisibility(View.VISIBLE);
                        } else if (merchantMaterialsNumber == 3) {
                            ImageLoader.getInstance().displayImage(merchant.getMaterials().get(0).getUrl(), holder.mOrderImgv1,
                                    ImageLoaderOptions.getInstance().getImageLoaderOptions());
                            ImageLoader.getInstance().displayImage(merchant.getMaterials().get(1).getUrl(), holder.mOrderImgv2,
                                    ImageLoaderOptions.getInstance().getImageLoaderOptions());
                            ImageLoader.getInstance().displayImage(merchant.getMaterials().get(2).getUrl(), holder.mOrderImgv3,
                                    ImageLoaderOptions.getInstance().getImageLoaderOptions());
                            holder.mOrderImgv4.setVisibility(View.INVISIBLE);
                            holder.mOrderImgv1.setVisibility(View.VISIBLE);
                            holder.mOrderImgv2.setVisibility(View.VISIBLE);
                            holder.mOrderImgv3.setVisibility(View.VISIBLE);
                        } else if (merchantMaterialsNumber >= 4) {
                            ImageLoader.getInstance().displayImage(merchant.getMaterials().get(0).getUrl(), holder.mOrderImgv1,
                                    ImageLoaderOptions.getInstance().getImageLoaderOptions());
                            ImageLoader.getInstance().displayImage(merchant.getMaterials().get(1).getUrl(), holder.mOrderImgv2,
                                    ImageLoaderOptions.getInstance().getImageLoaderOptions());
                            ImageLoader.getInstance().displayImage(merchant.getMaterials().get(2).getUrl(), holder.mOrderImgv3,
                                    ImageLoaderOptions.getInstance().getImageLoaderOptions());
                            ImageLoader.getInstance().displayImage(merchant.getMaterials().get(3).getUrl(), holder.mOrderImgv4,
                                    ImageLoaderOptions.getInstance().getImageLoaderOptions());
                            holder.mOrderImgv1.setVisibility(View.VISIBLE);
                            holder.mOrderImgv2.setVisibility(View.VISIBLE);
                            holder.mOrderImgv3.setVisibility(View.VISIBLE);
                            holder.mOrderImgv4.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With no materials all four slots are hidden but still take up space, so
                        // the row height stays the same.
                        holder.mOrderImgv1.setVisibility(View.INVISIBLE);
                        holder.mOrderImgv2.setVisibility(View.INVISIBLE);
                        holder.mOrderImgv3.setVisibility(View.INVISIBLE);
                        holder.mOrderImgv4.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        // This is either the reused convertView or the newly inflated view, with its holder
        // attached as the tag.
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the position set in getView when this button was last bound.
        int index = (Integer) v.getTag();
        // The order is looked up at tap time and captured as final so the dialog callback refunds
        // the same order even if the row is rebound while the dialog is open.
        final OrderInfo orderInfo = mOrdersInfoList.get(index);
        switch (v.getId()) {
            case R.id.refund_btn:
                // 退款
                String message4 = mContext.getResources().getString(R.string.confirm_refund_order);
                // The dialog gets no title, only the confirm message; the refund is forwarded from
                // the callback, not directly from the button tap.
                UIUtil.showConfirmDialog(mContext, null, message4,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) {
                                    listener.refundOrder(orderInfo.getOrderId(), orderInfo.getCode());
                                }
                            }
                        });
                break;
        }
    }

    /**
     * Caches the groupon row's child views so findViewById runs only once per inflated row; a new
     * row gets one in getView, which stores it as the row view's tag.
     */
    public class ViewHolder {
        private TextView mOrderTitle;      // 订单标题
        private TextView mOrderMerchantName; // 商户名称
        private TextView mOrderPriceNumber; // 价格
        private ImageView mOrderMerchantLogo; // 商户logo
        private TextView mOrderQuotationNumber; // 报价数
        private ImageView mOrderImgv1;      // 图片1
        private ImageView mOrderImgv2;      //图片2
        private ImageView mOrderImgv3;      //图片3
        private ImageView mOrderImgv4;      //图片4
        private TextView mRefundOrder;      // 退款
        private ImageView mCompleteStatusImg; // 该订单是否已经完结
        private View mPreOrderTitleField;    // 点击订单标题的View
    }

    /**
     * Caches the paid row's child views, stored as the row's tag the same way ViewHolder is for
     * groupon rows.
     */
    private class PaidViewHolder {
        private TextView mDeliveryDateValue;  // 交货日期
        private ImageView mCompleteStatusImg;   // 该订单是否已经完结
        private TextView mMerchandiseSumValue;  // 价格
        private TextView mMerchantNameTV; // 商户名
        private ImageView mMerchantLogo; // 商户logo
        private ImageView mOfferPationImg; // 体验券图
    }
}
