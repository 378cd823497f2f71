/*
 * Tests the main frame that hosts three tabs in a `ViewPager`. Each test resets the stub backend,
 * logs in the seed merchant and builds `FrameActivity` with no extras. One test taps each tab, and
 * also moves the pager itself, to check that the page shown and the selected tab always agree; it
 * then waits for the unread-order badge. The other test checks that leaving needs two back presses
 * in a row.
 */
package com.tortatro.yifengmerchant.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.fragment.ConversationListFragment;
import com.tortatro.yifengmerchant.fragment.MeFragment;
import com.tortatro.yifengmerchant.fragment.MyMaterialsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Job 4: the main frame's three tabs (conversations, materials, me) and its unread order badge. */
@RunWith(RobolectricTestRunner.class)
public class FrameActivityTest {
    /**
     * Rebuilt before every test, so each test starts on the first tab.
     */
    private FrameActivity frame;

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        AppTestSupport.loginAsSeedMerchant();
        // as the splash and the login start it: no extras
        frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
    }

    /**
     * Looks up the fragment at the pager's current index in the fragment manager's list. This
     * relies on the three pages having been added to that list in page order.
     */
    private Fragment shown() {
        ViewPager pager = (ViewPager) frame.findViewById(R.id.FramePager);
        return frame.getSupportFragmentManager().getFragments().get(pager.getCurrentItem());
    }

    /**
     * Checks that the expected fragment type is on screen and that exactly one tab view is
     * selected, namely the one passed in.
     */
    private void assertTab(int tab, Class<? extends Fragment> page) {
        assertTrue(page.getName(), page.isInstance(shown()));
        // The order matches the pages: conversations, materials, me. The ids are spelled as the
        // layout spells them.
        int[] tabs = {R.id.conversation_field, R.id.materail_field, R.id.myself_field};
        for (int id : tabs) {
            assertEquals(id == tab, frame.findViewById(id).isSelected());
        }
    }

    @Test
    public void theTabsSwitchPagesAndTheMeTabShowsTheUnreadOrders() {
        assertTab(R.id.conversation_field, ConversationListFragment.class);
        frame.findViewById(R.id.materail_field).performClick();
        assertTab(R.id.materail_field, MyMaterialsFragment.class);
        frame.findViewById(R.id.myself_field).performClick();
        assertTab(R.id.myself_field, MeFragment.class);
        frame.findViewById(R.id.conversation_field).performClick();
        assertTab(R.id.conversation_field, ConversationListFragment.class);
        // a swipe selects its tab too
        ((ViewPager) frame.findViewById(R.id.FramePager)).setCurrentItem(1);
        assertTab(R.id.materail_field, MyMaterialsFragment.class);

        // the seed merchant has 3 unread orders
        final TextView badge = (TextView) frame.findViewById(R.id.unread_order_number);
        // The count comes from the backend after `setup`, so the badge is polled until it turns
        // visible.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badge.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void backTwiceLeaves() {
        // The first back press only warns with a toast and leaves the frame open.
        frame.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次返回键退出应用程序", ShadowToast.getTextOfLatestToast());
        assertFalse(frame.isFinishing());
        // A second press straight after the first finishes the frame.
        frame.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(frame.isFinishing());
    }
}
