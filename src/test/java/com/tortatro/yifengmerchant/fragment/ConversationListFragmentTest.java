/*
 * Tests the conversations tab of the main frame. Its messages are delivered by ImTestSupport into
 * the chat SDK's store before or while the frame runs. The list stays hidden until a conversation
 * exists. A delivery shows the message text, an unread count of 1 and one notification, and a row
 * tap starts the chat screen. Context menu actions are run by calling onContextItemSelected with a
 * menu item whose menu info carries the row position, so no real long press is needed. A search
 * screen filters conversations by text, and an uncertified merchant is offered certification in
 * place of the list.
 */
package com.tortatro.yifengmerchant.fragment;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.EaseConversationList;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.FrameActivity;
import com.tortatro.yifengmerchant.activity.MyselfInfoActivity;
import com.tortatro.yifengmerchant.im.ImTestSupport;
import com.tortatro.yifengmerchant.im.activity.ChatActivity;
import com.tortatro.yifengmerchant.im.activity.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.concurrent.Callable;

/** Job 29: the conversations tab of the frame. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListFragmentTest {

    /**
     * Chat state is reset before each test, so every test starts with no conversations.
     */
    @Before
    public void setUp() {
        ImTestSupport.fresh();
    }

    /**
     * Builds a menu item that reports the given row as its adapter context, which stands in for a
     * long press on that row.
     */
    private static RoboMenuItem menuItem(int id, final int position) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        };
    }

    /**
     * Finds the conversation fragment among the frame's fragments by type, and returns null when
     * the frame holds none.
     */
    private static ConversationListFragment fragment(FrameActivity frame) {
        for (android.support.v4.app.Fragment f : frame.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConversationListFragment) {
                return (ConversationListFragment) f;
            }
        }
        return null;
    }

    @Test
    public void aDeliveredMessageShowsNotifiesOpensIsMarkedReadAndDeleted() {
        FrameActivity frame = ImTestSupport.startFrame("1001", "2");
        final EaseConversationList list = ImTestSupport.find(frame.getWindow().getDecorView(), EaseConversationList.class);
        // Before any message arrives, the list is hidden and the center area shows the
        // empty-messages text.
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(texts(frame.findViewById(R.id.center_check)).contains(frame.getString(R.string.messages_are_empty)));

        // After one chat message from user_3001 to the merchant, the list must show its text and
        // an unread count of 1, and exactly one notification must be posted.
        ImTestSupport.deliver("user_3001", "merchant_1001", EMMessage.ChatType.Chat, "实木地板还有现货吗", null);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(list).contains("实木地板还有现货吗");
            }
        });
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(texts(list).contains("1"));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());

        // A row tap starts the chat screen with the other user's id and no chatType extra for a
        // one-to-one chat.
        list.performItemClick(null, 0, 0);
        Intent chat = shadowOf(frame).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("user_3001", chat.getStringExtra("userId"));
        assertFalse(chat.hasExtra("chatType"));

        ConversationListFragment fragment = fragment(frame);
        // Marking the row read zeroes its unread count at once, while the badge text is awaited
        // because it leaves the list only when the row redraws.
        fragment.onContextItemSelected(menuItem(R.id.set_read, 0));
        assertEquals(0, list.getItem(0).getUnreadMsgCount());
        await(() -> !texts(list).contains("1"));

        // Deleting removes the conversation from the chat manager's store and from the list, which
        // is then hidden again.
        fragment.onContextItemSelected(menuItem(R.id.delete_conversation, 0));
        assertNull(EMChatManager.getInstance().getAllConversations().get("user_3001"));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void chattingWithYourselfIsRefusedAndSearchFindsAConversation() {
        FrameActivity frame = ImTestSupport.startFrame("1001", "2");
        EaseConversationList list = ImTestSupport.find(frame.getWindow().getDecorView(), EaseConversationList.class);
        // A message to the merchant's own id plus one from another user give two conversations, in
        // an order the test does not rely on.
        ImTestSupport.deliver("merchant_1001", "merchant_1001", EMMessage.ChatType.Chat, "给自己的备忘", null);
        ImTestSupport.deliver("user_3002", "merchant_1001", EMMessage.ChatType.Chat, "强化地板多少钱", null);
        await(() -> list.getAdapter().getCount() == 2);

        // The merchant's own conversation is found by user name, and tapping it starts no
        // activity.
        int self = list.getItem(0).getUserName().equals("merchant_1001") ? 0 : 1;
        list.performItemClick(null, self, self);
        assertNull(shadowOf(frame).getNextStartedActivity());

        // The query field on the frame starts the search screen, which is then built from that
        // intent.
        frame.findViewById(R.id.query).performClick();
        Intent search = shadowOf(frame).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        SearchActivity searching = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        ((android.widget.EditText) searching.findViewById(R.id.query)).setText("强化");
        // Results follow the typed text. One match opens a chat with user_3002, and a query with
        // no match empties the list and shows the no-content view.
        EaseConversationList results = (EaseConversationList) searching.findViewById(R.id.search_list);
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        assertEquals("user_3002", shadowOf(searching).getNextStartedActivity().getStringExtra("userId"));
        ((android.widget.EditText) searching.findViewById(R.id.query)).setText("瓷砖");
        assertEquals(0, results.getAdapter().getCount());
        assertEquals(View.VISIBLE, searching.findViewById(R.id.no_content).getVisibility());
    }

    @Test
    public void aMerchantNotCertifiedIsAskedToCertify() {
        // Merchant 1002 with status 0 is uncertified. The certify button opens the profile, and
        // the list stays hidden even after a message arrives.
        FrameActivity frame = ImTestSupport.startFrame("1002", "0");
        ImTestSupport.deliver("user_3001", "merchant_1002", EMMessage.ChatType.Chat, "在吗", null);
        frame.findViewById(R.id.material_cert).performClick();
        assertEquals(MyselfInfoActivity.class.getName(), shadowOf(frame).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, ImTestSupport.find(frame.getWindow().getDecorView(), EaseConversationList.class).getVisibility());
    }
}
