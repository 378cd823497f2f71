/*
 * Shows one customer request for a chat group together with the offer materials this merchant has
 * already attached to it, and lets the merchant add more. onCreate reads the group and notify ids,
 * then starts two independent loads: an HTTP POST whose reply, in handleForGetRequest, fills
 * mRequestInfo and the header, and a service list query whose reply, in materialListListener,
 * fills mList for the adapter. The popup actions read mRequestInfo, so the popup opens only after
 * that reply has arrived. Creating or selecting a material hands the result back to the calling
 * screen and finishes this one, while a refresh broadcast, a pull-down or a returning edit reloads
 * the list.
 */
package com.tortatro.yifengmerchant.im.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.PullToRefreshLayout;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.BaseActivity;
import com.tortatro.yifengmerchant.activity.MaterialDetailActivity;
import com.tortatro.yifengmerchant.activity.MaterialsSelectionActivity;
import com.tortatro.yifengmerchant.activity.TypeActivity;
import com.tortatro.yifengmerchant.activity.helper.PullDownHandler;
import com.tortatro.yifengmerchant.adapter.OfferMaterialAdapter;
import com.tortatro.yifengmerchant.model.NewOfferMaterialInfo;
import com.tortatro.yifengmerchant.model.RequestInfo;
import com.tortatro.yifengmerchant.model.RequestInfo.CatEntity;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.service.ServiceFactory;
import com.tortatro.yifengmerchant.service.base.BaseListListener;
import com.tortatro.yifengmerchant.service.base.Service;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 用户需求页
 *
 */
public class RequestActivity extends BaseActivity{
	/**
	 * Used both as the log tag and as the analytics page name in onResume and onPause.
	 */
	private static final String TAG = "RequestActivity";
	
	/**
	 * Request codes matched in onActivityResult: a result from creating or selecting a material
	 * closes this screen, and any other code reloads the list.
	 */
	private static final int OFFER_MATERIAL_CREATE = 101;
	private static final int OFFER_MATERIAL_SELECT = 102;
	private static final int EIDT_DETAIL = 2;

	private OfferMaterialAdapter mAdapter;
	private ListView mListView;
	private PullToRefreshLayout mPullView; // 下拉刷新
	private View mLoadingView; // 加载动画
	private View mMainView;
	private View mNoNetView;
	private View mNoLoadDataView;
	private ImageView mBack;
	private RequestInfo mRequestInfo; // 请求信息
	private Button mBtn; // 选择货品选项 按钮
	private ImageView mUserPhoneView; // 电话
	private ImageView mUserPhotoView; // 个人头像
	private TextView mUserNameView; // 用户昵称
	private TextView mTitleView;
	private String mGroupId; // 客户群的组ID
	private String mNotifyId; // 消息的ID
	private TextView mRequestTypeView; // 请求的材质分类
	private LinearLayout mOptionalCats; // 标签列表
	/**
	 * The adapter gets this same list instance, so updateMaterialList changes it in place and then
	 * notifies the adapter; row clicks also index into it by position.
	 */
	private List<NewOfferMaterialInfo> mList = new ArrayList<NewOfferMaterialInfo>(); // 材质列表
	PopupWindow mPopupMenu;
	MyOnClickLietener myOnclick;
	/**
	 * Set in onCreate when the permission code is "2" or "3"; only then does the phone icon open
	 * the dialer.
	 */
	private boolean isMerchantAdamin = false;

