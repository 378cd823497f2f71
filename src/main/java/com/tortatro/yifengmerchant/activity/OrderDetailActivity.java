/*
 * Shows one order's details and lets the user ask for a refund. onCreate reads the "id" and "code"
 * extras, builds the views in initView and calls loadData. The order service answers through
 * grouponDetailListener, which stores the result in orderInfo and calls updateView to fill the
 * screen. Click handlers read orderInfo, so they do nothing useful until a load has finished. A
 * refund runs from refund_btn through a confirm dialog to refundMyOrder, which posts on a pool
 * thread and reports back through handForRefundOrder.
 */
package com.tortatro.yifengmerchant.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.adapter.ImageTypeAdapter;
import com.tortatro.yifengmerchant.dialog.ShowContactDialog;
import com.tortatro.yifengmerchant.im.activity.MerchantDetailActivity;
import com.tortatro.yifengmerchant.model.MaterialInfo;
import com.tortatro.yifengmerchant.model.OrderInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.service.ServiceFactory;
import com.tortatro.yifengmerchant.service.base.BaseObjectListener;
import com.tortatro.yifengmerchant.service.base.Service;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;
import com.tortatro.yifengmerchant.utils.UIUtil;
import com.tortatro.yifengmerchant.view.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrderDetailActivity extends BaseActivity{
    
    private static final String TAG = OrderDetailActivity.class.getSimpleName();
    
    private TextView mOrderNoView,mOrderTimeView,
            mRefundTimeView,mPayTimeView,mCompleteTimeView,
    		mCancelTimeView,mContractView,mPhoneView,mMessageView,
    		mMerchantNameView,mCommitView,mOriginPriceView,mDiscountView,
    		mPriceView,mStatusView,mTransAmtView;
    
    private ImageView mBack,mMerchantLogo;
    private LinearLayout mContractRow,mMaterialLayout,mCompleteRow,mCancelRow,mPayRow,
    		mRefundTimeRow,mMerchantLogoFiled;
    // layout图片列表
    private HorizontalListView mImgList,mImgList2;
    /**
     * iAdapter feeds mImgList with the merchant's materials and iAdapter2 feeds mImgList2 with the
     * order's own images; updateView builds a new adapter each time instead of updating the old
     * one.
     */
    private ImageTypeAdapter iAdapter,iAdapter2;
    private TextView mMaterialNumView;
    
    private List<MaterialInfo.ImageEntity> iList,iList2;
    
    /**
     * mId and mCode are taken from the intent once, in onCreate, and sent unchanged with both the
     * detail request and the refund request; each is null if its extra was not supplied.
     */
    private String mId;
    private String mCode;
    /**
     * Stays null until the first non-null load result arrives, so every handler that reads it must
     * check for null first.
     */
    private OrderInfo orderInfo; 
    private View mListviewTopTra;
	private LinearLayout mOrderMaterialRow;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set before initView runs, because every findViewById there searches
        // this content view.
        setContentView(R.layout.activity_order_detail);
        mId = getIntent().getStringExtra("id");
        mCode = getIntent().getStringExtra("code");
        initView();
        // Passes false as the refresh flag to ServiceFactory.getOrderService; what that flag
        // changes is decided by the factory.
        loadData(false);
    }
    private void initView(){
        mMerchantLogoFiled = (LinearLayout)findViewById(R.id.merchant_logo_field);
    	mMaterialLayout = (LinearLayout)findViewById(R.id.material_layout);
    	mContractRow = (LinearLayout)findViewById(R.id.contract_field);
        mTransAmtView = (TextView)findViewById(R.id.trans_amt);
        mOrderNoView = (TextView)findViewById(R.id.order_no);
        mOrderTimeView = (TextView)findViewById(R.id.order_time);
        mRefundTimeView = (TextView)findViewById(R.id.refund_time);
        mPayTimeView = (TextView)findViewById(R.id.pay_time);
        mCompleteTimeView = (TextView)findViewById(R.id.complete_time);
        mCancelTimeView = (TextView)findViewById(R.id.cancel_time);
        mContractView = (TextView)findViewById(R.id.groupon_contact);
        mPhoneView = (TextView)findViewById(R.id.contact_phone);
        mMessageView = (TextView)findViewById(R.id.groupon_message);
        mMerchantNameView = (TextView)findViewById(R.id.merchant_name);
        mCommitView = (TextView)findViewById(R.id.merchant_promise);
        mOriginPriceView = (TextView)findViewById(R.id.order_price);
        mDiscountView = (TextView)findViewById(R.id.discount_price);
        mPriceView = (TextView)findViewById(R.id.real_price);
        mStatusView = (TextView)findViewById(R.id.groupon_status);
        mMaterialNumView = (TextView)findViewById(R.id.material_num);
        mMerchantLogo = (ImageView)findViewById(R.id.merchant_logo);
        mImgList = (HorizontalListView)findViewById(R.id.material_image_list);
        mImgList2 = (HorizontalListView)findViewById(R.id.contract_image_list);
        mCompleteRow = (LinearLayout)findViewById(R.id.complete_time_row);
        mCancelRow = (LinearLayout)findViewById(R.id.cancel_time_row);
        mPayRow = (LinearLayout)findViewById(R.id.pay_time_row);
        mRefundTimeRow = (LinearLayout)findViewById(R.id.refund_time_row);
        mOrderMaterialRow = (LinearLayout)findViewById(R.id.order_material_row);
        mListviewTopTra = (View) findViewById(R.id.listviewTopTra);
        mBack = (ImageView)findViewById(R.id.header_back);
        // One listener instance serves all six clickable views and picks its action by the clicked
        // view's id.
        MyOnClickLietener mOnClickLietener = new MyOnClickLietener();
        mBack.setOnClickListener(mOnClickLietener);
        mOrderMaterialRow.setOnClickListener(mOnClickLietener);
        mListviewTopTra.setOnClickListener(mOnClickLietener);
        mPhoneView.setOnClickListener(mOnClickLietener);
        mMerchantLogoFiled.setOnClickListener(mOnClickLietener);
        findViewById(R.id.refund_btn).setOnClickListener(mOnClickLietener);
    }
    
    /**
     * Shows the loading indicator, then asks the order service for one order; the result arrives
     * asynchronously in grouponDetailListener, which hides the indicator again.
     */
    private void loadData(boolean isRefresh) {
    	findViewById(R.id.loading).setVisibility(View.VISIBLE);
        Service mgrouponService = ServiceFactory.getOrderService(this,
                isRefresh);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", mId);
        params.put("code", mCode);
        // setRead is always sent as "1" next to id and code, and mId is passed both as the getById
        // argument and inside the map.
        params.put("setRead", "1");
        mgrouponService.getById(mId, params, grouponDetailListener);
    }
    
    /**
     * Hides the loading indicator for every result, but only a non-null object replaces orderInfo
     * and redraws; a null result leaves the screen as it was.
     */
    BaseObjectListener grouponDetailListener = new BaseObjectListener() {

        @Override
        public void onObject(Object object) {
            findViewById(R.id.loading).setVisibility(View.GONE);
            if (object != null) {
                AppLog.LOG(TAG, "groupon loaded");
                orderInfo = (OrderInfo)object;
                updateView();
            }
            // Sent after every callback, including a null result, and only through
            // LocalBroadcastManager, so only receivers registered with that manager in this
            // process receive it.
            LocalBroadcastManager.getInstance(OrderDetailActivity.this).sendBroadcast(new Intent("com.tortatro.yifengmerchant.inituser"));
        }
    };
    

    /**
     * Text fields fall back to the current_no string when their value is null or empty, while the
     * pay, complete, cancel and refund time rows are hidden instead. Apart from status "5" forcing
     * the refund row back on, nothing here makes a hidden row visible again, so a row hidden by
     * one call stays hidden after later calls.
     */
    private void updateView(){
    	 if (orderInfo != null) {
    		 
    	       if (orderInfo.getOrderTime() != null && !CommonUtil.isEmpty(orderInfo.getOrderTime())) {
    	    	   
    	       	    mOrderTimeView.setText(orderInfo.getOrderTime());
    	        } else {
    	       	    mOrderTimeView.setText(getResources().getString(R.string.current_no));
    	        }
    	       if (orderInfo.getPayTime() != null && !CommonUtil.isEmpty(orderInfo.getPayTime())) {
    	    	   
    	    	   mPayTimeView.setText(orderInfo.getPayTime());
    	        } else {
    	       	    mPayRow.setVisibility(View.GONE);
    	        }
    	       if (orderInfo.getCompleteTime() != null && !CommonUtil.isEmpty(orderInfo.getCompleteTime())) {
    	    	   
    	    	   mCompleteTimeView.setText(orderInfo.getCompleteTime());
    	        } else {
    	        	mCompleteRow.setVisibility(View.GONE);
    	        }
    	       if (orderInfo.getCancelTime() != null && !CommonUtil.isEmpty(orderInfo.getCancelTime())) {
    	    	   
    	    	   mCancelTimeView.setText(orderInfo.getCancelTime());
    	        } else {
    	        	mCancelRow.setVisibility(View.GONE);
    	        }
    	       if (orderInfo.getRefundTime() != null && !CommonUtil.isEmpty(orderInfo.getRefundTime())) {
 	    	   
    	    	   mRefundTimeView.setText(orderInfo.getRefundTime());
    	        } else {
    	            mRefundTimeRow.setVisibility(View.GONE);
    	        }
    	       // Status codes map to labels: "5" refunded, "4" cancelled, "3" deal done, "2"
    	       // booked, and any other non-empty value awaiting payment. For "5" the refund row is
    	       // shown even if it was hidden above for an empty refund time, and the cancel row is
    	       // hidden. Only "4" leaves the cancel row as the cancel time decided it.
    	       if (orderInfo.getOrderStatus() != null && !CommonUtil.isEmpty(orderInfo.getOrderStatus())) {
    	    	   if (orderInfo.getOrderStatus().equals("5")) {
    	    		   mRefundTimeRow.setVisibility(View.VISIBLE);
    	    		   mStatusView.setText("已退订");
    	    		   mCancelRow.setVisibility(View.GONE);
    	    	   }else if (orderInfo.getOrderStatus().equals("4")) {
        	    	    mStatusView.setText("已取消");
    	    	   }else if (orderInfo.getOrderStatus().equals("3")) {
        	    	    mStatusView.setText("已成交");
        	    	    mCancelRow.setVisibility(View.GONE);
        	    	    // Transaction amount is shown only for status "3", with a yen sign and no
        	    	    // space; for example "120" becomes "￥120".
        	    	    if (orderInfo.getTransAmt() != null && !CommonUtil.isEmpty(orderInfo.getTransAmt())) {
        	    	    	mTransAmtView.setText("￥"+orderInfo.getTransAmt());
        	    	    } else {
        	    	    	mTransAmtView.setText(getResources().getString(R.string.current_no));
        	    	    }
                        // The order's own images are bound to the second list only for status "3";
                        // when getImages returns null the list keeps whatever adapter it had.
                        if (orderInfo.getImages() != null) {
                            iList2 = orderInfo.getImages();
                            if (iList2 == null) {
                                iList2 = new ArrayList<MaterialInfo.ImageEntity>();
                            }
                            iAdapter2 = new ImageTypeAdapter(iList2, this, true);
                            mImgList2.setAdapter(iAdapter2);
                        }
        	    	    
    	    	   }else if (orderInfo.getOrderStatus().equals("2")) {
        	    	    mStatusView.setText("已预订");
        	    	    mCancelRow.setVisibility(View.GONE);
    	    	   }else {
    	    		   mStatusView.setText("待付款");
    	    		   mCancelRow.setVisibility(View.GONE);
    	    	   }
    	        } else {
    	        	mStatusView.setText(getResources().getString(R.string.current_no));
    	        } 
    	       // The refund button is shown only while the status is exactly "2"; a null status
    	       // hides it because equals is called on the literal.
    	       findViewById(R.id.refund_btn).setVisibility("2".equals(orderInfo.getOrderStatus()) ? View.VISIBLE : View.GONE);
    	       // Status "3" gets the seek_leader_tab_line color and every other case, including a
    	       // missing status, gets yellow_text.
    	       if ("3".equals(orderInfo.getOrderStatus())) {
    	    	   mStatusView.setTextColor(getResources().getColor(R.color.seek_leader_tab_line));
    	       }else {
    	    	   mStatusView.setTextColor(getResources().getColor(R.color.yellow_text));
    	       }
    	       
    	       
    	       if (orderInfo.getOrderId() != null && !CommonUtil.isEmpty(orderInfo.getOrderId())) {
      	    	   
      	    	   mOrderNoView.setText(orderInfo.getOrderId());
      	        } else {
      	        	mOrderNoView.setText(getResources().getString(R.string.current_no));
      	        } 
    	       
    	       if (orderInfo.getMessage() != null && !CommonUtil.isEmpty(orderInfo.getMessage())) {
     	    	   
     	    	   mMessageView.setText(orderInfo.getMessage());
     	        } else {
     	        	mMessageView.setText(getResources().getString(R.string.current_no));
     	        } 
    	       
    	       if (orderInfo.getOwner() != null && !CommonUtil.isEmpty(orderInfo.getOwner())) {
      	    	   
      	    	   mContractView.setText(orderInfo.getOwner());
      	        } else {
      	        	mContractView.setText(getResources().getString(R.string.current_no));
      	        } 
    	       if (orderInfo.getOwnerMobile() != null && !CommonUtil.isEmpty(orderInfo.getOwnerMobile())) {
     	    	   
     	    	   mPhoneView.setText(orderInfo.getOwnerMobile());
     	        } else {
     	        	mPhoneView.setText(getResources().getString(R.string.current_no));
     	        } 
    	       if (orderInfo.getOwnerMobile() != null && !CommonUtil.isEmpty(orderInfo.getOwnerMobile())) {
      	    	   
      	    	   mPhoneView.setText(orderInfo.getOwnerMobile());
      	        } else {
      	        	mPhoneView.setText(getResources().getString(R.string.current_no));
      	        } 
    	       // Both mOriginPriceView and mPriceView are filled from getPrice, each with a "¥ "
    	       // prefix and a space; "80" shows as "¥ 80" in both.
    	       if (!CommonUtil.isEmpty(orderInfo.getPrice())) {
       	    	   mOriginPriceView.setText("¥ "+orderInfo.getPrice());
       	        } else {
       	        	mOriginPriceView.setText(getResources().getString(R.string.current_no));
       	        } 
    	       if (orderInfo.getPrice() != null && !CommonUtil.isEmpty(orderInfo.getPrice())) {
    	    	   
    	    	   mPriceView.setText("¥ "+orderInfo.getPrice());
    	        } else {
    	        	mPriceView.setText(getResources().getString(R.string.current_no));
    	        } 
    	      
    	    	   
    	       // Merchant name, commitment, logo and materials are set only when a merchant object
    	       // is present; otherwise those views keep the values from the layout.
    	       if(orderInfo.getMerchant() != null) {
    		       if (orderInfo.getMerchant().getName() != null && !CommonUtil.isEmpty(orderInfo.getMerchant().getName())) {
   	    	   
    		    	   mMerchantNameView.setText(orderInfo.getMerchant().getName());
    		        } else {
    		        	mMerchantNameView.setText(getResources().getString(R.string.current_no));
    		        } 
    		       if (orderInfo.getMerchant().getCommitment() != null && !CommonUtil.isEmpty(orderInfo.getMerchant().getCommitment())) {
      	    	   
      		    	   mCommitView.setText(orderInfo.getMerchant().getCommitment());
      		        } else {
      		        	mCommitView.setText(getResources().getString(R.string.current_no));
      		        }
    		       String str = orderInfo.getMerchant().getLogo();
    		       // A non-empty logo URL gets the fixed "?imageView2/1/w/30/h/30" suffix appended
    		       // before ImageLoader loads it into mMerchantLogo; an empty or null URL shows
    		       // the before_loading drawable instead.
    		       if (!CommonUtil.isEmpty(str)) {

   					/**
   					 * 商家LOGO
   					 */
    						str = str + "?imageView2/1/w/30/h/30" ;
  					ImageLoader.getInstance().displayImage(str,
    							mMerchantLogo,
    							ImageLoaderOptions.getInstance().getImageLoaderOptions(),
    							null);

   				} else {

   					mMerchantLogo.setImageResource(R.drawable.before_loading);
   				}
   				

    			// num stays 0 unless the merchant has at least one material, so the label reads
    			// "共0件" with the material layout hidden, or for example "共3件" when three materials
    			// are bound to mImgList.
    			int num = 0;
    	    	if (orderInfo.getMerchant().getMaterials() != null  && orderInfo.getMerchant().getMaterials().size() > 0) {
    	    		iList = orderInfo.getMerchant().getMaterials();
    		        if (iList == null) {
    		        	iList = new ArrayList<MaterialInfo.ImageEntity>();
    		        }
    		        iAdapter = new ImageTypeAdapter(iList, this, false);
    		        mImgList.setAdapter(iAdapter);
    		        num = iList.size();
    	    	}else {
    	    		mMaterialLayout.setVisibility(View.GONE);
    	    	}
    		        mMaterialNumView.setText("共"+num +"件");
    	       }	        
    	 }
    }

  
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {


		// Key code 4 is KEYCODE_BACK, which closes the screen; the method returns true for every
		// key, so no key event reaches the default handling.
		if(keyCode == 4){
           finish();
        }
		return true;
	}
    
    private class MyOnClickLietener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.header_back:
                	finish();
                	break;
            // The refund is sent only after the user confirms the confirm_refund_order message;
            // the dialog callback runs refundMyOrder on the main thread.
            case R.id.refund_btn:
            	String message = getResources().getString(R.string.confirm_refund_order);
            	UIUtil.showConfirmDialog(OrderDetailActivity.this, null, message, new DialogInterface.OnClickListener() {
            		
            		@Override
            		public void onClick(DialogInterface dialog, int which) {
            			refundMyOrder();				
            		}
            	});
            	break;
            
            // Both the material row and the view above the list open MyOrderMaterialsActivity,
            // passing mId from the intent as "orderId" rather than the order number from
            // orderInfo.
            case R.id.order_material_row:
            case R.id.listviewTopTra:
            	intent = new Intent(OrderDetailActivity.this,MyOrderMaterialsActivity.class);
                intent.putExtra("orderId",mId);
                startActivity(intent);
                break;
            
            case R.id.contact_phone:
            	// Reads the phone from orderInfo, which is set only after the load finishes. A tap
            	// before then is ignored.
            	if (orderInfo != null) {
            		new ShowContactDialog(OrderDetailActivity.this, orderInfo.getOwnerMobile(), 1, R.style.reserve_dialog).show();
            	}
            	
            	break;
            // Opens the merchant's detail screen with a username of "merchant_" plus the merchant
            // id, for example id 42 gives "merchant_42"; taps before the load finishes, or on an
            // order without a merchant, are ignored.
            case R.id.merchant_logo_field:
            	 if (orderInfo == null || orderInfo.getMerchant() == null) {
            		 break;
            	 }
            	 intent = new Intent(OrderDetailActivity.this,MerchantDetailActivity.class);
                 intent.putExtra("username",
                         "merchant" + "_"
                                 + orderInfo.getMerchant().getId());
                 startActivity(intent);
            	break;
            default:
                break;
            }
        }
    }
    
    /**
     * Created as a field on the main thread, so the Handler binds to the main looper and
     * handleMessage may touch views even though HttpPostThread runs on a pool thread.
     */
    Handler handForRefundOrder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = null;
			findViewById(R.id.loading).setVisibility(View.GONE);
			// Only what 200 carries a result, cast from msg.obj to String. For 404 and 100 the
			// result stays null, so a second refund_order_err toast follows the first error toast.
			if (msg.what == 404) {

				Toast.makeText(OrderDetailActivity.this,
						getResources().getString(R.string.url_address_error),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {

				Toast.makeText(OrderDetailActivity.this,
						getResources().getString(R.string.network_error),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {

				result = (String) msg.obj;
			}
			AppLog.LOG(TAG, "result = " + result);
			// On success a global broadcast asks order lists to refresh; this screen itself is not
			// reloaded, so its status text and refund button keep their old state until it is
			// opened again.
			if (result != null && JsonParser.isSuccess(result)) {
				
				// 更新订单状态，刷新订单列表
				Intent intent = new Intent(
						"com.tortatro.yifengmerchant.refresh.order");
				sendBroadcast(intent);
				Toast.makeText(OrderDetailActivity.this,
						getResources().getString(R.string.refund_order_succeeded),
						Toast.LENGTH_SHORT).show();
				

			} else {

				Toast.makeText(OrderDetailActivity.this,
						getResources().getString(R.string.refund_order_err),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Shows the loading indicator and posts id and code from the intent as form pairs on a pool
	 * thread; handForRefundOrder hides the indicator when the thread reports back.
	 */
	private void refundMyOrder() {
		
		findViewById(R.id.loading).setVisibility(View.VISIBLE);
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("id", mId ));
		nvps.add(new BasicNameValuePair("code", mCode));
		
		// The thread gets the handler so it can send its outcome back as a Message whose what code
		// selects the toast shown.
		HttpPostThread uploadGrouponThread = new HttpPostThread(
				handForRefundOrder, "https://api.vendor.example/material/tuan/markRefund", nvps,
				0);
		ThreadPoolUtils.execute(uploadGrouponThread);	
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// The page start and end calls use TAG on both sides so the analytics agent pairs each
		// resume with the matching pause for this screen.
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
