/*
 * Checks two screens as their hosts reach them. The first is the chat room list as the old home
 * screen opens it, with a chat pinned beforehand on the chat details screen. The second is the
 * edit screen built from an intent, as Android would start it. The pin set on the details screen
 * has to carry over to the room, where the pinned user is listed first.
 */
package com.tortatro.yifengmerchant.im.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.EaseConversationList;
import com.easemob.easeui.widget.EaseSwitchButton;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.MainActivity;
import com.tortatro.yifengmerchant.im.ImTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 29 and 37 (hosts): ChatRoomActivity as the old home opens it, with a pinned chat, and EditActivity as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class HostScreensTest {

    @Before
    public void setUp() {
        ImTestSupport.fresh();
    }

    @Test
    public void chatRoomListsTheConversationsAndEditReturnsTheText() {
        ImTestSupport.startFrame("1001", "2");
        ImTestSupport.deliver("user_3002", "merchant_1001", EMMessage.ChatType.Chat, "周末能上门量尺寸吗", null);
        // pinned on the chat details screen
        Intent toDetails = new Intent(RuntimeEnvironment.getApplication(), SingleDetailsActivity.class)
                .putExtra("ownerId", "3002").putExtra("tochatuser", "user_3002");
        // Details screen for customer user_3002, whose owner id is 3002, built as the chat's right
        // image would open it.
        final EaseSwitchButton pin = (EaseSwitchButton) Robolectric.buildActivity(SingleDetailsActivity.class, toDetails)
                .setup().get().findViewById(R.id.up_switch_btn);
        pin.performClick();
        // The switch flips once the pin is applied, so the test waits instead of asserting at
        // once.
        await(pin::isSwitchOpen);
        // as the old home opens it
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.user_requests_field).performClick();
        Intent toRoom = shadowOf(home.get()).getNextStartedActivity();
        // Home is paused and stopped so the room is the screen in front, as in a real start.
        home.pause().stop();
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, toRoom).setup().get();
        final EaseConversationList list = ImTestSupport.find(room.getWindow().getDecorView(), EaseConversationList.class);
        await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        // Tapping the only row opens a chat with that row's user as userId.
        assertEquals("user_3002", shadowOf(room).getNextStartedActivity().getStringExtra("userId"));
        // a message that comes while the room is open shows in it, below the pinned chat, which shows once
        ImTestSupport.deliver("user_3001", "merchant_1001", EMMessage.ChatType.Chat, "明天几点到", null);
        // Waits for more than one row first, then asserts exactly 2, so a pinned chat listed twice
        // would fail.
        await(() -> list.getAdapter().getCount() > 1);
        assertEquals(2, list.getAdapter().getCount());
        // The pinned chat stays first even though the newer message came from user_3001.
        assertEquals("user_3002", list.getItem(0).getUserName());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("title", "备注").putExtra("data", "王先生 14:30");
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        EditText text = (EditText) edit.findViewById(R.id.edittext);
        // The field keeps the data only up to and including its space, so the time after it is
        // dropped.
        assertEquals("王先生 ", text.getText().toString());
        text.setText("王先生（老客户）");
        // Saving returns RESULT_OK with the edited text under "data".
        edit.findViewById(R.id.type_save_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("王先生（老客户）", shadowOf(edit).getResultIntent().getStringExtra("data"));
    }
}
