/*
 * Shows the merchant's own profile tab. It loads merchant info through MerchantInfoHelper, fills a
 * header, four order-count badges, unread dots and status labels from it, and turns taps on its
 * rows into activity launches. The last loaded MerchantInfo is kept in mMerchantInfo, together
 * with three discount strings derived from it. The click handler reads these, so the wallet and
 * share rows do nothing until a load has succeeded. Loading runs once when the activity is created
 * and again on each local broadcast with the inituser action, which the fragment listens for
 * between onActivityCreated and onDestroyView. The host activity must implement Callback and is
 * told through onUpdateUnreadOrder after each successful load.
 */
package com.tortatro.yifengmerchant.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.ArticleActivity;
import com.tortatro.yifengmerchant.activity.MyOrderGroupActivity;
import com.tortatro.yifengmerchant.activity.MyselfInfoActivity;
import com.tortatro.yifengmerchant.activity.NoticeActivity;
import com.tortatro.yifengmerchant.activity.SettingActivity;
import com.tortatro.yifengmerchant.activity.ShowWebUrlActivity;
import com.tortatro.yifengmerchant.activity.StorePreferentialActivity;
import com.tortatro.yifengmerchant.activity.helper.MerchantInfoHelper;
import com.tortatro.yifengmerchant.model.MerchantInfo;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.wxapi.WXEntryActivity;

