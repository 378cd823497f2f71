/*
 * Lists a merchant's orders in one of two row layouts, chosen by the status passed to the
 * constructor. With status 3, rows use the pay-all layout and show title, contact, first voucher
 * image, amount and due date. Two areas of such a row open OrderDetailActivity or
 * DealDetailActivity for the row's order. Any other status uses the plain layout: a horizontal
 * strip of material images through ImageTypeAdapter, a count, a label mapped from the order status
 * code, order number, contact and message. A refund button there asks for confirmation and then
 * hands the order id and code to the OrderListener.
 */
package com.tortatro.yifengmerchant.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.OrderDetailActivity;
import com.tortatro.yifengmerchant.model.MaterialInfo;
import com.tortatro.yifengmerchant.model.OrderInfo;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.UIUtil;
import com.tortatro.yifengmerchant.view.HorizontalListView;
import com.tortatro.yifengmerchant.wallet.activity.DealDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are inflated with a layout chosen by the status given at construction, and status never
 * changes afterwards, so every recycled row already has the layout the current status needs.
 */
public class OrderAdapter extends BaseAdapter {

    private final static String TAG = OrderAdapter.class.getSimpleName();
    private List<OrderInfo> list;
    private Context ctx;
    /**
     * Receives refund requests and is called only after the user confirms; it must be non-null
     * once a refund is confirmed on a row whose status is not 3.
     */
    private OrderListener listener;
    private int status;
    /**
     * These two fields hold the image adapter and list of the row bound last; getView replaces
     * them on each bind with a status other than 3, and nothing else reads them.
     */
    private ImageTypeAdapter iAdapter;
    private List<MaterialInfo.ImageEntity> iList;

