/*
 * Shows the chat conversation list, with pinned conversations kept apart and muted users passed to
 * the list view. initView loads the pinned and muted maps, which setUpView and refreshListView
 * then use to split conversations holding at least one message into pinned and regular lists, each
 * sorted newest first. Tapping a row opens a chat, and a context menu deletes a conversation or
 * marks it read. updateContainer swaps the list for a placeholder when the merchant is not
 * certified or nothing is left to show.
 */
package com.tortatro.yifengmerchant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseConversationListFragment;
import com.easemob.easeui.widget.EaseTitleBar;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.FrameActivity;
import com.tortatro.yifengmerchant.activity.MyselfInfoActivity;
import com.tortatro.yifengmerchant.im.activity.ChatActivity;
import com.tortatro.yifengmerchant.im.activity.SearchActivity;
import com.tortatro.yifengmerchant.im.db.DisturbUser;
import com.tortatro.yifengmerchant.im.db.InviteMessgeDao;
import com.tortatro.yifengmerchant.im.db.TopUser;
import com.tortatro.yifengmerchant.im.helper.DemoHelper;
import com.tortatro.yifengmerchant.utils.AuthUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 会话列表
 * 
 */
public class ConversationListFragment extends EaseConversationListFragment {

	private static final String TAG = ConversationListFragment.class.getSimpleName();

	
	/**
	 * Pinned conversations, rebuilt in place on every load and handed to the list view separately
	 * from conversationList.
	 */
	private List<EMConversation> top_list = new ArrayList<EMConversation>();
	
	/**
	 * Keyed by user name; a key here sends that conversation to top_list instead of the regular
	 * list.
	 */
	private Map<String, TopUser> topMap;
	
	/**
	 * Only its key set is used, passed to the list view as the muted users.
	 */
	private Map<String, DisturbUser> disturbMap;

	/**
	 * Both maps must be set before setUpView or refreshListView run, since loading reads topMap
	 * and both methods read disturbMap.
	 */
	protected void initView() {
		super.initView();
		topMap = DemoHelper.getInstance().getTopUserList();
		disturbMap = DemoHelper.getInstance().getDisturbUserList();
	}

