/*
 * Exercises the chat screen end to end against the stub backend and the test IM manager. It covers
 * a single chat with text and a picked offer, a group chat tied to a customer request, and a group
 * with no request. Each test starts the frame for merchant 1001 and delivers incoming messages. It
 * then opens the chat either from the conversation list through openFromList or by building
 * ChatActivity straight from an intent. Results of started screens are fed back with
 * receiveResult, and backend calls are checked through the parameters the stub recorded last for
 * each endpoint.
 */
package com.tortatro.yifengmerchant.im.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.easemob.easeui.widget.EaseConversationList;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.FrameActivity;
import com.tortatro.yifengmerchant.activity.MaterialDetailActivity;
import com.tortatro.yifengmerchant.activity.MaterialsSelectionActivity;
import com.tortatro.yifengmerchant.activity.MyOfferMaterialsActivity;
import com.tortatro.yifengmerchant.im.ImTestSupport;
import com.tortatro.yifengmerchant.model.NewOfferMaterialInfo;
import com.tortatro.yifengmerchant.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

/** Job 30: a chat opened from the conversations tab. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Before
    public void setUp() {
        ImTestSupport.fresh();
    }

    /** The chat the conversations tab opens for the one conversation there. */
    static ChatActivity openFromList(FrameActivity frame) {
        // The list is found by type anywhere under the frame's decor view.
        final EaseConversationList list = ImTestSupport.find(frame.getWindow().getDecorView(), EaseConversationList.class);
        // Waits for exactly one row, the conversation the test just delivered.
        await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        // Robolectric records starts instead of launching them, so the chat is built from the
        // intent the row click recorded.
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(frame).getNextStartedActivity()).setup().get();
    }

    private static void offerMenu(ChatActivity chat, int entry) {
        // A group chat's menu opens once the group's request is in; until then it only shows a toast.
        PopupWindow pop = await(() -> {
            ((ViewGroup) chat.findViewById(R.id.extend_menu)).getChildAt(0).performClick();
            // The click runs inside await, so an attempt made before the group's request arrives
            // only toasts, and a later attempt finds the popup showing.
            PopupWindow shown = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return shown != null && shown.isShowing() ? shown : null;
        });
        // entry is a popup item id, such as R.id.merchandise or R.id.creation.
        pop.getContentView().findViewById(entry).performClick();
    }

    /**
     * Builds the result a material detail screen returns after creating an offer; the image URL is
     * fixed, and the other extras come from the arguments.
     */
    private static Intent offerResult(String name, String price, String originPrice, String attachmentId) {
        return new Intent().putExtra("name", name).putExtra("url", "https://api.merchant-service.example/img/material/1101_1.png")
                .putExtra("originPrice", originPrice).putExtra("price", price).putExtra("attachmentId", attachmentId);
    }

    @Test
    public void singleChatSendsAndReceivesTextSendsAPickedOfferAndOpensDetails() {
        FrameActivity frame = ImTestSupport.startFrame("1001", "2");
        // An incoming message from user_3001 to merchant_1001 creates the single conversation that
        // openFromList waits for.
        ImTestSupport.deliver("user_3001", "merchant_1001", EMMessage.ChatType.Chat, "你好，想看看地板", null);
        ChatActivity chat = openFromList(frame);
        final View title = chat.findViewById(R.id.title_bar);
        // The title is filled asynchronously with the customer's display name.
        await(() -> texts(title).contains("张先生"));
        final EaseChatMessageList messages = (EaseChatMessageList) chat.findViewById(R.id.message_list);

        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("有现货");
        chat.findViewById(R.id.btn_send).performClick();
        await(() -> texts(messages).contains("有现货"));
        EMConversation conversation = EMChatManager.getInstance().getAllConversations().get("user_3001");
        // The outgoing text carries the merchant's shop name in its name attribute.
        assertEquals("圣象地板朝阳店", conversation.getLastMessage().getStringAttribute("name", null));

        ImTestSupport.deliver("user_3001", "merchant_1001", EMMessage.ChatType.Chat, "价格多少", null);
        await(() -> texts(messages).contains("价格多少"));
        // A message that arrives while the chat is open is marked read, so the unread count stays
        // 0.
        assertEquals(0, conversation.getUnreadMsgCount());

        offerMenu(chat, R.id.merchandise);
        ShadowActivity.IntentForResult pick = ImTestSupport.awaitStartedForResult(chat, MaterialsSelectionActivity.class);
        assertEquals(MaterialsSelectionActivity.class.getName(), pick.intent.getComponent().getClassName());
        // ownerId is the customer's id with the user_ prefix removed: "user_3001" gives "3001".
        assertEquals("3001", pick.intent.getStringExtra("ownerId"));
        final MaterialsSelectionActivity selection = Robolectric.buildActivity(MaterialsSelectionActivity.class, pick.intent).setup().get();
        final ListView materials = (ListView) selection.findViewById(R.id.material_list);
        await(() -> materials.getChildCount() > 0);
        materials.getChildAt(0).findViewById(R.id.send_out).performClick();
        // Picking a material asks for confirmation; the positive button returns the pick and
        // finishes the selection screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(selection::isFinishing);
        Intent picked = shadowOf(selection).getResultIntent();
        // Hands the selection's result back to the chat as RESULT_OK, as the framework would on
        // return.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        // The offer row shows the original price after the "原价：" prefix, so its appearance proves
        // the offer message was sent.
        await(() -> texts(messages).contains("原价：" + picked.getStringExtra("originPrice")));
        // The offer message carries type "1" in its attributes.
        assertEquals("1", conversation.getLastMessage().getStringAttribute("type", null));
        // The row opens the offer the pick made for this customer, not the library material.
        messages.getChildAt(messages.getChildCount() - 1).findViewById(R.id.bubble_field).performClick();
        // Other starts may be queued ahead, so the queue is drained until the material detail
        // start turns up.
        Intent offer = await(() -> {
            Intent next = shadowOf(chat).getNextStartedActivity();
            while (next != null && !MaterialDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(chat).getNextStartedActivity();
            }
            return next;
        });
        // The row opens the offer copy whose id came back as attachmentId in the pick, passed on
        // as materialId.
        assertEquals(picked.getStringExtra("attachmentId"), offer.getStringExtra("materialId"));
        assertEquals("3001", BackendServer.lastParams("/material/main/sendOfferMaterialByMaterialId").get("ownerId"));

        // The title bar's right image opens the single chat's details for the same customer.
        chat.findViewById(R.id.right_image).performClick();
        Intent details = shadowOf(chat).getNextStartedActivity();
        assertEquals(SingleDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("3001", details.getStringExtra("ownerId"));
        assertEquals("user_3001", details.getStringExtra("tochatuser"));
    }

    @Test
    public void groupChatRequestRowOpensTheRequestAndAnOfferIsCreatedOnTheSpot() {
        FrameActivity frame = ImTestSupport.startFrame("1001", "2");
        // The group is registered locally before the delivery so the incoming message is filed
        // under that group's conversation.
        EMGroupManager.getInstance().createOrUpdateLocalGroup(new EMGroup("6010001", "张先生的实木地板需求", "user_3001"));
        Map<String, String> request = Collections.singletonMap("type", "3");
        ImTestSupport.deliver("user_3001", "6010001", EMMessage.ChatType.GroupChat, "我想找实木地板", request);
        final ChatActivity chat = openFromList(frame);
        final EaseChatMessageList messages = (EaseChatMessageList) chat.findViewById(R.id.message_list);
        // Waits for both the group's request to be fetched and the single request row, since the
        // menu and the row depend on each.
        await(() -> BackendServer.lastParams("/material/main/getRequestByGroupId") != null && messages.getChildCount() == 1);

        messages.getChildAt(0).findViewById(R.id.bubble_field).performClick();
        // awaitStartedForResult skips starts for other screens, so the request page is found even
        // if others were recorded.
        Intent requestPage = ImTestSupport.awaitStartedForResult(chat, RequestActivity.class).intent;
        assertEquals(RequestActivity.class.getName(), requestPage.getComponent().getClassName());
        assertEquals("6010001", requestPage.getStringExtra("groupId"));

        offerMenu(chat, R.id.creation);
        ShadowActivity.IntentForResult create = ImTestSupport.awaitStartedForResult(chat, MaterialDetailActivity.class);
        assertEquals(MaterialDetailActivity.class.getName(), create.intent.getComponent().getClassName());
        // The creation screen is started for a result with l3TypeId "111". The backend has already
        // recorded a new offer tied to request 501 and this group.
        assertEquals("111", create.intent.getStringExtra("l3TypeId"));
        Map<String, String> sent = BackendServer.lastParams("/material/main/sendNewOfferMaterial");
        assertEquals("501", sent.get("requestId"));
        assertEquals("6010001", sent.get("groupId"));
        // The create intent's own materialId is fed back as attachmentId, as the detail screen
        // would return it.
        shadowOf(chat).receiveResult(create.intent, Activity.RESULT_OK,
                offerResult("北欧实木", "199元/平米", "259元/平米", create.intent.getStringExtra("materialId")));
        await(() -> texts(messages).contains("199元/平米"));
        EMMessage offer = EMChatManager.getInstance().getAllConversations().get("6010001").getLastMessage();
        // The offer is sent as a group message into the group's conversation.
        assertEquals(EMMessage.ChatType.GroupChat, offer.getChatType());

        chat.findViewById(R.id.right_image).performClick();
        Intent group = ImTestSupport.awaitStartedForResult(chat, GroupDetailsActivity.class).intent;
        assertEquals(GroupDetailsActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("6010001", group.getStringExtra("groupId"));

        // the group's details: the offers sent to this group only
        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class, group).setup().get();
        // Clears starts recorded during setup, so the next start read is the one the click makes.
        shadowOf(details).clearNextStartedActivities();
        details.findViewById(R.id.rl_get_my_offer_materials).performClick();
        Intent offers = shadowOf(details).getNextStartedActivity();
        assertEquals(MyOfferMaterialsActivity.class.getName(), offers.getComponent().getClassName());
        assertEquals("6010001", offers.getStringExtra("groupId"));
        MyOfferMaterialsActivity toGroup = Robolectric.buildActivity(MyOfferMaterialsActivity.class, offers).setup().get();
        ListView rows = (ListView) toGroup.findViewById(R.id.material_list);
        // The list holds only offers sent to this group: one row, with id 1602.
        await(() -> rows.getAdapter().getCount() == 1);
        assertEquals("1602", ((NewOfferMaterialInfo) rows.getAdapter().getItem(0)).getId());
    }

    @Test
    public void aGroupWithoutARequestRefusesOffers() {
        ImTestSupport.startFrame("1001", "2");
        // The chat is opened directly on a group id that has no request in the stub.
        Intent intent = new Intent().putExtra("userId", "6019999").putExtra("chatType", 2);
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent.setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), ChatActivity.class)).setup().get();
        // A failed request load shows a toast as the screen starts.
        await(() -> chat.getString(R.string.get_request_error).equals(ShadowToast.getTextOfLatestToast()));
        ((ViewGroup) chat.findViewById(R.id.extend_menu)).getChildAt(0).performClick();
        // Without a request, the offer menu refuses with a toast instead of opening its popup.
        assertEquals(chat.getString(R.string.get_request_error_offer), ShadowToast.getTextOfLatestToast());
        chat.findViewById(R.id.right_image).performClick();
        // The group is not found locally, so the details button toasts instead of starting a
        // screen.
        assertEquals(chat.getString(R.string.gorup_not_found), ShadowToast.getTextOfLatestToast());
        assertNotNull(chat);
    }
}
