/*
 * Checks that the mute and pin switches on a single chat's details page are stored, outlast a
 * restart of the IM helper, and change how conversations and notifications behave. One test runs
 * the whole cycle: it turns both switches on and opens the offer materials screen. It then
 * restarts the helper, plays two incoming messages, reopens the page, finds both switches still
 * on, and turns them off. The order matters because the second half reads what the first half
 * stored.
 */
package com.tortatro.yifengmerchant.im.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.EaseConversationList;
import com.easemob.easeui.widget.EaseSwitchButton;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.FrameActivity;
import com.tortatro.yifengmerchant.activity.MyOfferMaterialsActivity;
import com.tortatro.yifengmerchant.im.ImTestSupport;
import com.tortatro.yifengmerchant.im.db.DisturbingUserDao;
import com.tortatro.yifengmerchant.im.db.TopUserDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 32: a single chat's details: mute, pin, my offer materials. */
@RunWith(RobolectricTestRunner.class)
public class SingleDetailsActivityTest {

    @Before
    public void setUp() {
        ImTestSupport.fresh();
    }

    /**
     * Both the first page and the reopened one are built here for owner 3002 and user_3002, so
     * they read the same stored settings.
     */
    private static SingleDetailsActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleDetailsActivity.class)
                .putExtra("ownerId", "3002").putExtra("tochatuser", "user_3002");
        return Robolectric.buildActivity(SingleDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void muteAndPinSurviveARestartAndShapeTheConversations() {
        ImTestSupport.startFrame("1001", "2");
        final SingleDetailsActivity details = open();
        await(() -> texts(details.getWindow().getDecorView()).contains("李女士"));
        final EaseSwitchButton mute = (EaseSwitchButton) details.findViewById(R.id.avoid_switch_btn);
        final EaseSwitchButton pin = (EaseSwitchButton) details.findViewById(R.id.up_switch_btn);
        mute.performClick();
        pin.performClick();
        await(() -> mute.isSwitchOpen() && pin.isSwitchOpen());
        // Each DAO gives a map keyed by chat user name. The key user_3002 being present is what
        // the test takes as muted or pinned.
        assertTrue(new DisturbingUserDao(details).getDisturbUserList().containsKey("user_3002"));
        assertTrue(new TopUserDao(details).getTopUserList().containsKey("user_3002"));

        details.findViewById(R.id.rl_get_my_offer_materials).performClick();
        Intent mine = shadowOf(details).getNextStartedActivity();
        assertEquals(MyOfferMaterialsActivity.class.getName(), mine.getComponent().getClassName());
        // The offer materials screen must get owner id 3002 from this page's intent.
        assertEquals("3002", mine.getStringExtra("ownerId"));

        // A restart: the helper's lists come back from the database.
        ImTestSupport.restartImHelper();
        FrameActivity frame = ImTestSupport.startFrame("1001", "2");
        // Two single-chat messages arrive after the restart, one from user_3001 and one from the
        // muted, pinned user_3002.
        ImTestSupport.deliver("user_3001", "merchant_1001", EMMessage.ChatType.Chat, "早上好", null);
        ImTestSupport.deliver("user_3002", "merchant_1001", EMMessage.ChatType.Chat, "下午有空吗", null);
        final EaseConversationList list = ImTestSupport.find(frame.getWindow().getDecorView(), EaseConversationList.class);
        await(() -> list.getAdapter().getCount() == 2);
        // The pinned user_3002 must be the first row of the two.
        assertEquals("user_3002", list.getItem(0).getUserName());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only user_3001's message may raise a notification, so there is exactly one, holding that
        // message's text. The muted user's message raises none.
        assertEquals("早上好", shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence("android.text").toString());
        assertEquals(1, shadowOf(nm).size());

        final SingleDetailsActivity again = open();
        final EaseSwitchButton mute2 = (EaseSwitchButton) again.findViewById(R.id.avoid_switch_btn);
        final EaseSwitchButton pin2 = (EaseSwitchButton) again.findViewById(R.id.up_switch_btn);
        // The reopened page shows both switches on at once, read back from storage without any
        // click.
        assertTrue(mute2.isSwitchOpen() && pin2.isSwitchOpen());
        mute2.performClick();
        pin2.performClick();
        await(() -> !mute2.isSwitchOpen() && !pin2.isSwitchOpen());
        // Turning the switches off must remove user_3002 from both stored maps.
        assertFalse(new DisturbingUserDao(again).getDisturbUserList().containsKey("user_3002"));
        assertFalse(new TopUserDao(again).getTopUserList().containsKey("user_3002"));
    }
}
