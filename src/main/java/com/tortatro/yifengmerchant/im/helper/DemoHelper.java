/*
 * Process-wide singleton, built lazily on the application instance. Its constructor registers a
 * profile provider with EaseUI that answers from contactList, so profiles added by
 * updateContactList are visible to EaseUI at once. The pinned and muted maps are read from their
 * tables only on first request and then served from memory, so DAO writes after that do not reach
 * them unless callers change the maps too. checkNewMsg consults the muted map before it notifies.
 */
package com.tortatro.yifengmerchant.im.helper;

import android.content.Context;
import android.os.Handler;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseNotifier;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.tortatro.yifengmerchant.BaseApplication;
import com.tortatro.yifengmerchant.im.db.DisturbUser;
import com.tortatro.yifengmerchant.im.db.DisturbingUserDao;
import com.tortatro.yifengmerchant.im.db.TopUser;
import com.tortatro.yifengmerchant.im.db.TopUserDao;
import com.tortatro.yifengmerchant.model.HXAccountInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * IM helper of the app: the pinned and muted chat users (loaded from the database once, then
 * changed in place by their callers), the chat users' profiles EaseUI shows, the new-message
 * notifier and the current user's profile.
 */
public class DemoHelper {

	private static DemoHelper instance;

	private Context appContext;
	private Map<String, TopUser> topUserList;
	private Map<String, DisturbUser> disturbUserList;
	/**
	 * Hashtable, so puts from updateContactList and reads by the EaseUI provider are each
	 * synchronized; a user name maps to its latest profile.
	 */
	private Map<String, EaseUser> contactList = new Hashtable<String, EaseUser>();
	private UserProfileManager userProManager = new UserProfileManager();

	private DemoHelper(Context context) {
		appContext = context;
		EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
			@Override
			public EaseUser getUser(String username) {
				// Gives null for a user name whose profile has not been added yet.
				return contactList.get(username);
			}
		});
	}

	public synchronized static DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper(BaseApplication.getInstance());
		}
		return instance;
	}

	/**
	 * 置顶用户, by IM user name.
	 */
	public synchronized Map<String, TopUser> getTopUserList() {
		// Loaded only on the first call; the method is synchronized so two threads cannot each
		// load the table and swap the map.
		if (topUserList == null) {
			// Copies the DAO's HashMap into a Hashtable, so later single puts and removes from
			// several threads are synchronized.
			topUserList = new Hashtable<String, TopUser>(new TopUserDao(appContext).getTopUserList());
		}
		return topUserList;
	}

	/**
	 * 免打扰用户, by IM user name.
	 */
	public synchronized Map<String, DisturbUser> getDisturbUserList() {
		if (disturbUserList == null) {
			disturbUserList = new Hashtable<String, DisturbUser>(new DisturbingUserDao(appContext).getDisturbUserList());
		}
		return disturbUserList;
	}

	/**
	 * Logs in to the IM service with the merchant's IM account (from /material/im/getEaseAccount).
	 */
	public void login(HXAccountInfo account) {
		EMChatManager.getInstance().login(account.getEaseAccountId(), account.getEasePassword(), new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	public EaseNotifier getNotifier() {
		return EaseUI.getInstance().getNotifier();
	}

	public UserProfileManager getUserProfileManager() {
		return userProManager;
	}

	/**
	 * Asks the server for the nick name and photo of a chat's peer, by IM user name; the reply
	 * (users[{easeId, nick, avatar}], read by JsonParser.getUserAvatarAndNick) goes to handler.
	 */
	public void getConversationOwnerAvatar(String username, Handler handler) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("easeIds", username));
		String url = "https://api.shop-backend.example/material/im/getUserAvatarAndNick";
		// The request runs on the shared thread pool and this method returns at once; the reply
		// reaches the caller later through handler.
		ThreadPoolUtils.execute(new HttpPostThread(handler, url, nvps, 0));
	}

	/**
	 * Keeps the users' profiles for EaseUI (nick names in the chat and the conversation list).
	 */
	public void updateContactList(List<EaseUser> users) {
		for (EaseUser user : users) {
			// Puts by user name, so a repeated user replaces the earlier profile instead of adding
			// a second one.
			contactList.put(user.getUsername(), user);
		}
	}

	/**
	 * A new message for a conversation that is not on screen: notifies, unless its sender (or
	 * group) is muted.
	 */
	public void checkNewMsg(EMMessage message) {
		// For a single chat the key is the sender; for group and room messages it is the
		// recipient, the group or room id, so muting a group silences all of its senders.
		String username = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
		// Goes through getDisturbUserList, so the first check may load the muted table from the
		// database.
		if (!getDisturbUserList().containsKey(username)) {
			getNotifier().onNewMsg(message);
		}
	}

	/**
	 * The current user's profile.
	 */
	public static class UserProfileManager {

		private String currentUserAvatar;

		public void setCurrentUserAvatar(String avatar) {
			currentUserAvatar = avatar;
		}
	}
}
