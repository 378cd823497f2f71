/*
 * Runs the merchant's chat screen on top of the EaseUI chat fragment, for both group chats
 * (chatType 2), each tied to one customer request, and one-to-one chats (chatType 1). setUpView
 * registers the fragment as its own listener, fetches the group's request over an HTTP POST whose
 * reply reaches a Handler and fills mRequestInfo, builds the title-bar buttons and the offer
 * popup, and registers a receiver that rebuilds the title. A material offer starts at the
 * extend-menu item, goes through the popup to either a create flow or a pick-existing flow, and
 * comes back through onActivityResult into sendMaterialOffer, which sends a text message tagged
 * with type "1". CustomChatRowProvider maps the "type" attribute and the call flags of incoming
 * and outgoing messages to custom row views. The red new-request dot and the flag stored through
 * AuthUtil are set and cleared together by incoming events, bubble clicks and the header button.
 */
package com.tortatro.yifengmerchant.im.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.easemob.easeui.widget.emojicon.EaseEmojiconMenu;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.PathUtil;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.MaterialDetailActivity;
import com.tortatro.yifengmerchant.activity.MaterialsSelectionActivity;
import com.tortatro.yifengmerchant.activity.TypeActivity;
import com.tortatro.yifengmerchant.im.domain.EmojiconExampleGroupData;
import com.tortatro.yifengmerchant.im.helper.DemoHelper;
import com.tortatro.yifengmerchant.im.widget.ChatRowFirstRequest;
import com.tortatro.yifengmerchant.im.widget.ChatRowMaterialOffer;
import com.tortatro.yifengmerchant.im.widget.ChatRowMaterialRequest;
import com.tortatro.yifengmerchant.model.RequestInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * you can new an EMChatFragment to use or you can inherit it to expand.
 *
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener {

    // extend menu item ids
    private static final int ITEM_VIDEO = 11;
    private static final int ITEM_FILE = 12;
    private static final int ITEM_VOICE_CALL = 13;
    private static final int ITEM_VIDEO_CALL = 14;
    private static final int ITEM_MATERIAL_REQUEST_CALL = 15;
    /**
     * Menu item ids that onExtendMenuItemClick switches on; registerExtendMenuItem in this class
     * adds only ITEM_MATERIAL_OFFER on top of the base menu.
     */
    private static final int ITEM_MATERIAL_OFFER = 16;

    // 接收和发送第一个会话消息的type
    private static final int MESSAGE_TYPE_RECV_FIRST_REQUEST_CALL = 10;
    /**
     * Row view types returned by CustomChatRowProvider.getCustomChatRowType, in receive/send
     * pairs; together with the call types below they cover 1 to 10, which is why
     * getCustomChatRowTypeCount returns 10.
     */
    private static final int MESSAGE_TYPE_SENT_FIRST_REQUEST_CALL = 9;
    // 接收和发送请求消息的type
    private static final int MESSAGE_TYPE_RECV_MATERIAL_REQUEST_CALL = 8;
    private static final int MESSAGE_TYPE_SENT_MATERIAL_REQUEST_CALL = 7;
    // 接收和发送报价消息的type
    private static final int MESSAGE_TYPE_RECV_MATERIAL_OFFER_CALL = 6;
    private static final int MESSAGE_TYPE_SENT_MATERIAL_OFFER_CALL = 5;
    // 接收和发送视频消息的type
    private static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 4;
    private static final int MESSAGE_TYPE_SENT_VIDEO_CALL = 3;

    /**
     * Request codes for startActivityForResult; they share the numbers 11 to 14 with the menu item
     * ids, but the two sets are compared in different places and never mixed.
     */
    private static final int REQUEST_CODE_SELECT_VIDEO = 11;
    private static final int REQUEST_CODE_SELECT_FILE = 12;
    private static final int REQUEST_CODE_GROUP_DETAIL = 13;
    /**
     * Results for this code are read by resultCode, not by RESULT_OK: 1 copies the message text, 2
     * deletes the message and 3 forwards it.
     */
    private static final int REQUEST_CODE_CONTEXT_MENU = 14;

    private static final int MESSAGE_TYPE_RECV_VOICE_CALL = 2;
    private static final int MESSAGE_TYPE_SENT_VOICE_CALL = 1;
    private static final int MATERIAL_REQUEST_ACTIVITY = 100;

    // 新建报价材料的请求code
    private static final int OFFER_MATERIAL_CREATE = 101;
    // 选择已有材料的请求code
    public static final int OFFER_MATERIAL_SELECT = 102;

    /**
     * Built by initPopwindow only when the fragment had an activity during setUpView;
     * onExtendMenuItemClick checks for null before showing it.
     */
    PopupWindow mPopupMenu;
    private View.OnClickListener myOnClick;
    private Map<String, EaseUser> otherMerchantMap;
    /**
     * Red dot for new requests; it is created only for group chats in updateTitleBar, so in single
     * chats it stays null and every use checks for that.
     */
    private TextView unReadTV;

    /**
     * 系统消息的Broadcast Receiver，主要用来跟随系统消息更新对方的群名称
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the title-refresh action is registered in registerBoradcastReceiver, so any
            // other action is ignored here.
            if (action.equals("com.tortatro.yifengmerchant.refresh.title")) {
                // 更新ActionBar的标题
                updateTitleBar();
            }
        }
    };
    /**
     * 当前群组对应的请求信息
     */
    private RequestInfo mRequestInfo;
    /**
     * 注册系统消息广播接受者
     */
    private void registerBoradcastReceiver() {
        // The receiver registered here is unregistered in onDestroy; the two calls must stay
        // paired.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.tortatro.yifengmerchant.refresh.title");
        // 注册广播
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setUpView() {
        // Set before super.setUpView so that any listener callback the base class makes during
        // setup already goes to this fragment.
        setChatFragmentListener(this);
        super.setUpView();

        // Group chats start the request-info fetch here; its reply arrives later on
        // handleForGetRequest, so mRequestInfo can still be null right after setup.
        if(chatType == 2) {
            AppLog.LOG("23456","group chat" + chatType);
            getRequestByGroupId();
        }else {
            AppLog.LOG("23456","single chat" + chatType);
        }

        Activity activity = getActivity();
        if (activity != null) {
            // The popup and the title bar both need a live activity for inflating and for
            // resources, so they are built only when one is attached.
            initPopwindow();

            ((EaseEmojiconMenu) inputMenu.getEmojiconMenu()).addEmojiconGroup(EmojiconExampleGroupData.getData());
            updateTitleBar();
        }

        // For a single chat the title is the peer's cached nickname; without a cached nickname the
        // peer is fetched through DemoHelper and handlerUser sets the title when the reply
        // arrives.
        if (chatType == 1) {
            EaseUser user = EaseUserUtils.getUserInfo(toChatUsername);
            if (user != null && user.getNick() != null) {
                titleBar.setTitle(user.getNick());
            } else {
                DemoHelper.getInstance().getConversationOwnerAvatar(toChatUsername, handlerUser);
            }
        }

        // Registered on every setUpView call, and matched by the single unregister in onDestroy.
        registerBoradcastReceiver();
    }

    /**
     * Rebuilds the title bar; it runs during setup and again each time the refresh broadcast
     * arrives, so each step must be safe to repeat.
     */
    private void updateTitleBar() {

        titleBar = (EaseTitleBar) getView().findViewById(R.id.title_bar);
        titleBar.setLeftImageResource(R.drawable.ic_back1);
        titleBar.setBackgroundColor(getResources().getColor(R.color.main_color));

        if (chatType == 2) {
            final EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
            // 异步从服务器获取聊天组的信息并保存到本地
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        EMGroup returnGroup = EMGroupManager.getInstance().getGroupFromServer(toChatUsername);
                        // 保存获取到的整个聊天组的对象
                        EMGroupManager.getInstance().createOrUpdateLocalGroup(returnGroup);
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                        AppLog.LOG("EaseChatFragment", "message of EaseMobException is  " + e.getMessage());

                    }
                }
            }).start();

            if (group != null) {
                // Long names are cut to eight characters plus an ellipsis: a ten-character name
                // "ABCDEFGHIJ" becomes "ABCDEFGH...".
                if (group.getGroupName().length() > 8) {
                    titleBar.setTitle(group.getGroupName().substring(0, 8) + "...");
                } else {
                    titleBar.setTitle(group.getGroupName());
                }
            }
        }

        // 设置右边的layout
        RelativeLayout rightLayout = (RelativeLayout) titleBar.getRightLayout();
        ViewGroup.LayoutParams rightLayoutLp = rightLayout.getLayoutParams();
        // The right area is widened to 90dp so that the offer button can sit beside the existing
        // list icon.
        rightLayoutLp.width = CommonUtil.dip2px(getActivity(), 90);
        rightLayout.setLayoutParams(rightLayoutLp);
        ImageView rightImg = (ImageView) rightLayout.findViewById(R.id.right_image);
        RelativeLayout.LayoutParams rightImgLp = (RelativeLayout.LayoutParams) rightImg.getLayoutParams();
        // The list icon is pinned to the right edge with a 10dp margin so that the offer container
        // added below can be placed to its left with LEFT_OF.
        rightImgLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightImgLp.rightMargin = CommonUtil.dip2px(getActivity(), 10);

        rightImg.setLayoutParams(rightImgLp);

        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatType == 2) {
                    EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
                    if (group == null) {
                        Toast.makeText(getActivity(), R.string.gorup_not_found, Toast.LENGTH_SHORT).show();
                    } else {
                        startActivityForResult(new Intent(getActivity(), GroupDetailsActivity.class).putExtra("groupId", toChatUsername),
                                REQUEST_CODE_GROUP_DETAIL);
                    }
                } else if (chatType == 1) {
                    // The owner id is the last underscore-separated part of the conversation name:
                    // "shop_12_42" gives "42", and a name without underscores is used whole.
                    String[] strs = toChatUsername.split("_");
                    String ownerId = strs[strs.length - 1];
                    Intent intent = new Intent(getActivity(), SingleDetailsActivity.class);
                    intent.putExtra("ownerId", ownerId);
                    intent.putExtra("tochatuser", toChatUsername);
                    startActivity(intent);
                }
            }
        });
        if (chatType == 2) {
            rightImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_group_chat_list));
            // On a repeat call the old offer container, the parent of the previous dot, is removed
            // first so the header never holds two offer buttons.
            if (unReadTV != null) {
                rightLayout.removeView((View) unReadTV.getParent());
            }
            // A 35dp-wide container, vertically centred with a 5dp gap, placed to the left of the
            // list icon, holding the offer icon and the dot.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(CommonUtil.dip2px(getActivity(), 35), ViewGroup.LayoutParams.WRAP_CONTENT);
            RelativeLayout offer_field = new RelativeLayout(getActivity());

            lp.addRule(RelativeLayout.LEFT_OF, rightLayout.findViewById(R.id.right_image).getId());
            lp.rightMargin = CommonUtil.dip2px(getActivity(), 5);

            lp.addRule(RelativeLayout.CENTER_VERTICAL);

            offer_field.setLayoutParams(lp);

            RelativeLayout.LayoutParams offerlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            ImageView offerBtn = new ImageView(getActivity());
            offerBtn.setLayoutParams(offerlp);
            offerBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_request_list));
            offer_field.addView(offerBtn);

            // The dot is a fixed 5dp square pinned to the container's right edge, so it sits over
            // the top-right of the offer icon.
            RelativeLayout.LayoutParams unreadlp = new RelativeLayout.LayoutParams(CommonUtil.dip2px(getActivity(), 5), CommonUtil.dip2px(getActivity(), 5));
            unreadlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            unReadTV = new TextView(getActivity());
            unReadTV.setLayoutParams(unreadlp);

            unReadTV.setBackgroundResource(R.drawable.chat_unread_count_bg);
            offer_field.addView(unReadTV);

            // The dot's starting visibility comes from the new-request flag stored for this group,
            // so it survives leaving and re-entering the chat.
            updateHotPointInHeaderBar();

            rightLayout.addView(offer_field);
            offerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request list opens only once request info has loaded; opening it hides
                    // the dot and resets the stored flag to 0, and its result comes back through
                    // the OFFER_MATERIAL_SELECT branch.
                    if(mRequestInfo == null) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.get_request_error), Toast.LENGTH_SHORT).show();
                    } else {
                        unReadTV.setVisibility(View.GONE);
                        AuthUtil.storeNewRequest(toChatUsername, 0);
                        Intent intent = new Intent(getActivity(), RequestActivity.class);
                        intent.putExtra("groupId", toChatUsername);
                        intent.putExtra("isAvatar", false);
                        startActivityForResult(intent, OFFER_MATERIAL_SELECT);
                    }
                }
            });
        } else if (chatType == 1) {
            rightImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_single_chat_list));
        }
    }

    @Override
    protected void registerExtendMenuItem() {
        //use the menu in base class
        super.registerExtendMenuItem();
        //extend menu items
        inputMenu.registerExtendMenuItem(R.string.em_material_offer, R.drawable.em_chat_material_offer_selector, ITEM_MATERIAL_OFFER, extendMenuItemClickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles its own request codes first; the checks below only act on the
        // codes defined in this class.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
            switch (resultCode) {
                case 1:
                    // copy messageAdapter
                    clipboard.setText(((TextMessageBody) contextMenuMessage.getBody()).getMessage());
                    break;
                case 2:
                    // delete messageAdapter
                    conversation.removeMessage(contextMenuMessage.getMsgId());
                    messageList.refresh();
                    break;

                case 3:
                    // forward messageAdapter
                    if (chatType == 3) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), ForwardMessageActivity.class);
                    intent.putExtra("forward_msg_id", contextMenuMessage.getMsgId());
                    startActivity(intent);

                    break;

                default:
                    break;
            }
        }
        // The remaining cases act only on a confirmed result; a cancelled screen sends nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Both the create flow and the select flow end with the same five extras; a null
                // Intent is only logged and no offer is sent.
                case OFFER_MATERIAL_CREATE:
                    AppLog.LOG("EaseChatFragment", " request code is: " + requestCode);
                    AppLog.LOG("EaseChatFragment", " go to OFFER_MATERIAL_CREATE");
                    // 新建材料后返回
                    if (data != null) {
                        String name = data.getStringExtra("name");
                        String url = data.getStringExtra("url");
                        String originPrice = data.getStringExtra("originPrice");
                        String price = data.getStringExtra("price");
                        String attachmentId = data.getStringExtra("attachmentId");
                        AppLog.LOG("EaseChatFragment", "qqqqqqqqqqqq  " + name + " " + url + " " + originPrice + " " + price + " " + attachmentId);
                        sendMaterialOffer(name, url, originPrice, price, attachmentId);
                    } else {
                        // 不进行任何反应
                        AppLog.LOG("EaseChatFragment", " data is null");
                    }

                    break;
                case OFFER_MATERIAL_SELECT:
                    AppLog.LOG("EaseChatFragment", " go to OFFER_MATERIAL_SELECT");
                    // 从已有的材料里面，选择一个
                    if (data != null) {
                        String name = data.getStringExtra("name");
                        String url = data.getStringExtra("url");
                        String originPrice = data.getStringExtra("originPrice");
                        String price = data.getStringExtra("price");
                        String attachmentId = data.getStringExtra("attachmentId");
                        AppLog.LOG("EaseChatFragment", "pppppppppp  " + name + " " + url + " " + originPrice + " " + price + " " + attachmentId);
                        sendMaterialOffer(name, url, originPrice, price, attachmentId);
                    } else {
                        // 不进行任何操作
                        AppLog.LOG("EaseChatFragment", " data is null");
                    }
                    break;
                case REQUEST_CODE_SELECT_VIDEO:
                    if (data != null) {
                        int duration = data.getIntExtra("dur", 0);
                        String videoPath = data.getStringExtra("path");
                        // The thumbnail is written as a JPEG into the chat image folder under a
                        // name made unique by the current time; if the bitmap cannot be made or
                        // written, the exception is caught and the video is not sent.
                        File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            Bitmap ThumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
                            ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.close();
                            sendVideoMessage(videoPath, file.getAbsolutePath(), duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                case REQUEST_CODE_SELECT_FILE:
                    if (data != null) {
                        // Only a non-null Uri is passed on, so an empty pick does nothing.
                        Uri uri = data.getData();
                        if (uri != null) {
                            sendFileByUri(uri);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds an offer as a text message whose body is the material name and whose type attribute
     * "1" makes CustomChatRowProvider draw it as an offer row; it adds the sender's merchant id,
     * name and logo from the cache along with the prices, image and attachment, and sends it
     * asynchronously with callbacks that only log. The list is refreshed at once so the message
     * appears while it is still sending.
     */
    private void sendMaterialOffer(String name, String url, String originPrice, String price, String attachmentId) {
        EMMessage message = EMMessage.createTxtSendMessage(name, toChatUsername);
        message.setAttribute("type", "1");
        message.setAttribute("merchantId", AuthUtil.getUserId(getActivity()));
        message.setAttribute("imageUrl", url);
        message.setAttribute("originPrice", originPrice);
        message.setAttribute("discountPrice", price);
        message.setAttribute("attachmentId", attachmentId);
        message.setAttribute("name", AuthUtil.getMerchantInfoFromCache(getActivity()).getMerchant_name());
        message.setAttribute("headphoto", AuthUtil.getMerchantInfoFromCache(getActivity()).getMerchant_logo());
        // Group chats must send with GroupChat so the message is addressed to the group id held in
        // toChatUsername; every other chat type sends as a one-to-one chat.
        if(chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else {
            message.setChatType(EMMessage.ChatType.Chat);
        }
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {
                AppLog.LOG("EaseChatFragment", "send a request message successfully");
            }

            @Override
            public void onError(int code, String error) {
                AppLog.LOG("EaseChatFragment", "send a request message failed, reason is " + error + " code is " + code);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
        messageList.refreshSelectLast();
        AppLog.LOG("EaseChatFragment", "send a request message");
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {
        // Every outgoing message carries the merchant name from the cache and an avatar address
        // built from a fixed server path, the sender's id and a 100 by 100 size query, so that
        // receivers can draw the sender without a lookup.
        message.setAttribute("name", AuthUtil.getMerchantInfoFromCache(getActivity()).getMerchant_name());
        message.setAttribute("headphoto", "https://api.shop-backend.example/material/im/photoByEaseId/" + message.getFrom() + "?width=100&height=100");
        AppLog.LOG("EaseChatFragment","headephoto is https://api.shop-backend.example/material/im/photoByEaseId/" + message.getFrom());
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        // A new provider on each call; it holds no state and reads toChatUsername from the
        // fragment when it builds rows.
        return new CustomChatRowProvider();
    }

    @Override
    public void onEnterToChatDetails() {

    }

    @Override
    public void onAvatarClick(String username) {
        // Only in group chats, and only for the group owner's avatar, does a tap open the request
        // screen with isAvatar set to true; any other avatar tap does nothing.
        if (chatType == 2) {
            final EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
            if (group != null && username.equals(group.getOwner())) {
                Intent intent = new Intent(getActivity(), RequestActivity.class);
                intent.putExtra("groupId", toChatUsername);
                intent.putExtra("isAvatar", true);
                startActivity(intent);
            }
        }

    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        // Only first-request bubbles (type "3") are handled here; they clear the dot and the
        // stored flag and open the request list for a result. The method returns true for them and
        // false for every other bubble.
        boolean bool = false;
        String type = message.getStringAttribute("type", "0");
        if ("3".equals(type)) {
            if (unReadTV != null) {
                unReadTV.setVisibility(View.GONE);
            }
            AuthUtil.storeNewRequest(toChatUsername, 0);
            Intent intent = new Intent(getActivity(), RequestActivity.class);
            intent.putExtra("groupId", toChatUsername);
            startActivityForResult(intent, OFFER_MATERIAL_SELECT);
            bool = true;
        }
        return bool;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {

    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        switch (itemId) {
            case ITEM_VIDEO:
                Intent intent = new Intent(getActivity(), ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT_VIDEO);
                break;
            case ITEM_FILE: //file
                selectFileFromLocal();
                break;

            case ITEM_VOICE_CALL:
                startVoiceCall();
                break;

            case ITEM_VIDEO_CALL:
                startVideoCall();
                break;
            case ITEM_MATERIAL_OFFER:
                // A group chat cannot offer until its request info has loaded, since both popup
                // flows read mRequestInfo; a single chat opens the popup straight away, anchored
                // at the bottom over the input menu.
                if(chatType == 2 && mRequestInfo == null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.get_request_error_offer), Toast.LENGTH_SHORT).show();
                } else {
                    if (mPopupMenu != null) {
                        mPopupMenu.showAtLocation((View) getView().findViewById(R.id.input_menu), Gravity.BOTTOM, 0, 0);
                    }
                }
                break;
        }
        //keep exist extend menu
        return false;
    }

    /**
     * select file
     */
    protected void selectFileFromLocal() {
        Intent intent = null;
        // Below API 19 any openable file type can be picked; from API 19 on the picker is limited
        // to images from the media store.
        if (Build.VERSION.SDK_INT < 19) { //api 19 and later, we can't use this way, demo just select from images
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);

        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        }
        startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
    }

    protected void startVoiceCall() {
        // Calls start only while the chat client is connected; otherwise a toast is shown and the
        // menu stays open.
        if (!EMChatManager.getInstance().isConnected()) {
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(getActivity(), VoiceCallActivity.class).putExtra("username", toChatUsername)
                    .putExtra("isComingCall", false));
            // hide the menu
            inputMenu.hideExtendMenuContainer();
        }
    }

    //start video call
    protected void startVideoCall() {
        if (!EMChatManager.getInstance().isConnected()) {
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(getActivity(), VideoCallActivity.class).putExtra("username", toChatUsername)
                    .putExtra("isComingCall", false));
            // hide the menu
            inputMenu.hideExtendMenuContainer();
        }
    }

    private void initPopwindow(){
        // Inflates the three-action popup once per setup; one listener instance serves all three
        // actions and tells them apart by view id.
        View view = ((LayoutInflater)getActivity().getSystemService("layout_inflater")).inflate(R.layout.popwindow, null);
        mPopupMenu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable so the popup takes input focus while shown.
        mPopupMenu.setFocusable(true);
        mPopupMenu.setAnimationStyle(R.style.mypopwindow_anim_style);
        TextView creation = (TextView)view.findViewById(R.id.creation);
        TextView merchandise = (TextView)view.findViewById(R.id.merchandise);
        TextView cancel = (TextView)view.findViewById(R.id.cancel);
        myOnClick = new MyOnClickLietener();
        creation.setOnClickListener(myOnClick);
        merchandise.setOnClickListener(myOnClick);
        cancel.setOnClickListener(myOnClick);
    }

    /**
     * Dispatches the popup actions by view id; each action dismisses the popup before it starts
     * anything else.
     */
    private class MyOnClickLietener implements View.OnClickListener
    {
        public void onClick(View paramView)
        {
            int mID = paramView.getId();
            switch (mID){
                case R.id.creation:
                    mPopupMenu.dismiss();
                    // In a single chat, creating a material opens TypeActivity with the peer's
                    // owner id and waits for OFFER_MATERIAL_CREATE; in a group chat the material
                    // is first created on the server by createOfferMaterial.
                    if(chatType == 1) {
                        String[] strs = toChatUsername.split("_");
                        String ownerId = strs[strs.length - 1];
                        Intent intent = new Intent(getActivity(), TypeActivity.class);
                        intent.putExtra("sourceFlag", "4");
                        intent.putExtra("ownerId", ownerId);
                        startActivityForResult(intent, OFFER_MATERIAL_CREATE);
                    } else {
                        createOfferMaterial();
                    }

                    break;
                case R.id.merchandise:
                    mPopupMenu.dismiss();
                    Intent intent = new Intent(getActivity(), MaterialsSelectionActivity.class);
                    intent.putExtra("sourceFlag", "4");
                    intent.putExtra("chatType", chatType);
                    // Single chats pass only the peer's owner id; group chats pass the request's
                    // type, id, tags and group so the picker can match the request, which relies
                    // on mRequestInfo having loaded.
                    if(chatType == 1) {
                        String[] strs = toChatUsername.split("_");
                        String ownerId = strs[strs.length - 1];
                        intent.putExtra("ownerId", ownerId);
                    } else {
                        intent.putExtra("l3TypeId", mRequestInfo.getL3TypeId());
                        intent.putExtra("l3Type", mRequestInfo.getL3Type());
                        intent.putExtra("request_id", mRequestInfo.getRequestId());
                        intent.putExtra("tags", mRequestInfo.getTagsArr());
                        intent.putExtra("groupId", toChatUsername);
                        AppLog.LOG("EaseChatFragment", "group id is: " + toChatUsername);
                    }
                    startActivityForResult(intent, OFFER_MATERIAL_SELECT);
                    break;
                case R.id.cancel:
                    mPopupMenu.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handleForGetRequest = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = null;
            // 处理消息
            if (msg.what == 404) {
                Toast.makeText(getActivity(),
                        ChatFragment.this.getResources().getString(R.string.url_address_error),
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == 100) {
                Toast.makeText(getActivity(),
                        ChatFragment.this.getResources().getString(R.string.network_error),
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == 200) {
                // 200表示接收成功
                result = (String) msg.obj;
            }
            if(result != null) {
                AppLog.LOG("EaseChatFragment", "request result is not null");
                if(JsonParser.isSuccess(result)) {
                    mRequestInfo = JsonParser.parseGetRequest(result);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.get_request_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Posts the group id on the shared thread pool; the reply is delivered to handleForGetRequest,
     * which runs on the thread of the looper it was created with.
     */
    private void getRequestByGroupId() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        AppLog.LOG("EaseChatFragment", "groupId is: " + toChatUsername);
        nvps.add(new BasicNameValuePair("groupId", toChatUsername));
        String url = "https://api.shop-backend.example/material/main/getRequestByGroupId";
        ThreadPoolUtils.execute(new HttpPostThread(handleForGetRequest, url, nvps, 0));
    }

    // 处理新建报价材料的消息
    @SuppressLint("HandlerLeak")
    Handler handleForCreateOfferMaterial = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = null;
            // 处理消息
            if (msg.what == 404) {
                Toast.makeText(getActivity(),
                        ChatFragment.this.getResources().getString(R.string.url_address_error),
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == 100) {
                Toast.makeText(getActivity(),
                        ChatFragment.this.getResources().getString(R.string.network_error),
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == 200) {
                // 200表示接收成功
                result = (String) msg.obj;
            }
            if (result != null) {
                String materialId = JsonParser.parseCreateMaterial(result);
                Intent intent = new Intent(getActivity(), MaterialDetailActivity.class);
                intent.putExtra("sourceFlag", "4");
                intent.putExtra("materialId", materialId);
                intent.putExtra("l3TypeId", mRequestInfo.getL3TypeId());
                startActivityForResult(intent, OFFER_MATERIAL_CREATE);
            }
        }
    };

    /**
     * Reads mRequestInfo without a null check; the only caller is the group branch of the popup,
     * which can only be shown in a group chat after the menu-item guard has seen request info.
     */
    private void createOfferMaterial() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("merchantId", AuthUtil
                .getUserId(getActivity())));
        // The new material is posted with status "0" together with the request, group, type and
        // tags taken from the loaded request info.
        nvps.add(new BasicNameValuePair("status", "0"));
        nvps.add(new BasicNameValuePair("requestId", mRequestInfo.getRequestId()));
        nvps.add(new BasicNameValuePair("groupId", toChatUsername));
        nvps.add(new BasicNameValuePair("l3TypeId", mRequestInfo.getL3TypeId()));
        nvps.add(new BasicNameValuePair("tags", mRequestInfo.getTagsArr()));
        AuthUtil.getMerchantInfoFromCache(getActivity());

        String url = "https://api.shop-backend.example/material/main/sendNewOfferMaterial";
        ThreadPoolUtils.execute(new HttpPostThread(handleForCreateOfferMaterial, url, nvps, 0));
    }

    // 处理获取单聊对方EaseUser的消息
    Handler handlerUser = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null)
                return;
            String result = CommonUtil.getResponseData(getActivity(), msg);
            if (null != result && JsonParser.isSuccess(result)) {
                List<EaseUser> userList = JsonParser.getUserAvatarAndNick(result);
                if(userList != null && userList.size()>0) {
                    // 更新当前数据到内存
                    DemoHelper.getInstance().updateContactList(userList);
                    titleBar.setTitle(userList.get(0).getNick());
                }
            }
        }
    };
    @Override
    public void onEvent(com.easemob.EMNotifierEvent event) {
        // The base class processes the event first; the extra work below handles only new
        // messages.
        super.onEvent(event);

        switch (event.getEvent()) {
            case EventNewMessage:
                // 获取到message
                EMMessage message = (EMMessage) event.getData();
                String username = null;
                // 群组消息
                if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                    username = message.getTo();
                } else {
                    // 单聊消息
                    username = message.getFrom();
                }
                AppLog.LOG("EaseChatFragment", "get a new message from ChatFragment");
                Log.d("TAG", "get event new message, username is " + username);
                Log.d("TAG", "get event new message, toChatUsername is " + toChatUsername);
                // 如果是当前会话的消息，刷新UI
                if (username.equals(toChatUsername)) {
                    messageList.refreshSelectLast();
                    // 声音提示
                    if (!DemoHelper.getInstance().getDisturbUserList().containsKey(toChatUsername)) {
                        EaseUI.getInstance().getNotifier().viberateAndPlayTone(message);
                    }
                } else {
                    // 如果消息不是当面页面的，存到message列表中
                    DemoHelper.getInstance().checkNewMsg(message);
                }

                // 如果是request first消息，显示header bar的提示点并记录有新的请求
                String type = message.getStringAttribute("type", "0");
                // The test runs for every new message and only does anything once the dot exists,
                // that is in a group chat after the title bar has been built; it shows the dot and
                // stores 1 under the current conversation's id.
                if("3".equals(type) && unReadTV != null) {
                    unReadTV.setVisibility(View.VISIBLE);
                    AuthUtil.storeNewRequest(toChatUsername, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps messages to custom row types and builds the matching row views; the two methods must
     * agree, so a type added to one must be added to the other.
     */
    private final class CustomChatRowProvider implements EaseCustomChatRowProvider {
        @Override
        public int getCustomChatRowTypeCount() {
            // Matches the type constants, which run from 1 to 10.
            return 10; //here the number is the message type in XML file and other message types
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            // The call flags are checked before the type attribute, so a voice-call message that
            // also has type "1" still gets a call row. For example, a received text message with
            // type "1" gives 6 and the same message when sent gives 5; non-text messages and
            // unknown types give 0.
            if(message.getType() == EMMessage.Type.TXT){
                AppLog.LOG("EaseChatFragment", "get custom chat row type, the type of message is text");
                if (message.getBooleanAttribute("is_voice_call", false)) {
                    AppLog.LOG("EaseChatFragment", "get custom chat row type, the type of message is text MESSAGE_ATTR_IS_VOICE_CALL");
                    return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE_CALL : MESSAGE_TYPE_SENT_VOICE_CALL;
                }else if(message.getBooleanAttribute("is_video_call", false)){
                    AppLog.LOG("EaseChatFragment", "get custom chat row type, the type of message is text MESSAGE_ATTR_IS_VIDEO_CALL");
                    return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO_CALL : MESSAGE_TYPE_SENT_VIDEO_CALL;
                } else {
                    String type = message.getStringAttribute("type", "0");
                    AppLog.LOG("EaseChatFragment", "getCustomChatRowType, type is " + type);
                    if("1".equals(type)) {
                        return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_MATERIAL_OFFER_CALL : MESSAGE_TYPE_SENT_MATERIAL_OFFER_CALL;
                    } else if("2".equals(type)) {
                        return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_MATERIAL_REQUEST_CALL : MESSAGE_TYPE_SENT_MATERIAL_REQUEST_CALL;
                    } else if("3".equals(type)) {
                        return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_FIRST_REQUEST_CALL : MESSAGE_TYPE_SENT_FIRST_REQUEST_CALL;
                    }
                }
            }
            return 0;
        }

        @Override
        public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            // Mirrors getCustomChatRowType: voice and video calls share ChatRowVoiceCall, types
            // "1", "2" and "3" get their material rows, the first-request row also gets the
            // conversation id, and anything else returns null.
            if(message.getType() == EMMessage.Type.TXT){
                // voice call or video call
                if (message.getBooleanAttribute("is_voice_call", false) ||
                        message.getBooleanAttribute("is_video_call", false)) {
                    return new ChatRowVoiceCall(getActivity(), message, position, adapter);
                } else {
                    AppLog.LOG("EaseChatFragment", "send a pic and text message");
                    String type = message.getStringAttribute("type", "0");
                    AppLog.LOG("EaseChatFragment", "getCustomChatRow, type is " + type);
                    if("1".equals(type)) {
                        return new ChatRowMaterialOffer(getActivity(), message, position, adapter);
                    } else if("2".equals(type)) {
                        AppLog.LOG("EaseChatFragment", "new ChatRowMaterialRequest");
                        return new ChatRowMaterialRequest(getActivity(), message, position, adapter);
                    } else if("3".equals(type)) {
                        AppLog.LOG("EaseChatFragment", "new ChatRowFirstRequest");
                        return new ChatRowFirstRequest(getActivity(), message, position, adapter, toChatUsername);
                    }
                }
            }
            return null;
        }
    }

    /**
     * The dot is shown when the stored count for this conversation is above zero; it must be
     * called only after unReadTV has been created.
     */
    private void updateHotPointInHeaderBar() {
        if(AuthUtil.getNewRequest(toChatUsername) > 0) {
            unReadTV.setVisibility(View.VISIBLE);
        } else {
            unReadTV.setVisibility(View.GONE);
        }
    }
    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in setUpView.
        super.onDestroy();
        //删除系统消息的receiver
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public boolean checkLoginStatus() {
        // Overrides the base login check and reports false on every call.
        return false;
    }
}