	/**
	 * 注册广播
	 */
	private void registerBoradcastReceiver() {
		// Registered at the end of onCreate and unregistered in onDestroy, so the two calls stay
		// paired for the activity's lifetime.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter
				.addAction("com.tortatro.yifengmerchant.refresh.offer_material");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 收到刷新广播时，重新加载列表
			if ("com.tortatro.yifengmerchant.refresh.offer_material"
					.equals(action)) {
				// Reloads with force false, the same way the first load in onCreate does.
				loadMyMaterials(false);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_request);
		// mGroupId may be empty; the list queries then filter by ownerId using mNotifyId, but
		// getRequestByGroupId still sends groupId as it is.
		mGroupId = getIntent().getStringExtra("groupId");
		mNotifyId = getIntent().getStringExtra("notify_id");
		if(AuthUtil.getPermissionCode(getApplicationContext()).equals("2")||AuthUtil.getPermissionCode(getApplicationContext()).equals("3")){
			isMerchantAdamin = true;
		}
		// The listener has to exist before initPopwindow and initView attach it to views,
		// otherwise those views would get a null listener.
		myOnclick = new MyOnClickLietener();
		initPopwindow();
		initView();
		// Both requests run at the same time and share mLoadingView: each shows it, and whichever
		// reply arrives first hides it.
		getRequestByGroupId(); // 从服务器中获取请求信息
		loadMyMaterials(false); // 从服务器或数据库中加载材质
		registerBoradcastReceiver();
	}

