// Stand-in for EaseUI's com.easemob.easeui.ui.EaseConversationListFragment (EaseUI is not served by any registry).
// The conversation list screen, from the layout ease_fragment_conversation_list: a title bar
// (R.id.title_bar), a search box (R.id.query), the list, and R.id.center_check over the list
// for a subclass's notices. It lists every conversation that has messages, newest first.
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.easeui.widget.EaseConversationList;
import com.easemob.easeui.widget.EaseTitleBar;
import com.tortatro.yifengmerchant.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EaseConversationListFragment extends EaseBaseFragment {

    protected List<EMConversation> conversationList = new ArrayList<EMConversation>();
    protected EaseConversationList conversationListView;
    protected EaseTitleBar titleBar;
    protected EditText query;
    protected boolean hidden;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_conversation_list, container, false);
    }

    @Override
    protected void initView() {
        titleBar = (EaseTitleBar) getView().findViewById(R.id.title_bar);
        query = (EditText) getView().findViewById(R.id.query);
        conversationListView = (EaseConversationList) getView().findViewById(R.id.list);
    }

    @Override
    protected void setUpView() {
        conversationList.clear();
        conversationList.addAll(loadConversationList());
        conversationListView.init(conversationList);
    }

    /** For a lost connection to the IM service; the stand-in never loses it, so never calls it. */
    protected void onConnectionDisconnected() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only records the flag, unlike EaseUI, which also refreshes the list when the screen is
        // shown again.
        this.hidden = hidden;
    }

    /** Reloads the list from the IM service by setting the view up again, so a subclass's own lists are rebuilt too. */
    public void refresh() {
        setUpView();
    }

    private List<EMConversation> loadConversationList() {
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            if (conversation.getAllMessages().size() != 0) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation con1, EMConversation con2) {
                long time1 = con1.getLastMessage().getMsgTime();
                long time2 = con2.getLastMessage().getMsgTime();
                return time1 == time2 ? 0 : (time2 > time1 ? 1 : -1);
            }
        });
        return list;
    }
}
