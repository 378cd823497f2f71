/*
 * Shows one customer request together with the merchant's offer for it, and lets the merchant add,
 * edit, delete and submit offered products. onCreate reads the offer or notification id and the
 * request mode, builds the views, then loadUserRequestAndOffer posts a request on a pool thread
 * whose reply reaches handleForOfferDetail on the UI thread. That handler parses an
 * OfferDetailInfo into mOfferDetail, which every later step reads: button visibility, the request
 * rows, the image grid, the offer list and the extras passed to the material screens. Edits made
 * in other screens come back through onActivityResult, which reloads the whole detail, while
 * deletions and submission go through GetNetting with listener callbacks.
 */
package com.tortatro.yifengmerchant.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.BaseApplication;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.adapter.ListItemContentAdapter;
import com.tortatro.yifengmerchant.adapter.OfferAdapter;
import com.tortatro.yifengmerchant.base.MyNet;
import com.tortatro.yifengmerchant.base.NetOverListener;
import com.tortatro.yifengmerchant.dialog.ReserveAgainDialog;
import com.tortatro.yifengmerchant.entity.StatusValueEntity;
import com.tortatro.yifengmerchant.model.AttributeInfo;
import com.tortatro.yifengmerchant.model.ImageInfo;
import com.tortatro.yifengmerchant.model.OfferDetailInfo;
import com.tortatro.yifengmerchant.model.OfferItemsInfo;
import com.tortatro.yifengmerchant.net.GetNetting;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.parser.StatusValueParser;
import com.tortatro.yifengmerchant.photo.util.Bimp;
import com.tortatro.yifengmerchant.photo.util.FileUtils;
import com.tortatro.yifengmerchant.photo.util.ImageItem;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DetailsActivity extends BaseActivity implements OnClickListener{
    
    private final static String TAG = DetailsActivity.class.getSimpleName();
    
    private final static String[] attributeKeys = {"style", "type", "texture", "softness",
                                                    "structure", "size", "price", "expectTime",
                                                    "combo", "preferTags", "districts", "stock", "deliveryInstall"};
    /**
     * Index-aligned with REQUIREMENT_ATTRIBUTE_KEY: the label at position i belongs to the key at
     * the same position.
     */
    public final static String[] REQUIREMENT_ATTRIBUTE_VALUE = {"价格区间", "需求时间", "描述备注", "您所在的区域", "偏好"};
    public final static String[] REQUIREMENT_ATTRIBUTE_KEY = {"price", "expectTime", "desc", "districts", "preferTags"};
    
    /**
     * Request codes for startActivityForResult. Only TAKE_PICTURE and SELECT_PHOTO get their own
     * handling in onActivityResult; every other code falls through to a full reload.
     */
    private static final int MATERIAL_SELECTION_ACTIVITY = 1;
    private static final int MATERIAL_EIDT_DETAIL = 2;
    private static final int TAKE_PICTURE = 3;
    private static final int SELECT_PHOTO = 4;
    private static final int CREATE_PRODUCT_WITH_PHOTO = 5;
    
    private TextView mUserRequestTypeTV;
    private LinearLayout mUserRequestsView;
    /**
     * True when the screen opened with the extra user_request equal to "1". In that mode the
     * merchant is quoting for the first time, so the owner's phone is hidden and the add and
     * submit controls are shown instead of the reserve-again button.
     */
    private boolean mIsNewUserRequest = false;
    /**
     * This list object is handed to mRequestImageAdapter once; updateRequestImageGridView changes
     * its contents in place and never assigns a new list.
     */
    private List<ImageInfo> mRequestImageList = new ArrayList<ImageInfo>();
    private ListItemContentAdapter mRequestImageAdapter;
    
    private ListView mOffersListView;
    private OfferAdapter mOfferAdapter;
    
    private ImageView mBackIV;
    private TextView mSubmitDataTV;
    
    private View mItemDianhua;
    private LinearLayout mDetailsItemPhoneLayout;
    private TextView mDetailsItemNameValue;
    private TextView mDetailsItemPhoneValue;
    private View mItemName;
    private TextView mDetalisSeparation;
    private GridView mGridviewImgv;
    
    private Button mReserveAgainBtn;
    private RelativeLayout mReserveBtn;
    
    private ReserveAgainDialog mReserveAgainDialog;
    
    PopupWindow mPopupMenu;
    
    private String mOfferId;
    private String mNotifyId;
    
    /**
     * Last parsed server reply; stays null until the first load succeeds, and most handlers return
     * early or skip work while it is null.
     */
    private OfferDetailInfo mOfferDetail;
    
    private TextView mDetailsTitelMyQuote;
    private TextView mHeaderTitle;
    
    /**
     * Number of offer items whose status is "0", recomputed by checkProductCountUnOffered and sent
     * to the material selection screen as unoffer_count.
     */
    private int mCountUnOffer = 0;
    
    /**
     * Target file for the camera shot; it is saved in onSaveInstanceState so the path survives the
     * activity being recreated while the camera app is in front.
     */
    private File mPhotoFile;
    
    /**
     * Type ids taken from the server reply and forwarded to every material screen; they are null
     * until the first load completes.
     */
    private String mL2TypeId;
    private String mL3TypeId;
    
    /**
     * Id of the product whose delete request is pending, read by updateRequestImageGridView's
     * sibling updateOfferListView when the delete succeeds. Only one pending delete is tracked; a
     * second call overwrites it.
     */
    private String mOfferIdDeleted;
    
    @SuppressLint("NewApi") 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_details);
        mOfferId = getIntent().getStringExtra("offer_id");
        // The notification id may arrive under "notifId" or "notifyId"; the second key is read
        // only when the first is empty.
        mNotifyId = getIntent().getStringExtra("notifId");
        if (CommonUtil.isEmpty(mNotifyId)) {
            mNotifyId = getIntent().getStringExtra("notifyId");
        }
        
        // When the intent carries no offer id, for example after the activity was recreated, fall
        // back to the id kept by onSaveInstanceState.
        if (CommonUtil.isEmpty(mOfferId) && savedInstanceState != null) {
            mOfferId = savedInstanceState.getString("offer_id");
        }
        if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null) {
            mPhotoFile = new File(savedInstanceState.getString("photo_file"));
        }
        
        String newRequest = getIntent().getStringExtra("user_request");
        // The flag must be set before init(), because init calls initOperationButton, which picks
        // the button layout from it.
        if (TextUtils.equals("1", newRequest)) {
            mIsNewUserRequest = true;
        }
        
        init();
        initRequestImageGridView();
        // get user request
        loadUserRequestAndOffer();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the offer id and the photo path are kept; the parsed detail is not, so a recreated
        // activity loads it again from the network.
        outState.putString("offer_id", mOfferId);
        if (mPhotoFile != null) {
            outState.putString("photo_file", mPhotoFile.getAbsolutePath());
        }
        super.onSaveInstanceState(outState);
        Log.e(TAG, "onSaveInstanceState");
    }
    
    private void loadUserRequestAndOffer() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        String url;
        // A notification id takes priority: the read-notification endpoint is called with the
        // notification and account ids. Otherwise the offer detail is fetched by offer id. Both
        // replies go to the same handler, which is why it fills mOfferId from the reply when it is
        // still empty.
        if (!CommonUtil.isEmpty(mNotifyId)) {
            url = "http://api.merchant.example/notif/cgi/read_notif";
            nvps.add(new BasicNameValuePair("notifId", mNotifyId));
            nvps.add(new BasicNameValuePair("acctId", AuthUtil.getUserId(this)));
        }else {
            url = "http://api.merchant.example/material/main/getOfferDetail";
            nvps.add(new BasicNameValuePair("offerId", mOfferId));
        }
        AppLog.LOG(TAG, "get detail of user request and offer, url is " + url + nvps.toString());
        ThreadPoolUtils.execute(new HttpPostThread(handleForOfferDetail, url, nvps, 0));
    }
    
    /**
     * Unchecked generic cast: the assignment target decides the view type, so a mismatch with the
     * layout only fails with ClassCastException at the call site.
     */
    public <E extends View> E getView(int id) {
        return (E) findViewById(id);
    }

    public void init() {
        mBackIV = getView(R.id.header_back);
        mBackIV.setOnClickListener(this);
        mSubmitDataTV = getView(R.id.submit_data);
        mSubmitDataTV.setOnClickListener(this);
        mDetailsTitelMyQuote = getView(R.id.details_title_my_quote);
        mHeaderTitle = getView(R.id.header_title);
        // merchant info
        mDetailsItemPhoneLayout = getView(R.id.details_item_phone_layout);
        mDetailsItemNameValue = getView(R.id.details_item_name_value);
        mDetailsItemPhoneValue = getView(R.id.details_item_phone_value);
        mDetalisSeparation = getView(R.id.detalis_separation);
        mReserveBtn = (RelativeLayout)findViewById(R.id.merchandisebtn);
        mReserveAgainBtn = (Button) findViewById(R.id.reserve_agagin);
        mItemName = getView(R.id.item_name);
        
        // user picture upload
        mGridviewImgv = (GridView) getView(R.id.gridview_imgv);
        
        // user request
        mUserRequestsView = (LinearLayout) getView(R.id.user_request_field);
        mUserRequestTypeTV = (TextView) findViewById(R.id.request_type_name);
        // merchant items offered
        mOffersListView = (ListView) findViewById(R.id.merchant_offers);
        mOfferAdapter = new OfferAdapter(DetailsActivity.this);
        mOffersListView.setAdapter(mOfferAdapter);
        // Rows are opened according to their item's status: status "0" items open the editable
        // material form, all others open it read-only.
        mOffersListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                if (mOfferDetail == null) {
                    return;
                }
                // position indexes the list the adapter was given in initmItemOffersDatas, so the
                // adapter and mOfferList must stay in the same order.
                OfferItemsInfo info = mOfferDetail.getmOfferList().get(position);
                if (info != null) {
                    if ("0".equals(info.getStatus())) {
                        modifyProductById(info, mOfferDetail.getRequestId());
                    }else {
                        readProductById(info);
                    }
                }
            }
        });
        
        // Not cancelable, so the dialog closes only through its own controls and not with back or
        // an outside touch.
        mReserveAgainDialog = new ReserveAgainDialog(this, R.style.reserve_dialog);
        mReserveAgainDialog.setCancelable(false);
        // add menu view
        initPopwindow();
        initOperationButton();
    }
    
    /**
     * Counts items with status "0" as un-offered and all others as offered, then adjusts the
     * controls. The add button is touched only while the reserve-again button is GONE. For
     * example, statuses 0,0,1 give mCountUnOffer 2 and countOffer 1, and the add button is shown
     * because 2 < 3 and 1 < 10. Three un-offered items hide it instead. A null list leaves the
     * count and the views untouched.
     */
    private void checkProductCountUnOffered(List<OfferItemsInfo> items) {
        if (items != null) {
            mCountUnOffer = 0;
            int countOffer = 0;
            for (OfferItemsInfo item: items) {
                if ("0".equals(item.getStatus())) {
                    mCountUnOffer ++;
                }else {
                    countOffer++;
                }
            }
            if (mReserveAgainBtn.getVisibility() == View.GONE) {
                if (mCountUnOffer >= 3) {
                    mReserveBtn.setVisibility(View.GONE);
                }else {
                    if (countOffer < 10) { 
                        mReserveBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Submit is only ever made visible here, never hidden, so it keeps whatever state
            // initOperationButton gave it when the count is zero.
            if (mCountUnOffer > 0) {
                mSubmitDataTV.setVisibility(View.VISIBLE);
            }
        }
    }

    
    private void initmItemOffersDatas(OfferDetailInfo entity) {
        // The list height is recomputed after each data change so that it follows the new number
        // of rows.
        mOfferAdapter.initAdapterData(entity.getmOfferList());
        mOfferAdapter.notifyDataSetChanged();
        CommonUtil.setListViewHeightBasedOnChildren(mOffersListView);
        mOffersListView.setFocusable(false);
        
        mL2TypeId = mOfferDetail.getL2TypeId();
        mL3TypeId = mOfferDetail.getL3TypeId();
        
        // initialise user detail informationn
        mDetailsItemNameValue.setText(mOfferDetail.getOwner());
        
        // In new-request mode the owner's number is replaced by placeholder text and no dial
        // listener is attached. Otherwise tapping the phone row opens the dialer with whatever
        // number the TextView currently shows.
        if (mIsNewUserRequest) {
            // new user request
            mDetailsItemPhoneValue.setText("报价后可见");
        }else {
            mDetailsItemPhoneValue.setText(mOfferDetail.getOwnerMobile());
            mDetailsItemPhoneLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String phoneNumber = mDetailsItemPhoneValue.getText().toString(); 
                    Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phoneNumber));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);  
                }
            });
        }
        
        // The dialog always gets the real number, even in new-request mode where the screen hides
        // it.
        mReserveAgainDialog.setPhoneNumber(mOfferDetail.getOwnerMobile());
        
        //initialise user request information
        mUserRequestTypeTV.setText(mOfferDetail.getL3Type());
        
        // Rows are cleared first so that a reload does not append a second copy of every field.
        mUserRequestsView.removeAllViews();
        // Each field becomes a row only when it has a value. The price row needs both ends, so
        // "100" to "200" shows as "100 - 200", while a missing upper bound drops the whole row.
        if (!CommonUtil.isEmpty(mOfferDetail.getSize_value())) {
            initItem(mOfferDetail.getSize_title() + ":", mOfferDetail.getSize_value());
        }
        
        if (!CommonUtil.isEmpty(mOfferDetail.getPriceFrom()) && !CommonUtil.isEmpty(mOfferDetail.getPriceTo())) {
            initItem("价格区间：", mOfferDetail.getPriceFrom() + " - " + mOfferDetail.getPriceTo());
        }
        if (!CommonUtil.isEmpty(mOfferDetail.getExpectTimeName())) {
            initItem("需求时间：", mOfferDetail.getExpectTimeName());
        }
        if (!CommonUtil.isEmpty(mOfferDetail.getDistrictName())) {
            initItem("所在区域：", mOfferDetail.getDistrictName());
        }
        
        // Every tag group becomes one row: the map key is the title and the attribute names are
        // joined by JsonParser.getAttributeName. Rows follow the HashMap's iteration order.
        HashMap<String, List<AttributeInfo>> tagsMap = mOfferDetail.getmTagsMap();
        if (tagsMap != null) {
            Iterator<String> iter = tagsMap.keySet().iterator();
            while(iter.hasNext()) {
                String key = iter.next();
                List<AttributeInfo> attriList = tagsMap.get(key);
                initItem(key + ": ", JsonParser.getAttributeName(attriList));
            }
        }
        
        android.view.ViewGroup.LayoutParams params = mUserRequestsView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mUserRequestsView.setLayoutParams(params);
    }
    
    /**
     * initialise the user request about content layout
     * @param title
     * @param content
     */
    private void initItem(String title, String content) {
        // Inflated with the parent but not attached (false), so the parent's layout params apply,
        // and then added explicitly.
        View view = LayoutInflater.from(DetailsActivity.this).inflate(R.layout.item_content, mUserRequestsView, false);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_item_content_title);
        tv_title.setText(title);

        TextView tv_content = (TextView) view.findViewById(R.id.tv_item_content);
        tv_content.setText(content);
        mUserRequestsView.addView(view);
    }
    
    /**
     * Built once with the still-empty image list; the grid fills later when
     * updateRequestImageGridView changes that same list.
     */
    public void initRequestImageGridView() {
        mRequestImageAdapter = new ListItemContentAdapter(mRequestImageList, DetailsActivity.this);
        mGridviewImgv.setAdapter(mRequestImageAdapter);
        
        mDetalisSeparation.setVisibility(View.VISIBLE);
        mGridviewImgv.setVisibility(View.VISIBLE);
        mGridviewImgv.setAdapter(mRequestImageAdapter);
        mGridviewImgv.setOnItemClickListener(new OnItemClickListener() {
            // Tapping an image opens the full-screen viewer at that image.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // go to full screen
                showImageSwipe(position);
            }
        });
    }
    
    /**
     * Sets titles and buttons for the two modes. After this, checkProductCountUnOffered changes
     * the add button only in new-request mode (reserve-again GONE), and showAddProductBtn can
     * switch the quoted mode over.
     */
    private void initOperationButton() {
        if (mIsNewUserRequest) {
            mDetailsTitelMyQuote.setText("我要报价");
            mHeaderTitle.setText("需求详情");
            mReserveAgainBtn.setVisibility(View.GONE);
            mSubmitDataTV.setVisibility(View.VISIBLE);
        }else {
            mDetailsTitelMyQuote.setText("我的报价");
            mHeaderTitle.setText("报价详情");
            mReserveAgainBtn.setVisibility(View.VISIBLE);
            mReserveBtn.setVisibility(View.GONE);
            mSubmitDataTV.setVisibility(View.GONE);
        }
    }
    
    private void showImageSwipe(int position) {
        if (mRequestImageList != null) {
            // All request image URLs are passed in order together with the tapped index, so the
            // viewer can swipe across every image starting at the one touched.
            Intent intent = new Intent(this, ImageSwipeActivity.class);
            ArrayList<String> mImageUrlList = new ArrayList<String>();
            for (ImageInfo info : mRequestImageList) {
                mImageUrlList.add(info.getUrl());
            }
            intent.putExtra("com.tortatro.yifengmerchant.IMAGE_LIST", mImageUrlList);
            intent.putExtra("com.tortatro.yifengmerchant.IMAGE_POSITION", position);
            startActivity(intent);
        }
    }
    
    private void updateRequestImageGridView(OfferDetailInfo entity) {
        // Replaces the contents, not the reference, keeping the list object given to the adapter
        // in initRequestImageGridView.
        if (entity != null) {
            mRequestImageList.clear();
            mRequestImageList.addAll(entity.getmImageList());
            mRequestImageAdapter.notifyDataSetChanged();
        }
    }
   
    
    /**
     * add merchandise
     * @param v
     */
    public void addmerchandise(View v) {
        // Opens the add-product popup pinned to the bottom of the window, anchored on the add
        // button.
        mPopupMenu.showAtLocation((View) findViewById(R.id.merchandisebtn), Gravity.BOTTOM, 0, 0);
    }
    
    /**
     * show dialog when contact user again
     * @param v
     */
    public void reserveAgain(View v) {
        mReserveAgainDialog.show();
    }
    
    /**
     * Switches a quoted offer into adding mode: the add and submit controls appear, reserve-again
     * is hidden, and the add-product popup opens at once.
     */
    public void showAddProductBtn() {
        mReserveBtn.setVisibility(View.VISIBLE);
        mSubmitDataTV.setVisibility(View.VISIBLE);
        mReserveAgainBtn.setVisibility(View.GONE);
        mPopupMenu.showAtLocation((View) findViewById(R.id.merchandisebtn), Gravity.BOTTOM, 0, 0);
    }
    
    private void initPopwindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popwindow, null);
        mPopupMenu = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes key input while shown. Both of its text items are routed to
        // this activity's onClick.
        mPopupMenu.setFocusable(true);
        mPopupMenu.setAnimationStyle(R.style.mypopwindow_anim_style);

        TextView merchandise= (TextView) popupView.findViewById(R.id.merchandise);
        TextView cancel = (TextView) popupView.findViewById(R.id.cancel);
        merchandise.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }
    
    /**
     * Created as a field while the activity is built on the main thread, so replies from the pool
     * thread are handled on the UI thread. A null result from CommonUtil.getResponseData leaves
     * the screen unchanged.
     */
    Handler handleForOfferDetail = new Handler() {

        @SuppressLint("ShowToast") 
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = CommonUtil.getResponseData(DetailsActivity.this, msg);

            if (result != null) {
                mOfferDetail = JsonParser.getOfferDetailOfUserRequest(result);
                if (mOfferDetail != null) {
                    // On the notification path mOfferId is still empty at this point; it is taken
                    // from the reply so that later submit, delete and edit calls have an id.
                    if (CommonUtil.isEmpty(mOfferId)) {
                            mOfferId = mOfferDetail.getOfferId();
                    }
                    List<OfferItemsInfo> list = mOfferDetail.getmOfferList();
                    checkProductCountUnOffered(list);
                    // This runs after checkProductCountUnOffered, so ten or more items hide both
                    // the add and reserve-again buttons whatever that method decided.
                    if (list != null && list.size() >= 10) {
                        mReserveBtn.setVisibility(View.GONE);
                        mReserveAgainBtn.setVisibility(View.GONE);
                    }
                    // initialise merchant's offerings(item information)
                    initmItemOffersDatas(mOfferDetail);
                    
                    updateRequestImageGridView(mOfferDetail);
                }
                
            }
        }
    };
    
    /**
     * submit the offer data.
     */
    private void submitOffer() {
        // checkOfferItems returns true when submission is blocked, so the request is sent only
        // when it returns false.
        if (!checkOfferItems()) {
            String url = "http://api.merchant.example/material/main/submitOffer";
            String offerId = mOfferId;
            String version = String.valueOf(BaseApplication.appVersion);
            
            // A GET request with the offer id, platform and app version in the query string; the
            // reply goes to StatusValueListener.
            String path = url + "?offerId=" + offerId + "&platform=app_merchant_Android" + "&version=" + version;
            MyNet submitNet = new GetNetting(path, new StatusValueParser(), new StatusValueListener());
            submitNet.netOperating();
        }
    }
    
    /**
     * Returns true and shows a toast when the offer may not be submitted. The checks run in order:
     * more than 3 un-offered items, then none at all, then more than 10 items in total. For
     * example, 4 un-offered items are rejected by the first check, and 2 un-offered out of 11 by
     * the third. A null detail or list returns false, so submission goes ahead.
     */
    private boolean checkOfferItems() {
        if (mOfferDetail != null) {
            List<OfferItemsInfo> list = mOfferDetail.getmOfferList();
            if (list != null) {
                int countUnOffer = 0;
                for(OfferItemsInfo info : list) {
                    if ("0".equals(info.getStatus())) {
                        countUnOffer++;
                    }
                }
                
                if (countUnOffer > 3) {
                    Toast.makeText(this, getResources().getString(R.string.exceed_unoffer_product_count), Toast.LENGTH_SHORT).show();
                    return true;
                }else if (countUnOffer <= 0) {
                    Toast.makeText(this, getResources().getString(R.string.no_product_count), Toast.LENGTH_SHORT).show();
                    return true;
                }else if(list.size() > 10){
                    Toast.makeText(this, getResources().getString(R.string.exceed_offer_product_count), Toast.LENGTH_SHORT).show();
                    return true;
                }
                
            }
        }
        return false;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.header_back:
            // When the intent carries notif_id, the request list screen is brought forward with
            // CLEAR_TOP before this activity finishes. The back key in onKeyDown follows the same
            // path.
            String notifId = getIntent().getStringExtra("notif_id");
            if (!CommonUtil.isEmpty(notifId)) {
                Intent intent = new Intent(DetailsActivity.this, UserRequestsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
            break;
        case R.id.submit_data:
            submitOffer();
            break;
        case R.id.cancel:
            mPopupMenu.dismiss();
            break;
        case R.id.merchandise: //所需商品编辑界面
            mPopupMenu.dismiss();
            // The selection screen receives the offer and request ids, the type ids, the
            // un-offered count and the material ids already pending. Its result comes back under
            // MATERIAL_SELECTION_ACTIVITY and triggers a full reload.
            ArrayList<String> list = collectionMaterialIdUnOffer();
            Intent intent = new Intent(DetailsActivity.this, MaterialsSelectionActivity.class);
            intent.putExtra("offer_id", mOfferId);
            intent.putExtra("unoffer_count", mCountUnOffer);
            intent.putExtra("l2TypeId", mL2TypeId);
            intent.putExtra("l3TypeId", mL3TypeId);
            if (mOfferDetail != null) {
                intent.putExtra("request_id", mOfferDetail.getRequestId());
            }
            intent.putStringArrayListExtra("material_id_list", list);
            startActivityForResult(intent, MATERIAL_SELECTION_ACTIVITY);
            break;
        default:
            break;
        }

    }
    
    /**
     * Gathers the material ids of status "0" items. When there is no detail or the list is empty,
     * the result is an empty list, never null.
     */
    private ArrayList<String> collectionMaterialIdUnOffer() {
        ArrayList<String> materiallist = new ArrayList<String>();
        if (mOfferDetail != null && mOfferDetail.getmOfferList().size() > 0) {
            List<OfferItemsInfo> list = mOfferDetail.getmOfferList();
            for (OfferItemsInfo info: list) {
                if ("0".equals(info.getStatus())) {
                    materiallist.add(info.getMaterialId());
                }
            }
            return materiallist;
        }else {
            return materiallist;
        }
    }
    
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // skip canceled results
        if (resultCode != 0) {
            switch (requestCode) {
            case TAKE_PICTURE:
                // A camera shot is added to the shared Bimp selection only while it holds fewer
                // than 6 images and a target file exists, and then the material form opens to
                // build a product from it.
                if (Bimp.tempSelectBitmap.size() < 6 && resultCode == RESULT_OK && mPhotoFile != null) {
                    AppLog.LOG(TAG, "one photo taken.");
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setImagePath(mPhotoFile.getAbsolutePath());
                    Bimp.tempSelectBitmap.add(takePhoto);// 把图片加入到临时图片
                    gotoMaterialDetailEdited();
                }
                break;
            case SELECT_PHOTO:
                if (resultCode == RESULT_OK && Bimp.tempSelectBitmap.size() > 0) {
                    gotoMaterialDetailEdited();
                }
                break;
                default:
                    // Every other request code, including edits and the photo-based product
                    // creation, reloads the detail so the list shows what the server now holds.
                    loadUserRequestAndOffer();
                    break;
            }
        }
    }
    
    /**
     * The material form reads the photos from Bimp.tempSelectBitmap. Its result returns under
     * CREATE_PRODUCT_WITH_PHOTO and reloads the offer.
     */
    private void gotoMaterialDetailEdited() {
        Intent intent = new Intent(DetailsActivity.this, MaterialDetailActivity.class);
        intent.putExtra("l2TypeId", mL2TypeId);
        intent.putExtra("l3TypeId", mL3TypeId);
        intent.putExtra("offer_id", mOfferId);
        startActivityForResult(intent, CREATE_PRODUCT_WITH_PHOTO);
        AppLog.LOG(TAG, "goto to material detial activity");
    }
    
    /**
     * user click the delete a product from his offer
     */
    public void deleteProductById(String id) {
        // The id is remembered before the call so that DeleteProductListener can remove the
        // matching row once the server confirms.
        mOfferIdDeleted = id;
        StringBuffer url = new StringBuffer("http://api.merchant.example/material/main/deleteOfferMaterial");
        url.append("?");
        url.append("id");
        url.append("=");
        url.append(id);
        url.append("&");
        url.append("platform=app_merchant_Android");
        url.append("&");
        url.append("version=");
        url.append(String.valueOf(BaseApplication.appVersion));
        AppLog.LOG(TAG, "delete a product , url is " + url.toString());
        
        // The reply is parsed into a StatusValueEntity; only status "0" counts as success in
        // DeleteProductListener.
        MyNet submitNet = new GetNetting(url.toString(), new StatusValueParser(), new DeleteProductListener());
        submitNet.netOperating();
    }
    
    public void modifyProductById(OfferItemsInfo info, String requestid) {
        Intent intent = new Intent(DetailsActivity.this, MaterialDetailActivity.class);
        // Images are serialised with CommonUtil.Object2String into one string extra. The form is
        // started for a result, so returning from it reloads the offer.
        intent.putExtra("sourceFlag", "4");
        intent.putExtra("materialId", info.getId());
        intent.putExtra("l2TypeId", mL2TypeId);
        intent.putExtra("l3TypeId", mL3TypeId);
        intent.putExtra("request_id", requestid);
        if (info.getImages() != null) {
            AppLog.LOG(TAG, "YYYYYYYYYYYYYYY image list is " + info.getImages().size());
            intent.putExtra("image_list", CommonUtil.Object2String(info.getImages()));
        }
        
        startActivityForResult(intent, MATERIAL_EIDT_DETAIL);
    }
    
    public void readProductById(OfferItemsInfo info) {
        Intent intent = new Intent(DetailsActivity.this, MaterialDetailActivity.class);
        intent.putExtra("sourceFlag", "4");
        // Same extras as modifyProductById plus read_only, but started without a result, so no
        // reload follows.
        intent.putExtra("read_only", true);
        intent.putExtra("materialId", info.getId());
        intent.putExtra("l2TypeId", mL2TypeId);
        intent.putExtra("l3TypeId", mL3TypeId);
        if (info.getImages() != null) {
            AppLog.LOG(TAG, "YYYYYYYYYYYYYYY image list is " + info.getImages().size());
            intent.putExtra("image_list", CommonUtil.Object2String(info.getImages()));
        }
        
        startActivity(intent);
    }
    
    private OfferItemsInfo getOfferItemById(String id) {
        if (mOfferDetail != null) {
            List<OfferItemsInfo> list = mOfferDetail.getmOfferList();
            if (list != null && list.size() > 0 ) {
                for (OfferItemsInfo info : list) {
                    if (info.getId().equals(id)) {
                        return info;
                    }
                }
            }
        }
        return null;
    }
    
    public class DeleteProductListener implements NetOverListener<StatusValueEntity> {

        @Override
        public void netOk(StatusValueEntity entity) {
            // A null entity or any status other than "0" counts as failure and leaves the list
            // unchanged.
            if(entity == null || !"0".equals(entity.getStatus())) {
                Toast.makeText(DetailsActivity.this, getResources().getString(R.string.delete_offer_product_failed), Toast.LENGTH_SHORT).show();
            }else {
                // The list is updated locally instead of being reloaded from the server.
                updateOfferListView();
                Toast.makeText(DetailsActivity.this, getResources().getString(R.string.delete_offer_product_success), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void netError() {
            Toast.makeText(DetailsActivity.this, getResources().getString(R.string.soft_update_no_network), Toast.LENGTH_SHORT).show();
        }
        
    }
    
    public class StatusValueListener implements NetOverListener<StatusValueEntity> {

        @Override
        public void netOk(StatusValueEntity entity) {
            // Success and failure both end the same way: RESULT_OK is set and the activity
            // finishes, so only the toast tells them apart. A network error keeps the screen open.
            if(entity == null || !"0".equals(entity.getStatus())) {
                Toast.makeText(DetailsActivity.this, getResources().getString(R.string.submit_offer_failed), Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(DetailsActivity.this, getResources().getString(R.string.submit_offer_success), Toast.LENGTH_SHORT).show();
            }
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void netError() {
            Toast.makeText(DetailsActivity.this, getResources().getString(R.string.soft_update_no_network), Toast.LENGTH_SHORT).show();
        }
        
    }
    
    /**
     * Removes the first item whose id matches mOfferIdDeleted and breaks at once; removing during
     * a for-each and then continuing would throw ConcurrentModificationException. The counts and
     * buttons are then recomputed from the shorter list.
     */
    private void updateOfferListView() {
        List<OfferItemsInfo> offerList = mOfferDetail.getmOfferList();
        if (offerList != null) {
            for (OfferItemsInfo info: offerList) {
                if (info.getId().equals(mOfferIdDeleted)) {
                    offerList.remove(info);
                    break;
                }
            }
            mOfferAdapter.notifyDataSetChanged();
            CommonUtil.setListViewHeightBasedOnChildren(mOffersListView);
        }
        checkProductCountUnOffered(offerList);
    }

    public void takePhoto() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A target file is created and passed to the camera only when external storage is present.
        // The TAKE_PICTURE result is used only when mPhotoFile is non-null.
        if (CommonUtil.hasSdcard()) {
            // 创建存放照片的文件夹和文件器
            mPhotoFile = FileUtils.createPhotoFile();
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
        } 
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String notifId = getIntent().getStringExtra("notif_id");
            if (!CommonUtil.isEmpty(notifId)) {
                Intent intent = new Intent(DetailsActivity.this, UserRequestsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads notif_id from the intent and reloads only when it is present, so mNotifyId
        // holds that value for this and later loads.
        mNotifyId = getIntent().getStringExtra("notif_id");
        if (!CommonUtil.isEmpty(mNotifyId)) {
            loadUserRequestAndOffer();
        }
        // Analytics page and session tracking, paired with the matching calls in onPause under the
        // same TAG.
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
