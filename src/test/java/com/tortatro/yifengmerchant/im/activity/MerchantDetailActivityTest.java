/*
 * Robolectric tests for MerchantDetailActivity, opened by an intent whose username extra is
 * "merchant_" plus the merchant id, together with single_chat set to true. ImTestSupport.fresh
 * resets state before each test, and startFrame logs in as merchant 1001 before the screen is
 * built. One test waits for the merchant name, then checks the dial intent and the attribute page
 * opened from the brand row. The other test checks that pulling up the goods list appends the next
 * page.
 */
package com.tortatro.yifengmerchant.im.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tortatro.yifengmerchant.PullToRefreshLayout;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.OrderJobs;
import com.tortatro.yifengmerchant.im.ImTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 34: another merchant's detail, as merchant management opens it. */
@RunWith(RobolectricTestRunner.class)
public class MerchantDetailActivityTest {

    @Before
    public void setUp() {
        ImTestSupport.fresh();
    }

    @Test
    public void showsTheMerchantCallsItAndOpensItsAttributes() {
        ImTestSupport.startFrame("1001", "2");
        // The screen looks up the merchant from this username extra, so merchant 1003 is shown
        // while merchant 1001 is logged in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantDetailActivity.class)
                .putExtra("username", "merchant_1003").putExtra("single_chat", true);
        final MerchantDetailActivity screen = Robolectric.buildActivity(MerchantDetailActivity.class, intent).setup().get();
        final View name = screen.findViewById(R.id.user_name);
        // The name comes from a request, so the test waits for it before clicking.
        await(() -> texts(name).contains("生活家地板红星店"));

        screen.findViewById(R.id.user_call_phone).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Calling opens the dialer with a tel: URI and does not place the call itself.
        assertTrue(dial.getDataString().startsWith("tel:"));

        screen.findViewById(R.id.brand_layout).performClick();
        Intent brands = shadowOf(screen).getNextStartedActivity();
        assertEquals(MerchantArtributeActivity.class.getName(), brands.getComponent().getClassName());
        MerchantArtributeActivity page = Robolectric.buildActivity(MerchantArtributeActivity.class, brands).setup().get();
        // The attribute page is built from the intent the brand row produced, and it must show
        // that intent's value extra.
        assertTrue(texts(page.getWindow().getDecorView()).contains(brands.getStringExtra("value")));
    }

    /** Its goods tab: a pull up adds the next page below the rows shown. */
    @Test
    public void goodsTabAddsTheNextPage() {
        // Publishing three more of merchant 1001's materials first gives its goods tab more than
        // one page: 10 rows, then 11.
        OrderJobs.post("https://api.shop-platform.example/material/merchant/publishMaterial", "ids=1109,1110,1111");
        ImTestSupport.startFrame("1001", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantDetailActivity.class)
                .putExtra("username", "merchant_1001").putExtra("single_chat", true);
        MerchantDetailActivity screen = Robolectric.buildActivity(MerchantDetailActivity.class, intent).setup().get();
        final ListView goods = (ListView) screen.findViewById(R.id.order_list);
        await(() -> OrderJobs.rows(goods) == 10);
        // Pulls up on the PullToRefreshLayout that wraps the goods list.
        OrderJobs.pull((PullToRefreshLayout) goods.getParent(), false);
        // The next page is added below the 10 rows already shown, not put in their place.
        await(() -> OrderJobs.rows(goods) == 11);
    }
}