    public OrderAdapter(int status, List<OrderInfo> list, Context ctx, OrderListener listener) {
        this.list = list;
        this.ctx = ctx;
        this.listener = listener;
        this.status = status;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the views of both layouts; each branch of getView touches only the fields it uses, so
     * a field whose id is absent from the inflated layout is null and must not be used from the
     * other branch.
     */
    static class Holder {
        TextView mName;
        TextView mStatus;
        ImageView mStatusLogo;
        public TextView mOrderNo;
        public TextView mContact;
        TextView mContactPhoneTV;
        public TextView mMessage;

        public TextView mTransAmtTV;
        public TextView mDeliverTimeTV;
        public TextView mMaterialNum;
        public TextView mRefundOrder;
        public View mRefundSeperation;
        public View mListviewTopTra;
        public HorizontalListView mImgList;
        
        View mPreorderView;
        View mOrderView;
        ImageView mContractImg;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        AppLog.LOG(TAG, "Adaptor getView arg0 "+arg0+" arg1 "+arg1+" arg2 "+arg2);
        final OrderInfo info = list.get(arg0);
        final int position = arg0;
        Holder hold = null;
        View item = arg1;
        if (item == null) {
            hold = new Holder();
            
            // Status 3 selects the pay-all layout, and every other status shares the plain order
            // layout.
            if(status==3){
                item = View.inflate(ctx, R.layout.item_order_with_payall, null);
            }else{
                item = View.inflate(ctx, R.layout.item_order, null);
            }
            
            hold.mName = (TextView) item.findViewById(R.id.groupon_name);
            hold.mStatus = (TextView) item.findViewById(R.id.groupon_status);
            hold.mStatusLogo = (ImageView) item.findViewById(R.id.groupon_status_logo);
            hold.mOrderNo = (TextView) item.findViewById(R.id.order_no);
            hold.mContact = (TextView) item.findViewById(R.id.contact_point);
            hold.mMessage = (TextView) item.findViewById(R.id.buyer_message);
            hold.mMaterialNum = (TextView) item.findViewById(R.id.material_num);
            hold.mRefundOrder = (TextView) item.findViewById(R.id.refund_btn);
            hold.mRefundSeperation = item.findViewById(R.id.refund_seperation);
            
            hold.mImgList = (HorizontalListView) item.findViewById(R.id.material_image_list);
            
            hold.mListviewTopTra = item.findViewById(R.id.listviewTopTra);
            
            hold.mPreorderView = item.findViewById(R.id.group_preorder_field);
            hold.mOrderView = item.findViewById(R.id.groupon_order_field);
            
            hold.mContractImg = (ImageView) item.findViewById(R.id.material_img);
            hold.mTransAmtTV = (TextView) item.findViewById(R.id.material_price);
            hold.mDeliverTimeTV = (TextView) item.findViewById(R.id.deliver_time);
            
            item.setTag(hold);
        } else {
            hold = (Holder) item.getTag();
        }
        
        // Status 3 rows show title, contact, voucher, amount and due date; order status, message
        // and materials are not shown.
        if(status==3){
            if (info.getTitle() != null
                    && !CommonUtil.isEmpty(info.getTitle())) {
                hold.mName.setText(info.getTitle());
            } else {
                hold.mName.setText(ctx.getResources().getString(
                        R.string.current_no));
            }
            // The placeholder shows only when both owner and mobile are empty; if either is
            // present, both are joined with a space as they are.
            if (CommonUtil.isEmpty(info.getOwner()) && CommonUtil.isEmpty(info.getOwnerMobile())) {
                hold.mContact.setText(ctx.getResources().getString(
                        R.string.current_no));
            } else {
                hold.mContact.setText(info.getOwner() + " "
                        + info.getOwnerMobile());
            }
            // Only the first voucher image is shown, resized through the URL suffix to at most 200
            // by 100. Without a voucher the image view is cleared.
            if(info.getVoucherImgs()!=null && !info.getVoucherImgs().isEmpty() && info.getVoucherImgs().get(0)!=null){
                String nowurl = ((OrderInfo.VoucherImgsInfo) info.getVoucherImgs().get(0)).getUrl()+"?imageView2/2/w/200/h/100";
                ImageLoader.getInstance().displayImage(nowurl, 
                        hold.mContractImg, 
                        ImageLoaderOptions.getInstance().getImageLoaderOptions(), 
                        null);
            } else {
                ImageLoader.getInstance().displayImage(null, hold.mContractImg,
                        ImageLoaderOptions.getInstance().getImageLoaderOptions(), null);
            }
            // The amount is appended to the yuan sign as given, with no rounding or formatting.
            hold.mTransAmtTV.setText("￥"+info.getTransAmt());
            hold.mDeliverTimeTV.setText(CommonUtil.covertDateTimeToDate(info.getDeliveryDueTime()));
            
            // The position is stored as the view's tag on each bind and read back on click, so a
            // recycled view opens the order now bound to it rather than the one it was created
            // for.
            hold.mPreorderView.setTag(arg0);
            hold.mPreorderView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    int nowPos = (Integer) arg0.getTag();
                    OrderInfo nowInfo = list.get(nowPos);
                    // Opens the detail screen with the order id under "id" and the order code
                    // under "code".
                    Intent intent = new Intent(ctx, OrderDetailActivity.class);
                    intent.putExtra("id", nowInfo.getOrderId());
                    intent.putExtra("code", nowInfo.getCode());
                    ctx.startActivity(intent);
                }
            });
            
