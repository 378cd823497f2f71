/*
 * Robolectric test of the main frame's Me tab, with a fresh backend and the seed merchant logged
 * in before each test. Once the merchant has loaded, it reads the visible texts and badges. Each
 * entry is then clicked in turn, and the intent the frame started is checked. A second test closes
 * a separate frame and then sends the login broadcast, checking that the closed tab does not start
 * loading.
 */
package com.tortatro.yifengmerchant.fragment;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.ArticleActivity;
import com.tortatro.yifengmerchant.activity.FrameActivity;
import com.tortatro.yifengmerchant.activity.MyOrderGroupActivity;
import com.tortatro.yifengmerchant.activity.MyselfInfoActivity;
import com.tortatro.yifengmerchant.activity.NoticeActivity;
import com.tortatro.yifengmerchant.activity.SettingActivity;
import com.tortatro.yifengmerchant.activity.ShowWebUrlActivity;
import com.tortatro.yifengmerchant.activity.StorePreferentialActivity;
import com.tortatro.yifengmerchant.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;

/** Job 7: the Me tab of the main frame: the merchant from the backend, its badges, and every entry. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    /**
     * The frame built anew for each test with the merchant already logged in. Both tests use it.
     */
    private FrameActivity frame;

    @Before
    public void setUp() {
        // The login must come before the frame is built, so the Me tab loads the seed merchant.
        AppTestSupport.freshBackend();
        AppTestSupport.loginAsSeedMerchant();
        frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
    }

    /** The frame's Me tab, as a tap on its tab shows it. */
    public static View meTab(FrameActivity frame) {
        // The tab is shown by a click, and then found among the frame's fragments. If no
        // MeFragment is there, this throws.
        frame.findViewById(R.id.myself_field).performClick();
        for (Fragment f : frame.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no Me tab");
    }

    private Intent open(View tab, int id) {
        tab.findViewById(id).performClick();
        // Each call takes one intent off the frame's list of started activities, so entries are
        // checked one at a time in the order clicked.
        return shadowOf(frame).getNextStartedActivity();
    }

    @Test
    public void meTabShowsTheMerchantAndOpensEachEntry() {
        final View tab = meTab(frame);
        // The cert status changes only when the merchant's answer has been drawn, so the test
        // waits on it before reading the other fields.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已认证".equals(((TextView) tab.findViewById(R.id.merchant_cert_status)).getText().toString());
            }
        });
        // Only visible, non-empty text views are collected, so a hidden tag such as the complaint
        // one does not count as shown.
        List<String> shown = texts(tab);
        assertTrue(shown.toString(), shown.contains("圣象地板朝阳店"));
        assertTrue(shown.contains("商家ID：1001"));
        assertTrue(shown.contains("厂家直销") && shown.contains("支付保障") && shown.contains("团购商家"));
        assertFalse(shown.contains("有投诉"));
        // The integral field shows 260, the merchant's credit.
        assertEquals("credit, not the deal count", "260", ((TextView) tab.findViewById(R.id.integral)).getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.checkmark).getVisibility());
        assertEquals("unread orders on the tab", "3", ((TextView) frame.findViewById(R.id.unread_order_number)).getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.paid_tv).getVisibility());
        // The paid count shows 2, and the complete count's view stays hidden.
        assertEquals("2", ((TextView) tab.findViewById(R.id.paid_tv)).getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.complete_tv).getVisibility());

        assertEquals(MyselfInfoActivity.class.getName(), open(tab, R.id.info_row).getComponent().getClassName());
        assertEquals(ArticleActivity.class.getName(), open(tab, R.id.market_row).getComponent().getClassName());
        assertEquals(NoticeActivity.class.getName(), open(tab, R.id.notice_row).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), open(tab, R.id.setting_row).getComponent().getClassName());
        Intent orders = open(tab, R.id.order_refund_field);
        assertEquals(MyOrderGroupActivity.class.getName(), orders.getComponent().getClassName());
        // The refund row opens the group screen on item 3, the refunded tab.
        assertEquals(3, orders.getIntExtra("currentItem", -1));

        Intent wallet = open(tab, R.id.wallet_row);
        assertEquals(ShowWebUrlActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals("https://api.merchant-wallet.example/wallet/merchant/home?merId=1001", wallet.getStringExtra("push_url"));

        Intent share = open(tab, R.id.share_merchant);
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("merchant", share.getStringExtra("share_info_type"));
        assertEquals("1001", share.getStringExtra("merchant_id"));
        assertEquals("圣象地板朝阳店", share.getStringExtra("merchant_title"));
        // The share intent carries the merchant's id, name and city code.
        assertEquals("bj", share.getStringExtra("city_dir"));

        Intent discounts = open(tab, R.id.store_preferential_field);
        assertEquals(StorePreferentialActivity.class.getName(), discounts.getComponent().getClassName());
        // The discounts screen gets the deposit and offer texts already loaded by the tab.
        assertEquals("200", discounts.getStringExtra("edtDepositText"));
        assertEquals("满5000元送踢脚线", discounts.getStringExtra("edtPreferentealText"));
    }

    /** A login after the main frame has closed (as after a logout) leaves the closed frame's Me tab alone. */
    @Test
    public void aLoginAfterTheFrameHasClosedLeavesItsMeTabAlone() {
        ActivityController<FrameActivity> closed = Robolectric.buildActivity(FrameActivity.class).setup();
        final View closedTab = meTab(closed.get());
        await(() -> "已认证".equals(((TextView) closedTab.findViewById(R.id.merchant_cert_status)).getText().toString()));
        closed.pause().stop().destroy();
        // The login broadcast goes out through the frame still open from setUp.
        LocalBroadcastManager.getInstance(frame).sendBroadcast(new Intent("com.tortatro.yifengmerchant.inituser"));
        shadowOf(Looper.getMainLooper()).idle();
        // a reload of the closed tab would show its spinner
        assertFalse(closedTab.findViewById(R.id.loading).getVisibility() == View.VISIBLE);
    }
}
