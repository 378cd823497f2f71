/*
 * Checks the notices reached from the Me tab of the frame screen. The overview shows three
 * categories with their latest item, time and unread badge. Each category opens a paged list, and
 * a row opens a detail screen that shows either text or a web page. Each screen is built with
 * Robolectric from the intent that a tap started, collected through NoticeJobs, and await polls
 * wherever loading happens in the background. Further tests cover a merchant with no notices and
 * push intents that start the overview.
 */
package com.tortatro.yifengmerchant.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.fragment.MeFragmentTest.meTab;
import static com.tortatro.yifengmerchant.activity.NoticeJobs.pull;
import static com.tortatro.yifengmerchant.activity.NoticeJobs.started;
import static com.tortatro.yifengmerchant.activity.NoticeJobs.tap;
import static com.tortatro.yifengmerchant.activity.NoticeJobs.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.PullToRefreshLayout;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.stub.BackendServer;
import com.tortatro.yifengmerchant.view.BadgeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Job 38: the notices from the Me tab: the overview by category, a category's list, reading a notice; a push opening them. */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        // The seed merchant is the one whose notices the expected texts and badge counts below
        // describe.
        AppTestSupport.loginAsSeedMerchant();
    }

    private static NoticeActivity openNotices() {
        // The frame is fully set up so the Me tab and its notice row exist before the tap.
        FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
        // tap keeps clicking until the row starts NoticeActivity; that same intent then builds the
        // screen under test.
        final NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class,
                tap(meTab(frame).findViewById(R.id.notice_row), NoticeActivity.class)).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The offer category label appearing is used as the sign that the overview has
                // filled its views.
                return text(notices, R.id.offer_name).equals("报价消息");
            }
        });
        return notices;
    }

    private static MyNoticesActivity openCategory(NoticeActivity notices, int row, String category) {
        Intent open = tap(notices.findViewById(row), MyNoticesActivity.class);
        assertEquals(category, open.getStringExtra("category"));
        return Robolectric.buildActivity(MyNoticesActivity.class, open).setup().get();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The unread count on the category's logo, "" when hidden. */
    private static String badge(NoticeActivity notices, int logo) {
        // The badge is looked for among the siblings of the logo in its parent, not inside the
        // logo view.
        ViewGroup box = (ViewGroup) notices.findViewById(logo).getParent();
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof BadgeView) {
                BadgeView b = (BadgeView) box.getChildAt(i);
                // Only the first BadgeView is read; a hidden badge yields "", so an empty result
                // means no unread count is shown.
                return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "";
            }
        }
        // A logo with no BadgeView beside it fails the test instead of passing as empty.
        throw new AssertionError("no badge");
    }

    private static ListView awaitRows(MyNoticesActivity screen, final int n) {
        final ListView list = (ListView) screen.findViewById(R.id.notice_list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count must equal n exactly, so a list holding more rows keeps polling until
                // await gives up.
                return list.getAdapter().getCount() == n;
            }
        });
        return list;
    }

    @Test
    public void overviewListAndReadingATextNoticeThatThenIsNoLongerUnread() {
        final NoticeActivity notices = openNotices();
        assertEquals("平台公告", text(notices, R.id.platform_name));
        assertEquals("李女士发布了新的强化地板需求", text(notices, R.id.latest_offer));
        assertEquals("2024-06-05 14:05:00", text(notices, R.id.latest_offer_time));
        assertEquals("六月地板团购节招募商家", text(notices, R.id.latest_activity));
        assertEquals("平台公告第11期", text(notices, R.id.latest_platform));
        // Unread counts for the seed merchant: one offer, one activity, two platform notices.
        assertEquals("1", badge(notices, R.id.offer_logo));
        assertEquals("1", badge(notices, R.id.activity_logo));
        assertEquals("2", badge(notices, R.id.platform_logo));

        // Category codes passed in the "category" extra: offers "1", activities "2", platform "3".
        MyNoticesActivity offers = openCategory(notices, R.id.offer_row, "1");
        ListView list = awaitRows(offers, 2);
        tapRow(list, 0);
        Intent read = started(NoticeDetailActivity.class);
        // The read URL carries the notice id and the account id as query parameters.
        assertEquals("https://api.noticehost.example/notif/cgi/read_notif?notifId=N1001&acctId=1001", read.getStringExtra("notice_url"));
        final NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, read).setup().get();
        assertEquals("李女士发布了新的强化地板需求", text(detail, R.id.NoticeTitle));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail, R.id.NoticeMsg).equals("李女士发布了新的强化地板需求，请尽快报价。");
            }
        });
        // A text notice fills the text view and leaves the web view gone.
        assertEquals(View.GONE, detail.findViewById(R.id.NoticeWebMsg).getVisibility());
        // the count goes: the overview opened again shows it (the one below may have reloaded before the read landed)
        final NoticeActivity again = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The activity badge still reads 1 while the offer badge is gone, so only the
                // category of the notice that was read changes.
                return "1".equals(badge(again, R.id.activity_logo)) && badge(again, R.id.offer_logo).isEmpty();
            }
        });

        // Back on the detail screen and the header back button on the list screen each finish
        // their own screen.
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(detail.isFinishing());
        offers.findViewById(R.id.header_back).performClick();
        assertTrue(offers.isFinishing());
        notices.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent frame = started(FrameActivity.class);
        // Only the CLEAR_TOP bit is checked, so other flags may be set; with it, going back
        // returns to an existing frame rather than stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, frame.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(notices.isFinishing());
    }

    @Test
    public void aPageNoticeOpensInTheWebViewAndTheLongListPagesToItsEnd() {
        NoticeActivity notices = openNotices();
        tapRow(awaitRows(openCategory(notices, R.id.activity_row, "2"), 2), 0);
        Intent read = started(NoticeDetailActivity.class);
        // notice_action "2" marks a page notice, which the detail screen shows in its web view.
        assertEquals("2", read.getStringExtra("notice_action"));
        NoticeDetailActivity page = Robolectric.buildActivity(NoticeDetailActivity.class, read).setup().get();
        WebView web = (WebView) page.findViewById(R.id.NoticeWebMsg);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.NoticeMsg).getVisibility());
        // The web view loads exactly the notice_url the list passed on.
        assertEquals(read.getStringExtra("notice_url"), shadowOf(web).getLastLoadedUrl());

        MyNoticesActivity platform = openCategory(notices, R.id.platform_row, "3");
        // The first platform page holds 10 rows; a pull up loads the next page, which adds an
        // 11th.
        ListView list = awaitRows(platform, 10);
        PullToRefreshLayout pullView = (PullToRefreshLayout) platform.findViewById(R.id.refresh_view);
        pull(pullView, false);
        awaitRows(platform, 11);
        // the page after the last one is empty: the list stays as it is
        pull(pullView, false);
        // Two seconds of main looper time let the delayed work of the previous pull run before the
        // request is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Seeing pageNum 3 recorded proves the empty page was actually asked for, so the
                // count check below can't pass just because no request was made.
                return BackendServer.lastParams("/notif/cgi/get_notif_list").get("pageNum").equals("3");
            }
        });
        // There is no change to wait for, so ten idle rounds 30 ms apart give the empty reply time
        // to reach the list before the count is checked.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(30);
        }
        assertEquals(11, list.getAdapter().getCount());
        // A pull down reloads from the first page, dropping the list back to 10 rows.
        pull(pullView, true);
        awaitRows(platform, 10);
        // After the refresh the no-data view stays hidden and the list is shown.
        assertEquals(View.GONE, platform.findViewById(R.id.no_loading_data).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void aMerchantWithoutNoticesSeesEmptyCategoriesAndAnEmptyList() {
        // Stored before the screen opens so it reads merchant 1002, who has no notices, instead of
        // the seed login.
        AuthUtil.storeUserId(RuntimeEnvironment.getApplication(), "1002");
        NoticeActivity notices = openNotices();
        assertEquals("", text(notices, R.id.latest_offer));
        // An empty latest text and a hidden badge are what the overview shows when a category has
        // no notices.
        assertEquals("", badge(notices, R.id.offer_logo));

        MyNoticesActivity offers = openCategory(notices, R.id.offer_row, "1");
        final View noData = offers.findViewById(R.id.no_loading_data);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return noData.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(0, ((ListView) offers.findViewById(R.id.notice_list)).getAdapter().getCount());
        // An empty reply shows the no-data view, not the no-network one.
        assertEquals(View.GONE, offers.findViewById(R.id.no_network_content).getVisibility());
    }

    @Test
    public void aPushNotificationOpensTheNoticesOnceExceptForType3() {
        // Pausing and resuming after setup checks that the push opens the notices only once, not
        // again on resume.
        Robolectric.buildActivity(FrameActivity.class, push("1")).setup().pause().resume();
        assertEquals(1, startedNotices());
        // Type "3" starts no notice screen; startedNotices has already drained the first frame's
        // starts, so only this frame's starts are counted.
        Robolectric.buildActivity(FrameActivity.class, push("3")).setup();
        assertEquals(0, startedNotices());
    }

    /** The intent the push notification starts the frame with. */
    private static Intent push(String type) {
        // Only type varies between tests; the flag and the notice id stay fixed.
        return new Intent(RuntimeEnvironment.getApplication(), FrameActivity.class)
                .putExtra("XG_flag", "1").putExtra("notify_id", "N1001").putExtra("type", type);
    }

    private static int startedNotices() {
        int n = 0;
        Intent i;
        // This drains every queued start, so each call counts only the activities started since
        // the previous call.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (NoticeActivity.class.getName().equals(i.getComponent().getClassName())) {
                n++;
            }
        }
        return n;
    }
}