	/**
	 * 初始化弹出界面
	 */
	private void initPopwindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popwindow, null);
		// The popup spans the full width and wraps its content height; setFocusable lets it take
		// key focus, so the back key closes it.
		mPopupMenu = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		mPopupMenu.setFocusable(true);
		mPopupMenu.setAnimationStyle(R.style.mypopwindow_anim_style);
		TextView creationView = (TextView) view.findViewById(R.id.creation);
		TextView merchandiseView = (TextView) view.findViewById(R.id.merchandise);
		TextView cancelView = (TextView) view.findViewById(R.id.cancel);
		creationView.setOnClickListener(myOnclick);
		merchandiseView.setOnClickListener(myOnclick);
		cancelView.setOnClickListener(myOnclick);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mLoadingView = (ProgressBar) findViewById(R.id.loading);
		mBtn = (Button) findViewById(R.id.select_agagin);
		mUserPhoneView = (ImageView) findViewById(R.id.user_phone);
		mTitleView = (TextView) findViewById(R.id.title);
		mUserNameView = (TextView) findViewById(R.id.user_name);
		mRequestTypeView = (TextView) findViewById(R.id.request_type);
		mUserPhotoView = (ImageView) findViewById(R.id.user_photo);
		mOptionalCats = (LinearLayout) findViewById(R.id.optional_tags);
		mBack = (ImageView) findViewById(R.id.header_back);
		mNoNetView = (View) findViewById(R.id.no_network_content);
		mNoLoadDataView = (View) findViewById(R.id.no_loading_data);
		mBack = (ImageView) findViewById(R.id.header_back);
		mMainView = (View) findViewById(R.id.main_refresh_view);
		mPullView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		mAdapter = new OfferMaterialAdapter(mList, this);
		mListView = (ListView) findViewById(R.id.material_list);
		mListView.setAdapter(mAdapter);
		// Opens a read-only detail page with sourceFlag "5", passing the row's id, type ids and
		// its image list turned into a string by CommonUtil.Object2String.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(RequestActivity.this, MaterialDetailActivity.class);
				intent.putExtra("read_only", true);
				intent.putExtra("sourceFlag", "5");
				intent.putExtra("materialId", mList.get(position).getId());
				intent.putExtra("l2TypeId", mList.get(position).getL2TypeId());
				intent.putExtra("l3TypeId", mList.get(position).getL3TypeId());
				intent.putExtra("image_list", CommonUtil.Object2String(mList.get(position).getImages()));
				startActivity(intent);
			}
		});

		mPullView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Builds the same query as loadMyMaterials but does not show the loading view;
				// because it asks for page 0, the reply replaces mList.
				Service offerMaterialService = ServiceFactory.getOfferMaterialService(RequestActivity.this, false);
				Map<String, Object> paraMap = new HashMap<String, Object>();
				paraMap.put("merchantId", AuthUtil.getUserId(RequestActivity.this));
				if (!CommonUtil.isEmpty(mGroupId)) {
					paraMap.put("groupId", mGroupId);
				} else {
					paraMap.put("ownerId", mNotifyId);
				}
				offerMaterialService.getList(paraMap, 0, 10, materialListListener);
				// The PullDownHandler message is posted one second after the request starts,
				// whether or not the list reply has arrived.
				new PullDownHandler(pullToRefreshLayout).sendEmptyMessageDelayed(0, 1000);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

			}
		});
		
		mBack.setOnClickListener(myOnclick);
		mNoNetView.setOnClickListener(myOnclick);
		mBtn.setOnClickListener(myOnclick);
        mUserPhoneView.setOnClickListener(myOnclick);
		
		
	}

	/**
	 * Handles clicks for the popup's three items, the back arrow, the no-network view, the select
	 * button and the phone icon.
	 */
	private class MyOnClickLietener implements OnClickListener{

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.cancel:
				mPopupMenu.dismiss();
				break;
			case R.id.creation:
				mPopupMenu.dismiss();
				// Tag type "type" sends the merchant to TypeActivity to choose a type; any other
				// tag type creates the material on the server right away. Each branch ends with
				// its own break, so control never falls through into the merchandise case.
				if (mRequestInfo.getTagType().equals("type")) {// 根据标签选择商品
					Intent intent = new Intent(RequestActivity.this, TypeActivity.class);
					intent.putExtra("sourceFlag", "4");
					intent.putExtra("groupId", mGroupId);
					startActivityForResult(intent, OFFER_MATERIAL_CREATE);
					break;
				} else {// 根据材质代码快速生成商品
					createOfferMaterial();
					break;
				}
			case R.id.merchandise:// 从自己的商品中选择货品
				mPopupMenu.dismiss();
				// Opens the picker for the merchant's existing goods, passing the request id and
				// tags so the choice is tied to this request.
				Intent intent = new Intent(RequestActivity.this, MaterialsSelectionActivity.class);
				intent.putExtra("sourceFlag", "4");
				intent.putExtra("request_id", mRequestInfo.getRequestId());
				intent.putExtra("tags", mRequestInfo.getTagsArr());
				intent.putExtra("groupId", mGroupId);
				startActivityForResult(intent, OFFER_MATERIAL_SELECT);
				break;
			case R.id.header_back:
				finish();
				break;
			case R.id.no_network_content:
				AppLog.LOG(TAG, "no network clicked");
				loadMyMaterials(false);
				break;
			case R.id.select_agagin:
				// The popup's create and select items both read mRequestInfo, so it is shown only
				// once the request reply has set it.
				if (mRequestInfo != null && mPopupMenu != null) {
					mPopupMenu.showAtLocation((View) findViewById(R.id.offer_text_separation), Gravity.BOTTOM, 0, 0);
				}
				break;
			case R.id.user_phone:
				// Before the request info has loaded, or for users who are not admins, the toast
				// is shown instead of the dialer.
				if(isMerchantAdamin && mRequestInfo != null){
					Intent intents = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+mRequestInfo.getOwnerPhone()));
					startActivity(intents);
				}else{
					Toast.makeText(RequestActivity.this, "此功能正在测试中，敬请期待", Toast.LENGTH_SHORT).show();
				}
				
				break;
			}
		}
		
	}
	
	/**
	 * 创建一个新的offer材质
	 */
	private void createOfferMaterial() {
		// Posts a new material with status "0" that carries the request's id, type and tags; the
		// reply comes back to handleForCreateOfferMaterial on the main thread through
		// ThreadPoolUtils.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("merchantId", AuthUtil.getUserId(this)));
		params.add(new BasicNameValuePair("status", "0"));
		params.add(new BasicNameValuePair("requestId", mRequestInfo.getRequestId()));
		params.add(new BasicNameValuePair("groupId", mGroupId));
		params.add(new BasicNameValuePair("l3TypeId", mRequestInfo.getTypeId()));
		params.add(new BasicNameValuePair("tags", mRequestInfo.getTagsArr()));
		Thread sendCreateOfferMaterial = new HttpPostThread(handleForCreateOfferMaterial,
				"https://api.merchant.example/material/main/sendNewOfferMaterial", params, 0);
		ThreadPoolUtils.execute(sendCreateOfferMaterial);
	}

	@SuppressLint("HandlerLeak")
	Handler handleForCreateOfferMaterial = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = null;
			// Only code 200 carries a body in msg.obj; the 404 and 100 codes just show a toast,
			// leaving result null.
			if (msg.what == 404) {
				Toast.makeText(RequestActivity.this, getResources().getString(R.string.url_address_error),Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				Toast.makeText(RequestActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				result = (String) msg.obj;
			}
			if (result != null) {
				// The id parsed from the reply opens the detail editor under
				// OFFER_MATERIAL_CREATE, so finishing that editor with a result also closes this
				// screen.
				String material = JsonParser.parseCreateMaterial(result);
				Intent intent = new Intent(RequestActivity.this, MaterialDetailActivity.class);
				intent.putExtra("sourceFlag", "4");
				intent.putExtra("materialId", material);
				intent.putExtra("l3TypeId", mRequestInfo.getTypeId());
				startActivityForResult(intent, OFFER_MATERIAL_CREATE);
			}
		}
	};

	private BaseListListener materialListListener = new BaseListListener(this) {
		@Override
		public void onList(List listItem, int pageNo) {
			// A null reply leaves mList as it was; the visibility checks below then use the
			// current mList.
			if (listItem != null) {
				AppLog.LOG(TAG, "offer material list loaded " + listItem.size());
				updateMaterialList((List<NewOfferMaterialInfo>) listItem, pageNo);
			}else{
				AppLog.LOG(TAG, "offer material list is null");
			}
			// With an empty list the main view stays visible and the no-data view is laid over it,
			// while the no-network view is hidden in both branches.
			if (mList.isEmpty()) {
				AppLog.LOG(TAG, "offer material list is empty");
				mNoNetView.setVisibility(View.GONE);
				mMainView.setVisibility(View.VISIBLE);
				mNoLoadDataView.setVisibility(View.VISIBLE);
			}else{
				mNoNetView.setVisibility(View.GONE);
				mMainView.setVisibility(View.VISIBLE);
				mNoLoadDataView.setVisibility(View.GONE);
			}
			
		};

		@Override
		public void onNetworkError(String errorcode, String errorMsg) {
			AppLog.LOG(TAG, "offer material list network error");
			AppLog.LOG(TAG, errorcode +"   "+ errorMsg);
			// Shows the no-network view, and tapping it calls loadMyMaterials again.
			mNoNetView.setVisibility(View.VISIBLE);
			mMainView.setVisibility(View.GONE);
			mNoLoadDataView.setVisibility(View.GONE);
		};
		
		@Override
		public void onFinish() {
			// Runs after success and after error alike, so the loading spinner is always hidden at
			// the end of a list request.
			mLoadingView.setVisibility(View.GONE);
		}
		
	};

	/**
	 * The offset argument is the page number from the listener: page 0 replaces the list and any
	 * other page appends to it. For example, a reply of 10 items for page 0 clears mList and then
	 * adds those 10.
	 */
	private void updateMaterialList(List<NewOfferMaterialInfo> listItem, int offset) {
		AppLog.LOG(TAG, listItem.toString() + "    "+ offset);
		if (offset == 0) {
			mList.clear();
		}
		for (NewOfferMaterialInfo item : listItem) {
			mList.add(item);
			AppLog.LOG(TAG, item.getId());
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 在选择和编辑货品后
		if (resultCode != 0) {
			switch (requestCode) {
			case OFFER_MATERIAL_CREATE:
				// -1 is RESULT_OK, and the child's Intent is passed back to the screen that opened
				// this one unchanged.
				setResult(-1, data); // 通知上个页面，带上返回数据
				finish();
				break;
			case OFFER_MATERIAL_SELECT:
				setResult(-1, data); // 通知上个页面，带上返回数据
				finish();
				break;
			// A returning edit, or any other request code, only reloads the list and keeps this
			// screen open.
			case EIDT_DETAIL:
				loadMyMaterials(false);
				break;
			default:
				loadMyMaterials(false);
				break;
			}
		}
	}

	/**
	 * 从数据库或服务器中读取自己的货品列表
	 * 
	 * @param force
	 *            为true时会强制从服务器读取
	 */
	private void loadMyMaterials(boolean force) {
		AppLog.LOG(TAG, "load my materials. ");
		mLoadingView.setVisibility(View.VISIBLE);
		// Every call in this class passes false, so the service decides whether to use stored data
		// or ask the server.
		Service offerMaterialService = ServiceFactory.getOfferMaterialService(this, force);
		Map<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put("merchantId", AuthUtil.getUserId(this));
		if (!CommonUtil.isEmpty(mGroupId)) {
			paraMap.put("groupId", mGroupId);
			AppLog.LOG(TAG, "mGroupId "+ mGroupId );
		} else {
			paraMap.put("ownerId", mNotifyId);
			AppLog.LOG(TAG,  "mGroupId " + mNotifyId);
		}
		// It always requests page 0 with 10 items, so each load replaces mList with the first ten
		// results.
		offerMaterialService.getList(paraMap, 0, 10, materialListListener); // listener为监听器，在列表获取后执行
	}

	/**
	 * 初始化标签
	 * 
	 * @param cat
	 * @param val
	 */
	private void initTag(String cat, String val) {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflating with the parent but without attaching uses the container's layout params; the
		// view is then added by hand, one row per call.
		View tagView = inflater.inflate(R.layout.item_optional_cat, mOptionalCats, false);
		TextView txtTitle = (TextView) tagView.findViewById(R.id.material_tag_title);
		txtTitle.setText(cat);
		TextView txtContent = (TextView) tagView.findViewById(R.id.material_tag_content);
		txtContent.setText(val);
		mOptionalCats.addView(tagView);
	}

	@SuppressLint("HandlerLeak")
	Handler handleForGetRequest = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mLoadingView.setVisibility(View.GONE);
			// When the response data is null, this handler only hides the spinner and shows
			// nothing further.
			String result = CommonUtil.getResponseData(RequestActivity.this, msg);
			if (result != null) {
				if (JsonParser.isSuccess(result)) {
					mRequestInfo = JsonParser.parseGetRequest(result);
					if (mRequestInfo != null) {
						mUserNameView.setText(mRequestInfo.getOwner());
						String imgUrlHttpBase = mRequestInfo.getOwnerPhoto();
                        // A fixed query string is appended to the owner's photo URL before the
                        // image is loaded.
                        String imgUrl = imgUrlHttpBase + "?imageView2/2/w/100";
						ImageLoader.getInstance().displayImage(imgUrl, mUserPhotoView, ImageLoaderOptions.getInstance().getImageLoaderOptions());
						List<CatEntity> listCats = mRequestInfo.getCats();
						// The request type is shown after the prefix "找" ("find"), and each
						// category with its value becomes one tag row.
						mRequestTypeView.setText("找"+ mRequestInfo.getType());
						for (CatEntity item : listCats) {
							initTag(item.getCat(), item.getVal());
						}
					}
				} else {
					Toast.makeText(RequestActivity.this, getResources().getString(R.string.get_request_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	private void getRequestByGroupId() {
		// Shows the shared loading view; the reply handler hides it again whatever the outcome.
		mLoadingView.setVisibility(View.VISIBLE);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("groupId", mGroupId));
		AppLog.LOG(TAG, "get user request by groupid, parameter is "+ params.toString());
		Thread getRequest = new HttpPostThread(handleForGetRequest,
				"https://api.merchant.example/material/main/getRequestByGroupIdV2", params, 0);
		ThreadPoolUtils.execute(getRequest);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end calls come in pairs: they are made here and in onPause under the same
		// TAG.
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		// 注销广播
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

}
