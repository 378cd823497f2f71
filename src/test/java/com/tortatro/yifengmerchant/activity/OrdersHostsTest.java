/*
 * Two Robolectric tests that run against the reset backend, with the seed merchant logged in
 * before each. The first opens a group-buy campaign by id and checks its fields, its one brand
 * row, the publish confirmation, the share intent and a tap on a merchant in the brand's grid. The
 * second loads the single order list, opens an order's detail, refunds a paid order through its
 * confirmation dialog, and waits until that row shows the new status. Every id, count and text
 * asserted comes from the seeded backend data.
 */
package com.tortatro.yifengmerchant.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.activity.OrderJobs.click;
import static com.tortatro.yifengmerchant.activity.OrderJobs.clickDialogButton;
import static com.tortatro.yifengmerchant.activity.OrderJobs.clickRow;
import static com.tortatro.yifengmerchant.activity.OrderJobs.column;
import static com.tortatro.yifengmerchant.activity.OrderJobs.dialogMessage;
import static com.tortatro.yifengmerchant.activity.OrderJobs.open;
import static com.tortatro.yifengmerchant.activity.OrderJobs.row;
import static com.tortatro.yifengmerchant.activity.OrderJobs.rows;
import static com.tortatro.yifengmerchant.activity.OrderJobs.started;
import static com.tortatro.yifengmerchant.activity.OrderJobs.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.im.activity.MerchantDetailActivity;
import com.tortatro.yifengmerchant.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 25 and 28 (hosts): the group-buy campaign and the old single order list. */
@RunWith(RobolectricTestRunner.class)
public class OrdersHostsTest {

    @Before
    public void setUp() {
        // The backend is reset before logging in, so a refund made in one test never shows in
        // another.
        AppTestSupport.freshBackend();
        AppTestSupport.loginAsSeedMerchant();
    }

    @Test
    public void campaignShowsItsMerchantsByBrandAndShares() {
        // The campaign is chosen only by the groupId string extra.
        GrouponDetailActivity groupon = open(GrouponDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GrouponDetailActivity.class).putExtra("groupId", "6020001"));
        // The address is loaded asynchronously, so the test waits for it; the plain asserts that
        // follow rely on the other fields having been set in the same pass.
        await(() -> text(groupon, R.id.address).equals("居然之家北四环店 1层中庭"));
        assertEquals("2024-06-22 09:00:00", text(groupon, R.id.start_time));
        assertEquals("品牌地板工厂直供，团购价低至五折。", text(groupon, R.id.groupon_news));
        ViewGroup brands = (ViewGroup) groupon.findViewById(R.id.brand_field);
        // brand_field gets one child view per brand, and the seed campaign has exactly one.
        assertEquals(1, brands.getChildCount());
        assertEquals("地板", text(brands.getChildAt(0), R.id.brand_name));

        click(groupon.findViewById(R.id.publish_groupon));
        // The publish button asks first; the dialog message is the publish_groupon_tip string
        // resource, and the positive button confirms.
        assertEquals(groupon.getString(R.string.publish_groupon_tip), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        click(groupon.findViewById(R.id.share_groupon));
        // Sharing starts WXEntryActivity, with the share type, title and campaign URL as extras.
        Intent share = started(groupon, WXEntryActivity.class);
        assertEquals("groupon", share.getStringExtra("share_info_type"));
        assertEquals("六月地板团购节", share.getStringExtra("groupon_title"));
        assertEquals("https://api.merchant-service.example/material/tuan/campaign/6020001", share.getStringExtra("groupon_url"));

        // Advancing the looper clock by 100 ms runs work the brand row posted, such as filling the
        // grid; getChildAt only sees children that have been created.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        GridView merchants = (GridView) brands.getChildAt(0).findViewById(R.id.brand_gridview);
        assertEquals(2, merchants.getAdapter().getCount());
        View second = merchants.getChildAt(1);
        // Tapping the second merchant (position and id 1) has to open that merchant's detail
        // screen, keyed by its username extra.
        merchants.performItemClick(second, 1, 1);
        assertEquals("merchant_1003", started(groupon, MerchantDetailActivity.class).getStringExtra("username"));
    }

    @Test
    public void oldOrderListOpensDetailsAndRefunds() {
        MyOrdersActivity orders = open(MyOrdersActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyOrdersActivity.class));
        ListView list = (ListView) orders.findViewById(R.id.groupon_list);
        // rows returns 0 until the adapter exists, so this waits for the first page of 10 orders.
        await(() -> rows(list) == 10);
        assertEquals("80016", column(list, R.id.order_no).get(0));
        clickRow(list, 0);
        Intent detail = started(orders, OrderDetailActivity.class);
        assertEquals("80016", detail.getStringExtra("id"));
        // The detail intent carries both the order id and its code.
        assertEquals("484015", detail.getStringExtra("code"));

        // The paid order is found by its number, not by a fixed position; if it is missing,
        // indexOf gives -1 and row() fails.
        int paid = column(list, R.id.order_no).indexOf("80013");
        View refund = row(list, paid).findViewById(R.id.refund_btn);
        assertEquals(View.VISIBLE, refund.getVisibility());
        click(refund);
        // The refund button opens a confirmation dialog, and its positive button sends the refund.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The refund request is asynchronous, so the test waits for the success toast.
        await(() -> "退订成功".equals(ShadowToast.getTextOfLatestToast()));
        // The position is looked up again on every poll, because the list may reload and move
        // rows; row() rebuilds the view from the adapter, so it shows the updated status.
        await(() -> text(row(list, column(list, R.id.order_no).indexOf("80013")), R.id.groupon_status).equals("订单已退"));
    }
}