public class MeFragment extends Fragment {
    private static final String TAG = "MeFragment";
    /**
     * Badges with the paid, unpaid, complete and refund counts; each is shown only when its count
     * string is not "0".
     */
    private TextView mPaidTV, mUnpaidTV, mCompleteTV, mRefundTV;
    private TextView mIntegralTV, mOrderNumTV, mDealNumTV,mGrouponMerchantTV,mComplaintStatusTV;
    private LinearLayout orderPaidRowView, orderUnpaidRowView, orderCompleteRowView, orderRefundRowView,
            infoRowView, marketRowView, walletRowView, noticeRowView, settingRowView, orderRowView;
    private LinearLayout mStorePreferentialField;
    private LinearLayout  mSellStatusField, mGrouponMerchantField, mComplaintStatusField, mTrusteeshipStatusField;
    /**
     * articlePotView and notifPotView are unread dots; checkmarkView is shown only for
     * certification status "2".
     */
    private ImageView articlePotView, notifPotView, merchantPhotoView,checkmarkView;
    private TextView merchantCertStatus, merchantName,mMerchantIdTV;
    private LinearLayout certScopeView;
    private ProgressBar progressBar;
    private TextView mMerchantExplainTV,mSellStatusTV,mTrusteeshipStatusTV;
    /**
     * Set only from a non-null reply in renderProfile, so it is null until the first successful
     * load; getCurrentItem and the wallet and share branches check for that.
     */
    private MerchantInfo mMerchantInfo;
    /**
     * These three strings are derived in updateView and passed unchanged as extras to
     * StorePreferentialActivity. They stay null until a load has succeeded; after one,
     * mPreDiscount falls back to "100" and the other two fall back to an empty string.
     */
    String mPreDiscount;
    String mEdtDepositText;
    String mEdtPreferentealText;
    /**
     * Host activity, set in onAttach and cleared in onDetach, so it is null while the fragment is
     * detached; the load reply checks it before use.
     */
    private Callback callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host activity to implement Callback; any other host makes attach
        // fail with a ClassCastException.
        callback = (Callback) activity;
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_me, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up before the first load because the reply listener writes straight
        // into these fields.
        initView(getView());
        if (null != getActivity()) {
            renderProfile(false);
            // Every broadcast with this action reloads the profile the same way as the first load;
            // it is unregistered in onDestroyView, so the receiver lives only as long as the view.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                    mUpdateUIReceiver,
                    new IntentFilter("com.tortatro.yifengmerchant.inituser"));
        }
    }

    @Override
    public void onDestroyView() {
        if (null != getActivity()) {
            // Pairs with the registration in onActivityCreated; without it, later broadcasts would
            // still run renderProfile after the layout is gone.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateUIReceiver);
        }
        super.onDestroyView();
    }

    /**
     * Binds the widgets of the inflated layout into fields and routes all clickable rows to one
     * shared listener, including the share button, which is not kept in a field. It must run
     * before renderProfile, whose reply writes into these fields.
     */
    private void initView(View view) {
        mPaidTV = (TextView) view.findViewById(R.id.paid_tv);//支付完成
        mUnpaidTV = (TextView) view.findViewById(R.id.unpaid_tv);//未支付
        mCompleteTV = (TextView) view.findViewById(R.id.complete_tv);//完成
        mRefundTV = (TextView) view.findViewById(R.id.refund_tv);//退款
        //商家id
        mMerchantIdTV = (TextView) view.findViewById(R.id.merchant_id);

        orderPaidRowView = (LinearLayout) view.findViewById(R.id.order_paid_field);//支付完成
        orderUnpaidRowView = (LinearLayout) view.findViewById(R.id.order_unpaied_field);//未支付
        orderCompleteRowView = (LinearLayout) view.findViewById(R.id.order_complete_field);//完成
        orderRefundRowView = (LinearLayout) view.findViewById(R.id.order_refund_field);//退款

        articlePotView = (ImageView) view.findViewById(R.id.article_pot);//圆点--商品动态
        notifPotView = (ImageView) view.findViewById(R.id.notif_pot);//圆点--公告
        checkmarkView = (ImageView) view.findViewById(R.id.checkmark);//认证标记

        merchantPhotoView = (ImageView) view.findViewById(R.id.merchant_photo);//商家头像

        merchantName = (TextView) view.findViewById(R.id.merchant_name);//商家名字
        merchantCertStatus = (TextView) view.findViewById(R.id.merchant_cert_status);//商家认证状态
        certScopeView = (LinearLayout) view.findViewById(R.id.certScope);//认证区域
        progressBar = (ProgressBar) view.findViewById(R.id.loading);

        infoRowView = (LinearLayout) view.findViewById(R.id.info_row);//个人信息
        marketRowView = (LinearLayout) view.findViewById(R.id.market_row);//商品动态
        walletRowView = (LinearLayout) view.findViewById(R.id.wallet_row);//钱包
        noticeRowView = (LinearLayout) view.findViewById(R.id.notice_row);//公告
        settingRowView = (LinearLayout) view.findViewById(R.id.setting_row);//设置

        orderRowView = (LinearLayout) view.findViewById(R.id.order_row);//我的订单标题
        mStorePreferentialField = (LinearLayout) view.findViewById(R.id.store_preferential_field);//优惠设置
        mSellStatusTV = (TextView) view.findViewById(R.id.sell_status);//销售
        mTrusteeshipStatusTV = (TextView) view.findViewById(R.id.trusteeship_status);//支付托管标签
        mGrouponMerchantTV = (TextView) view.findViewById(R.id.groupon_merchant);//团购
        mComplaintStatusTV = (TextView) view.findViewById(R.id.complaint_status);//投诉
        mMerchantExplainTV = (TextView) view.findViewById(R.id.merchant_explain);//介绍
        mSellStatusField = (LinearLayout) view.findViewById(R.id.sell_status_field);//销售
        mGrouponMerchantField = (LinearLayout) view.findViewById(R.id.groupon_merchant_field);//团购
        mComplaintStatusField = (LinearLayout) view.findViewById(R.id.complaint_status_field);//投诉
        mTrusteeshipStatusField = (LinearLayout) view.findViewById((R.id.trusteeship_status_field));//支付托管
        mIntegralTV = (TextView) view.findViewById(R.id.integral);//积分
        mOrderNumTV = (TextView) view.findViewById(R.id.order_num);//订单数量
        mDealNumTV = (TextView) view.findViewById(R.id.deal_num);//交易数量
        // One listener instance serves all twelve clickable views and tells them apart by view id.
        MyOnClickLietener lietener = new MyOnClickLietener();
        infoRowView.setOnClickListener(lietener);
        marketRowView.setOnClickListener(lietener);
        walletRowView.setOnClickListener(lietener);
        noticeRowView.setOnClickListener(lietener);
        settingRowView.setOnClickListener(lietener);
        orderRowView.setOnClickListener(lietener);
        orderPaidRowView.setOnClickListener(lietener);
        orderUnpaidRowView.setOnClickListener(lietener);
        orderCompleteRowView.setOnClickListener(lietener);
        orderRefundRowView.setOnClickListener(lietener);
        view.findViewById(R.id.share_merchant).setOnClickListener(lietener);
        mStorePreferentialField.setOnClickListener(lietener);
    }

    /**
     * Picks the first counter that is not "0", checking paid, then unpaid, then complete, then
     * refund, and gives its page (the same as the rows: paid 1, unpaid 0). It returns 0 when none
     * is set or when no info has been loaded yet. For example, paid "0" and unpaid "3" gives 0.
     */
    private int getCurrentItem() {
        // Each counter is compared as a string against "0", so a value such as "00" counts as
        // non-zero and selects its page.
        if(mMerchantInfo!=null) {
            if (!mMerchantInfo.getPaid_num().equals("0")) {
                return 1;
            } else if (!mMerchantInfo.getUnpaid_num().equals("0")) {
                return 0;
            } else if (!mMerchantInfo.getComplete_num().equals("0")) {
                return 2;
            } else if (!mMerchantInfo.getRefund_num().equals("0")) {
                return 3;
            } else {
                return 0;
            }
        }
        return 0;
    }
    /**
     * Reload trigger registered in onActivityCreated; the intent's contents are ignored and only
     * its arrival matters.
     */
    private BroadcastReceiver mUpdateUIReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            renderProfile(false);
        }
    };
    /**
     * Asks MerchantInfoHelper for merchant info, handing it the progress bar, and applies the
     * result in the listener below. The refresh flag is passed through unchanged; both calls in
     * this class pass false.
     */
    private void renderProfile(boolean refresh) {
        new MerchantInfoHelper(getActivity(), progressBar)
                .loadMerchantInfo(refresh, new MerchantInfoHelper.MerchantInfoListener() {
                    @Override
                    public void onMerchantInfo(MerchantInfo info) {
                        // A reply that arrives after the tab has closed is dropped.
                        if (null == getActivity()) {
                            return;
                        }
                        // A null reply means the load gave no info; a short toast is shown and the
                        // views keep whatever they showed before.
                        if (info == null) {
                            Toast.makeText(getActivity(), getResources()
                                    .getString(R.string.error_load_merchant_info), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // updateView reads only mMerchantInfo, so the field must be set before the
                        // call; the host is notified only after both steps.
                        mMerchantInfo = info;
                        updateView();
                        if (callback != null) {
                            callback.onUpdateUnreadOrder();
                        }
                        // Unread dots are hidden when the count string is exactly "0" and shown
                        // for any other value, for example "2".
                        if (info.getUnReadArticle().equals("0")) {
                            articlePotView.setVisibility(View.GONE);
                        } else {
                            articlePotView.setVisibility(View.VISIBLE);
                        }
                        if (info.getUnReadNotif().equals("0")) {
                            notifPotView.setVisibility(View.GONE);
                        } else {
                            notifPotView.setVisibility(View.VISIBLE);
                        }

                        // Each order badge follows the same rule: for paid "5" the badge becomes
                        // visible with text "5", and for "0" it is hidden, so a zero count never
                        // shows.
                        if (!info.getPaid_num().equals("0")) {
                            mPaidTV.setVisibility(View.VISIBLE);
                            mPaidTV.setText(info.getPaid_num());
                        } else {
                            mPaidTV.setVisibility(View.GONE);
                        }

                        if (!info.getUnpaid_num().equals("0")) {
                            mUnpaidTV.setVisibility(View.VISIBLE);
                            mUnpaidTV.setText(info.getUnpaid_num());
                        }else {
                            mUnpaidTV.setVisibility(View.GONE);
                        }

                        if (!info.getComplete_num().equals("0")) {
                            mCompleteTV.setVisibility(View.VISIBLE);
                            mCompleteTV.setText(info.getComplete_num());
                        }else {
                            mCompleteTV.setVisibility(View.GONE);
                        }

                        if (!info.getRefund_num().equals("0")) {
                            mRefundTV.setVisibility(View.VISIBLE);
                            mRefundTV.setText(info.getRefund_num());
                        }else {
                            mRefundTV.setVisibility(View.GONE);
                        }
                        // An empty logo falls back to a bundled placeholder drawable. Otherwise a
                        // fixed query with width 120 and height 120 is appended, so a logo URL L
                        // becomes L followed by "?imageView2/1/w/120/h/120", and the result goes
                        // to the shared image loader.
                        final String merchant_logo = info.getMerchant_logo();
                        if (!CommonUtil.isEmpty(merchant_logo)) {
                            final String imageUrl = merchant_logo + "?imageView2/1/w/120/h/120";
                            ImageLoader.getInstance().displayImage(imageUrl, merchantPhotoView,
                                    ImageLoaderOptions.getInstance().getImageLoaderOptions(), null);
                        } else {
                            merchantPhotoView.setImageResource(R.drawable.before_loading);
                        }
                        // The name is tested after it has been set, so if the escaped name comes
                        // out empty, the fixed welcome text replaces it.
                        merchantName.setText(CommonUtil.escapeEmptyStr(info.getMerchant_name()));
                        if (CommonUtil.isEmpty(merchantName.getText().toString())) {
                            merchantName.setText("欢迎进入3空间");
                        }
                        AppLog.LOG("merchant---",info.getMerchant_certstatus()+"  *****");
                        // The raw status is saved through AuthUtil before it is interpreted, so it
                        // is stored even when it is empty or not one of the three handled codes.
                        String merchant_certstatus = info.getMerchant_certstatus();
                        if (null != getActivity()) {
                            AuthUtil.storeCertStatus(getActivity(), merchant_certstatus);
                        }
                        // "0" shows an apply-for-certification prompt, "1" shows in-review text,
                        // and "2" shows certified text in white with the checkmark; only "2"
                        // enables certScopeView. An empty status or any other code leaves these
                        // views as they were.
                        if (!CommonUtil.isEmpty(merchant_certstatus)) {
                            if ("0".equals(merchant_certstatus)) {
                                certScopeView.setEnabled(false);
                                merchantCertStatus.setText("申请认证");
                                merchantCertStatus.setTextColor(getResources().getColor(R.color.secondary_title));
                                checkmarkView.setVisibility(View.GONE);
                            } else if ("1".equals(merchant_certstatus)) {
                                certScopeView.setEnabled(false);
                                merchantCertStatus.setText("认证中");
                                merchantCertStatus.setTextColor(getResources().getColor(R.color.merchant_unauthenticated));
                                checkmarkView.setVisibility(View.GONE);
                            } else if ("2".equals(merchant_certstatus)) {
                                certScopeView.setEnabled(true);
                                merchantCertStatus.setText("已认证");
                                merchantCertStatus.setTextColor(getResources().getColor(R.color.white));
                                checkmarkView.setVisibility(View.VISIBLE);
                            }

                        }
                        // The city code is stored on every non-null reply, whatever the
                        // certification branch did.
                        AuthUtil.storeCityCode(info.getMerchant_citycode());

                        progressBar.setVisibility(View.GONE);

                    }
                });
    }

    /**
     * Copies the remaining profile fields from mMerchantInfo into the header and derives the
     * discount strings. It assumes mMerchantInfo is non-null, which renderProfile ensures by
     * setting it just before the call.
     */
    private void updateView() {
        //商家ID
        mMerchantIdTV.setText("商家ID：" + mMerchantInfo.getMerchant_id());
        mMerchantIdTV.setVisibility(View.VISIBLE);
        //商家介绍
        mMerchantExplainTV.setText(mMerchantInfo.getMerchant_desc());
        if (CommonUtil.isEmpty(mMerchantInfo.getMerchant_desc())) {
            mMerchantExplainTV.setText("");
        }
        //积分数量
        mIntegralTV.setText(mMerchantInfo.getCredit());
        if (CommonUtil.isEmpty(mMerchantInfo.getCredit())) {
            mIntegralTV.setText("0");
        }
        //订单数量
        mOrderNumTV.setText(mMerchantInfo.getOrderCnt());
        if (CommonUtil.isEmpty(mMerchantInfo.getOrderCnt())) {
            mOrderNumTV.setText("0");
        }
        //交易数量
        mDealNumTV.setText(mMerchantInfo.getTransCnt());
        if (CommonUtil.isEmpty(mMerchantInfo.getTransCnt())) {
            mDealNumTV.setText("0");
        }
        //销售
        String f2c = mMerchantInfo.getF2c();
        if (!CommonUtil.isEmpty(f2c) && !"0".equals(f2c)) {
            mSellStatusTV.setText("厂家直销");
            mSellStatusField.setVisibility(View.VISIBLE);
        }
        //支付托管
        final String payHosted = mMerchantInfo.getPayHosted();
        if (!CommonUtil.isEmpty(payHosted) && !"0".equals(payHosted)) {
            mTrusteeshipStatusTV.setText("支付保障");
            mTrusteeshipStatusField.setVisibility(View.VISIBLE);
        }
        //团购
        final String groupon = mMerchantInfo.getGroupon();
        if (!CommonUtil.isEmpty(groupon) && !"0".equals(groupon)) {
            mGrouponMerchantTV.setText("团购商家");
            mGrouponMerchantField.setVisibility(View.VISIBLE);
        }
        //投诉
        final  String complaint = mMerchantInfo.getComplaint();
        if (!CommonUtil.isEmpty(complaint) && !"0".equals(complaint)) {
            mComplaintStatusTV.setText("有投诉");
            mComplaintStatusField.setVisibility(View.VISIBLE);
        }

        // An empty preDiscount becomes "100", while an empty discount or otherDiscount becomes an
        // empty string; StorePreferentialActivity receives these values as they are.
        if (!CommonUtil.isEmpty(mMerchantInfo.getPreDiscount())) {
            mPreDiscount = mMerchantInfo.getPreDiscount();
        } else {
            mPreDiscount = "100";
        }

        mEdtDepositText = mMerchantInfo.getDiscount();
        if (CommonUtil.isEmpty(mMerchantInfo.getDiscount())) {
            mEdtDepositText = "";
        }
        mEdtPreferentealText = mMerchantInfo.getOtherDiscount();
        if (CommonUtil.isEmpty(mMerchantInfo.getOtherDiscount())) {
            mEdtPreferentealText = "";
        }
    }

    /**
     * Dispatches on view id. Each branch checks getActivity first, because starting an activity
     * needs the host, so a tap while detached does nothing.
     */
    private class MyOnClickLietener implements View.OnClickListener {

        @Override
        public void onClick(android.view.View view) {
            switch (view.getId()) {
                // The four order rows open the order screen on a fixed page: paid 1, unpaid 0,
                // complete 2, refund 3, the same numbering getCurrentItem uses.
                case R.id.order_paid_field://支付完成
                    if(null != getActivity()){
                        Intent intent4 = new Intent(getActivity(), MyOrderGroupActivity.class);
                        intent4.putExtra("currentItem", 1);
                        startActivity(intent4);
                    }
                    break;
                case R.id.order_unpaied_field://付款
                    if(null != getActivity()){
                        Intent intent3 = new Intent(getActivity(), MyOrderGroupActivity.class);
                        intent3.putExtra("currentItem", 0);
                        startActivity(intent3);
                    }
                    break;
                case R.id.order_complete_field://结束
                    if(null != getActivity()){
                        Intent intent2 = new Intent(getActivity(), MyOrderGroupActivity.class);
                        intent2.putExtra("currentItem", 2);
                        startActivity(intent2);
                    }
                    break;
                case R.id.order_refund_field://退款
                    if(null != getActivity()){
                        Intent intent1 = new Intent(getActivity(), MyOrderGroupActivity.class);
                        intent1.putExtra("currentItem", 3);
                        startActivity(intent1);
                    }
                    break;
                // The title row opens the page picked by getCurrentItem, which is 0 when nothing
                // has loaded yet.
                case R.id.order_row:
                    if(null != getActivity()){
                        Intent i = new Intent(getActivity(), MyOrderGroupActivity.class);
                        i.putExtra("currentItem", getCurrentItem());
                        startActivity(i);
                    }
                    break;
                case R.id.info_row:
                    if (null != getActivity()) {
                        Intent intent = new Intent(getActivity(), MyselfInfoActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.market_row:
                    if(null != getActivity()){
                        Intent intent = new Intent(getActivity(), ArticleActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.notice_row:
                    if(null != getActivity()){
                        Intent intent = new Intent(getActivity(), NoticeActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.setting_row:
                    if (null != getActivity()) {
                        Intent intent = new Intent(getActivity(), SettingActivity.class);
                        startActivity(intent);
                    }
                    break;
                // Needs loaded info to read the wallet URL, so a tap before the first successful
                // load is ignored.
                case R.id.wallet_row:
                    if(null != getActivity() && mMerchantInfo != null){
                        Intent wintent = new Intent(getActivity(), ShowWebUrlActivity.class);
                        wintent.putExtra("push_url", mMerchantInfo.getWalletUrl());
                        startActivity(wintent);
                    }
                    break;
                // Passes the merchant id, logo, share title, description and city directory to the
                // share screen with share_info_type "merchant". It then replaces the default
                // transition with the up/down animation pair; like the wallet row, it does nothing
                // before a successful load.
                case R.id.share_merchant:
                    if (mMerchantInfo != null) {
                        if (getActivity() != null) {
                            Intent intent = new Intent(getActivity(), WXEntryActivity.class);
                            intent.putExtra("merchant_id", mMerchantInfo.getMerchant_id());
                            intent.putExtra("merchant_logo_url", mMerchantInfo.getMerchant_logo());
                            intent.putExtra("share_info_type", "merchant");
                            intent.putExtra("merchant_title", mMerchantInfo.getShare_title());
                            intent.putExtra("merchant_desc", mMerchantInfo.getShare_desc());
                            intent.putExtra("city_dir", mMerchantInfo.getMerchant_citydir());
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.in_from_up, R.anim.out_from_down);
                        }
                    }
                    break;
                // The extras carry the derived discount strings; before the first successful load,
                // all three are null.
                case R.id.store_preferential_field:
                    if (null != getActivity()) {
                        Intent i = new Intent(getActivity(), StorePreferentialActivity.class);
                        i.putExtra("preDiscount", mPreDiscount);
                        i.putExtra("edtDepositText", mEdtDepositText);
                        i.putExtra("edtPreferentealText", mEdtPreferentealText);
                        startActivity(i);
                    }
                    break;
            }
        }
    }
    /**
     * Implemented by the host activity. onUpdateUnreadOrder is called after each non-null reply,
     * once mMerchantInfo and updateView have been applied but before the dots and badges are set;
     * it is not called when the reply is null.
     */
    public interface Callback {
        void onUpdateUnreadOrder();
    }

}
