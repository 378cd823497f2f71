package com.tortatro.yifengmerchant.im.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.EaseConversationList;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.im.ImTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 29 and 37 (hosts): ChatRoomActivity and EditActivity as Android starts them. */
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
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class)).setup().get();
        final EaseConversationList list = ImTestSupport.find(room.getWindow().getDecorView(), EaseConversationList.class);
        await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        assertEquals("user_3002", shadowOf(room).getNextStartedActivity().getStringExtra("userId"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("title", "备注").putExtra("data", "王先生 14:30");
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        EditText text = (EditText) edit.findViewById(R.id.edittext);
        assertEquals("王先生 ", text.getText().toString());
        text.setText("王先生（老客户）");
        edit.findViewById(R.id.type_save_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("王先生（老客户）", shadowOf(edit).getResultIntent().getStringExtra("data"));
    }
}