            hold.mOrderView.setTag(arg0);
            hold.mOrderView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    int nowPos = (Integer) arg0.getTag();
                    OrderInfo nowInfo = list.get(nowPos);
                    // Opens DealDetailActivity with the order id under "order_id"; unlike the
                    // detail screen, no code is passed.
                    Intent intent = new Intent(ctx, DealDetailActivity.class);
                    intent.putExtra("order_id", nowInfo.getOrderId());
                    ctx.startActivity(intent);
                }
            });
        }else{
            int imgSize = 0;
            // imgSize stays 0 when the order has no merchant or no material list, so the count
            // then reads 共0件.
            if (info.getMerchant() != null
                    && info.getMerchant().getMaterials() != null) {
                iList = info.getMerchant().getMaterials();
                if (iList == null) {
                    iList = new ArrayList<MaterialInfo.ImageEntity>();
                }
                
                // A new ImageTypeAdapter is built on every bind for this row's materials.
                iAdapter = new ImageTypeAdapter(iList, ctx, false);
                hold.mImgList.setAdapter(iAdapter);
                hold.mImgList.setId(position);
                imgSize = iList.size();
                
            }
            // For example, an order with three materials shows 共3件.
            hold.mMaterialNum.setText("共"+imgSize+"件");
            // This listener captures info directly instead of reading a tag; it is replaced on
            // each bind, so it always refers to the row's current order.
            hold.mListviewTopTra.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(ctx, OrderDetailActivity.class);
                    intent.putExtra("id", info.getOrderId());
                    intent.putExtra("code", info.getCode());
                    ctx.startActivity(intent);
                }
            });
            if (info.getTitle() != null
                    && !CommonUtil.isEmpty(info.getTitle())) {
                hold.mName.setText(info.getTitle());
            } else {
                hold.mName.setText(ctx.getResources().getString(
                        R.string.current_no));
            }
            // A null or empty status takes the else path below. Otherwise the status text is made
            // visible and the logo and refund button hidden first, and each code then changes only
            // what it needs.
            if (info.getOrderStatus() != null
                    && !CommonUtil.isEmpty(info.getOrderStatus())) {
                hold.mStatus.setVisibility(View.VISIBLE);
                hold.mStatusLogo.setVisibility(View.GONE);
                hold.mRefundOrder.setVisibility(View.GONE);
                // Code 5 hides the separator and uses the cancel color.
                if (info.getOrderStatus().equals("5")) {
                    hold.mRefundSeperation.setVisibility(View.GONE);
                    hold.mStatus.setText("订单已退");
                    hold.mStatus.setTextColor(ctx.getResources()
                            .getColor(R.color.text_cancel));
                } else if (info.getOrderStatus().equals("4")) {
                    // Code 4 also uses the cancel color, and the separator's visibility is left as
                    // it is.
                    hold.mStatus.setText("已取消");
                    hold.mStatus.setTextColor(ctx.getResources()
                            .getColor(R.color.text_cancel));
                }else if (info.getOrderStatus().equals("3")) {
                    // Code 3 swaps the text for the status logo.
                    hold.mStatus.setVisibility(View.GONE);
                    hold.mStatusLogo.setVisibility(View.VISIBLE);
                }else if (info.getOrderStatus().equals("2")) {
                    // Code 2 is the only status that shows the refund button, and it uses the
                    // waiting color.
                    hold.mStatus.setText("已预订");
                    hold.mRefundOrder.setVisibility(View.VISIBLE);
                    hold.mStatus.setTextColor(ctx.getResources()
                            .getColor(R.color.text_waiting));
                } else {
                    // Any other non-empty code, for example "1", gets the unpaid text, the waiting
                    // color and no separator.
                    hold.mRefundSeperation.setVisibility(View.GONE);
                    hold.mStatus.setText("未付款");
                    hold.mStatus.setTextColor(ctx.getResources()
                            .getColor(R.color.text_waiting));
                }
            } else {
                // Logo and refund button are hidden on this path, so their visibility does not
                // carry over from a recycled row.
                hold.mStatus.setVisibility(View.VISIBLE);
                hold.mStatusLogo.setVisibility(View.GONE);
                hold.mRefundOrder.setVisibility(View.GONE);
                hold.mStatus.setText(ctx.getResources().getString(
                        R.string.current_no));
            }
            // Order number, contact and message each fall back to the current_no string when
            // empty.
            if (info.getOrderId() != null
                    && !CommonUtil.isEmpty(info.getOrderId())) {
                hold.mOrderNo.setText(info.getOrderId());
            } else {
                hold.mOrderNo.setText(ctx.getResources().getString(
                        R.string.current_no));
            }
            if (CommonUtil.isEmpty(info.getOwner()) && CommonUtil.isEmpty(info.getOwnerMobile())) {
                hold.mContact.setText(ctx.getResources().getString(
                        R.string.current_no));
            } else {
                hold.mContact.setText(info.getOwner() + " "
                        + info.getOwnerMobile());
            }
            if (info.getMessage() != null
                    && !CommonUtil.isEmpty(info.getMessage())) {
                hold.mMessage.setText(info.getMessage());
            } else {
                hold.mMessage.setText(ctx.getResources().getString(
                        R.string.current_no));
            }
            
            // The refund button opens a confirmation through UIUtil; only the positive choice
            // calls listener.refundOrder with this row's order id and code.
            hold.mRefundOrder.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    String confirm_refund = ctx.getResources().getString(R.string.confirm_refund_order);
                    UIUtil.showConfirmDialog(ctx, null, confirm_refund, new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            listener.refundOrder(info.getOrderId(), info.getCode());
                        }
                    });
                }
            });
            
        }
        return item;
    }

    /**
     * Implemented by the owner of the list to carry out a refund; the adapter itself sends no
     * request.
     */
    public interface OrderListener {
        public void refundOrder(String orderId, String orderCode);
    }

}