	protected void setUpView() {
		super.setUpView();
		conversationList.clear();
		conversationList.addAll(loadConversationsWithRecentChat());
		conversationListView.init(conversationList);
		conversationListView.setTopList(top_list);
		conversationListView.initDisturbList(disturbMap.keySet());
		Activity act=getActivity();
		// updateContainer needs the activity for the certification check and to inflate
		// placeholders.
		if(act!=null)
		updateContainer();
		registerForContextMenu(conversationListView);
		conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 进入聊天页面
				EMConversation conversation = conversationListView.getItem(position);
				String username = conversation.getUserName();
				// Tapping your own conversation only shows a toast; no chat is opened.
				if (username.equals(EMChatManager.getInstance().getCurrentUser()))
				{	
					Activity act=((Activity)ConversationListFragment.this.getActivity());
                    if(act!=null)
					Toast.makeText(ConversationListFragment.this.getActivity(), R.string.Cant_chat_with_yourself, 0).show();
				}
				else {
					// start chat acitivity
					Activity act=((Activity)ConversationListFragment.this.getActivity());
	                if(act!=null)
	                {
						Intent intent = new Intent(ConversationListFragment.this.getActivity(), ChatActivity.class);
						// Chat rooms get chatType 3 and other groups 2; one-to-one chats get no
						// chatType extra.
						if(conversation.isGroup()){
							if(conversation.getType() == EMConversation.EMConversationType.ChatRoom){
								// it's chat room
								intent.putExtra("chatType", 3);
							}else{
								intent.putExtra("chatType", 2);
							}
							
						}
						intent.putExtra("userId", username);
						startActivity(intent);
	                }
				}
			}

		});
		
	
		// The left area of the title bar is hidden, though a finish-on-click listener is still
		// attached to it.
		titleBar = (EaseTitleBar) getView().findViewById(R.id.title_bar);
		titleBar.setLeftLayoutVisibility(View.GONE);
       titleBar.setTitle(getResources().getString(R.string.title_session));
       titleBar.setBackgroundColor(getResources().getColor(R.color.main_color));
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity act=((Activity)ConversationListFragment.this.getActivity());
                if(act!=null)
				 getActivity().finish();
			}
		});
		titleBar.setRightLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	 // The search box cannot take focus, so a tap fires the click listener and opens
	 // SearchActivity instead of typing in place.
	 query.setFocusable(false);
	 query.setFocusableInTouchMode(false);

		query.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Activity act=ConversationListFragment.this.getActivity();
               
				if(act!=null)
				{
					Intent intent = new Intent(ConversationListFragment.this.getActivity(), SearchActivity.class);
					startActivity(intent);
				}
				
			}
		});
		
	}

	@Override
	protected void onConnectionDisconnected() {
		super.onConnectionDisconnected();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Stores the flag that onResume checks, so a hidden fragment skips its refresh on resume.
		this.hidden = hidden;
		if (!hidden) {
			refreshListView();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
	    Activity act=getActivity();
		// Skips the refresh when the host reports a conflict; only a FrameActivity host can.
		if(act!=null&&!hidden&&!(act instanceof FrameActivity&&((FrameActivity)act).isConflict))
			refreshListView();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Chooses between the two menu resources by unread count: above zero picks the read menu,
		// zero picks the other.
		EMConversation tobeDeleteCons = conversationListView.getItem(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
		Activity act=getActivity();
		if(act!=null)
		if (tobeDeleteCons.getUnreadMsgCount() > 0) {
			// set as read
			getActivity().getMenuInflater().inflate(R.menu.em_delete_read_conversation, menu);
			
		} else {
			// set as unread
			getActivity().getMenuInflater().inflate(R.menu.em_delete_unread_conversation, menu);
			
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		EMConversation tobeDeleteCons = conversationListView.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
		// Deleting asks the chat manager to remove the conversation, clears that user's invite
		// records, refreshes, and consumes the event by returning true.
		if (item.getItemId() == R.id.delete_conversation) {
			EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup(), true);
			InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
			inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
			refreshListView();
			return true;
		} else if (item.getItemId() == R.id.set_read) {
			tobeDeleteCons.markAllMessagesAsRead();
			refreshListView();
		}
		return super.onContextItemSelected(item);
	}
	
	/**
	 * Splits all conversations that have messages by topMap membership: for example A, B and C
	 * with messages and only B pinned gives a returned list of A and C while top_list holds B.
	 * Conversations with no messages are dropped from both.
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		// 过滤掉messages size为0的conversation
		List<EMConversation> list = new ArrayList<EMConversation>();
		List<EMConversation> topList=new ArrayList<EMConversation>();
		for (EMConversation conversation : conversations.values()) {
			if (conversation.getAllMessages().size() != 0){
				if(!topMap.containsKey(conversation.getUserName())){
					list.add(conversation);
				} else{
					topList.add(conversation);
				}
			}
			
		}
		
		// top_list is the same object on every call, so it is cleared and refilled rather than
		// replaced.
		top_list.clear();
		top_list.addAll(topList);
		
		sortConversationByLastChatTime(list);
		sortConversationByLastChatTime(top_list);
		return list;
	}
	
	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
		// Orders newest first: con1 at time 200 and con2 at 100 returns -1, putting con1 first.
		// Every conversation sorted here has a last message, because empty ones were filtered out
		// before sorting.
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(final EMConversation con1, final EMConversation con2) {

				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}

		});
	}
	

	/**
	 * Repeats setUpView's load and list-view setup, then asks the list view to redraw and
	 * re-evaluates the placeholder; resume, unhiding and both context menu actions call it.
	 */
	public void refreshListView() {
		AppLog.LOG(TAG, "refresh conversation list");
		conversationList.clear();
		conversationList.addAll(loadConversationsWithRecentChat());
		conversationListView.init(conversationList);
		conversationListView.setTopList(top_list);
		conversationListView.initDisturbList(disturbMap.keySet());
		conversationListView.notifyDataChange();
		AppLog.LOG(TAG, "size of conversation list is " + conversationList.size());
		AppLog.LOG(TAG, "size of top_list is " + top_list.size());
		updateContainer();
	}
	
	/**
	 * Picks what the center frame shows: a cert status of "0" shows a prompt whose button opens
	 * MyselfInfoActivity; otherwise the empty placeholder shows only when both lists are empty, so
	 * 0 regular plus 2 pinned still shows the list.
	 */
	private void updateContainer(){
		FrameLayout container = (FrameLayout) getView().findViewById(R.id.center_check);
		if("0".equals(AuthUtil.getCertStatus(getActivity()))){
			LinearLayout certSessionView = (LinearLayout)View.inflate(getActivity(), R.layout.no_cert_session, null);
			
			// Old children are removed first so repeated refreshes do not stack placeholders.
			container.removeAllViews();
			container.addView(certSessionView);
			container.setVisibility(View.VISIBLE);
			conversationListView.setVisibility(View.GONE);
			TextView certBtn = (TextView) certSessionView.findViewById(R.id.material_cert);
			certBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), MyselfInfoActivity.class);
					startActivity(intent);
				}
			});
		}else {
			if((conversationList.size() + top_list.size()) == 0){
				LinearLayout certSessionView = (LinearLayout)View.inflate(getActivity(), R.layout.no_load_session, null);
				container.removeAllViews();
				container.addView(certSessionView);
				container.setVisibility(View.VISIBLE);
				conversationListView.setVisibility(View.GONE);
			}else{
				container.setVisibility(View.GONE);
				conversationListView.setVisibility(View.VISIBLE);
			}
		}
	}


}
