/*
 * Robolectric tests that drive the order screens and check both what they show and the requests
 * BackendServer recorded through lastParams. Before each test the backend is reset to its seed,
 * with nothing left logged in or pending from earlier tests. page and list find a tab's fragment
 * by the tag the pager's adapter gives it, and paidOrders opens the paid tab from the main frame's
 * Me tab. The tests then click, pull and read columns through the OrderJobs helpers. After any
 * step that sends a request they call await, which runs the main looper until the answer has been
 * drawn.
 */
package com.tortatro.yifengmerchant.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.AppTestSupport.awaitStarted;
import static com.tortatro.yifengmerchant.activity.OrderJobs.click;
import static com.tortatro.yifengmerchant.activity.OrderJobs.clickDialogButton;
import static com.tortatro.yifengmerchant.activity.OrderJobs.clickRow;
import static com.tortatro.yifengmerchant.activity.OrderJobs.column;
import static com.tortatro.yifengmerchant.activity.OrderJobs.dialogMessage;
import static com.tortatro.yifengmerchant.activity.OrderJobs.next;
import static com.tortatro.yifengmerchant.activity.OrderJobs.pull;
import static com.tortatro.yifengmerchant.activity.OrderJobs.row;
import static com.tortatro.yifengmerchant.activity.OrderJobs.rows;
import static com.tortatro.yifengmerchant.activity.OrderJobs.started;
import static com.tortatro.yifengmerchant.activity.OrderJobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.PullToRefreshLayout;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.adapter.NewOrderManagerAdapter;
import com.tortatro.yifengmerchant.dialog.UICallDialog;
import com.tortatro.yifengmerchant.im.activity.MerchantDetailActivity;
import com.tortatro.yifengmerchant.model.OrderInfo;
import com.tortatro.yifengmerchant.model.OrderMaterialInSimpleInfo;
import com.tortatro.yifengmerchant.service.ServiceFactory;
import com.tortatro.yifengmerchant.service.base.BaseListListener;
import com.tortatro.yifengmerchant.stub.BackendServer;
import com.tortatro.yifengmerchant.wallet.activity.DealDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 21-24: orders by status, search, an order's detail and refund, a deal's detail. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderGroupActivityTest {

    /**
     * Must run before anything else in a test: the exact row counts asserted below (10, 11, 2, 1)
     * hold only for the seed, not for a store an earlier test refunded into.
     */
    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
    }

    /**
     * A tab's fragment is found under the pager adapter's tag, "android:switcher:" plus the pager
     * id plus the position. If the pager has not created that page, findFragmentByTag returns null
     * and this throws.
     */
    static View page(MyOrderGroupActivity group, int position) {
        Fragment f = group.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + position);
        return f.getView();
    }

    /**
     * Positions used here: 0 holds the unpaid orders, 1 the paid, 3 the refunded, as the status
     * columns asserted in the tests show.
     */
    static ListView list(MyOrderGroupActivity group, int position) {
        return (ListView) page(group, position).findViewById(R.id.groupon_list);
    }

    /** The paid tab, opened from the Me tab's "paid" row. */
    static MyOrderGroupActivity paidOrders(FrameActivity frame) {
        // The Me tab's paid row starts the group screen, and next gives the MyOrderGroupActivity
        // that the click started.
        click(frame.findViewById(R.id.order_paid_field));
        MyOrderGroupActivity group = next(frame, MyOrderGroupActivity.class);
        ListView paid = list(group, 1);
        // The seed has 11 paid orders, so the first page fills to 10 rows. Every caller can then
        // read a full first page.
        await(() -> rows(paid) == 10);
        return group;
    }

    @Test
    public void ordersByStatusRefreshAndLoadMore() {
        MyOrderGroupActivity group = paidOrders(OrderJobs.frame());
        // The paid row opens the group on item 1, the paid tab.
        assertEquals(1, group.getIntent().getIntExtra("currentItem", -1));
        ListView paid = list(group, 1);
        // Rows come newest first, in descending order id.
        assertEquals(Arrays.asList("80013", "80012", "80011"), column(paid, R.id.order_id).subList(0, 3));
        assertTrue(column(paid, R.id.order_status).stream().allMatch("已预订"::equals));

        PullToRefreshLayout pullView = (PullToRefreshLayout) page(group, 1).findViewById(R.id.refresh_view);
        // false pulls up to load the next page, and true pulls down to refresh. The first page has
        // 10 rows and the next adds the eleventh, 80003. A refresh goes back to 10 rows, and a
        // second load-more reaches 11 again, so the refresh reset the paging to the first page.
        pull(pullView, false);
        await(() -> rows(paid) == 11);
        assertEquals("80003", column(paid, R.id.order_id).get(10));
        pull(pullView, true);
        await(() -> rows(paid) == 10);
        pull(pullView, false);
        await(() -> rows(paid) == 11);

        // another tab's next page is its own, not the page the paid tab just loaded
        click(group.findViewById(R.id.tv_tab_2));
        ListView unpaid = list(group, 0);
        assertEquals(Arrays.asList("待支付", "待支付"), column(unpaid, R.id.order_status));
        // The unpaid tab's two rows fit in one page, so its load-more returns nothing. It shows
        // the all-loaded toast and leaves both rows as they were.
        pull((PullToRefreshLayout) page(group, 0).findViewById(R.id.refresh_view), false);
        await(() -> "数据加载完毕".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("80002", "80001"), column(unpaid, R.id.order_id));
        click(group.findViewById(R.id.tv_tab_4));
        ListView refunded = list(group, 3);
        // The seed holds one refunded order, so this tab settles at one row.
        await(() -> rows(refunded) == 1);
        assertEquals("已退单", column(refunded, R.id.order_status).get(0));
    }

    /** With the cache on (an order's materials, pulled up), the same page of another order is that order's own. */
    @Test
    public void cachedPagesOfOneOrderAreNotAnothersMaterials() {
        // The material service needs a logged-in merchant.
        AppTestSupport.loginAsSeedMerchant();
        // Both calls ask for the same page, 0 with size 10. Each returns its own order's first
        // material id only if the cached result is tied to the order id.
        assertEquals("9800131", cachedFirstMaterial("80013"));
        assertEquals("9800121", cachedFirstMaterial("80012"));
    }

    /**
     * Sends a cached material request for the order and collects each list the listener delivers.
     * await idles the main looper until one list has arrived, and the first item's id is returned.
     * If the list is empty, get(0) throws.
     */
    private static String cachedFirstMaterial(String orderId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", orderId);
        final List<List<OrderMaterialInSimpleInfo>> got = new ArrayList<List<OrderMaterialInSimpleInfo>>();
        ServiceFactory.getOrderMaterialService(RuntimeEnvironment.getApplication(), true).getList(params, 0, 10,
                new BaseListListener<OrderMaterialInSimpleInfo>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onList(List<OrderMaterialInSimpleInfo> list, int pageNo) {
                        got.add(list);
                    }
                });
        await(() -> !got.isEmpty());
        return got.get(0).get(0).getId();
    }

    @Test
    public void statusLabelsTheRefundButtonAndTheOrderRowsTab() {
        // One order per status code, all alike except for the status. Any difference in label or
        // button comes from the status alone.
        List<OrderInfo> orders = new ArrayList<OrderInfo>();
        for (String status : new String[]{"1", "2", "3", "4", "5", "6", "9"}) {
            OrderInfo o = new OrderInfo();
            o.setOrderStatus(status);
            o.setBillId("PB1");
            o.setMerchant(new OrderInfo.MerchantEntity());
            orders.add(o);
        }
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new NewOrderManagerAdapter(RuntimeEnvironment.getApplication(), orders, null));
        // Status 9 has no label and shows an empty text.
        assertEquals(Arrays.asList("待支付", "已预订", "已成交", "已取消", "已退单", "退款中", ""), column(list, R.id.order_status));
        for (int i = 0; i < orders.size(); i++) {
            // The refund button shows only for status 2, the second row, and is gone for every
            // other status.
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, row(list, i).findViewById(R.id.refund_btn).getVisibility());
        }

        // the title row opens the first tab with unread orders: the seed's are paid (and unpaid)
        FrameActivity frame = OrderJobs.frame();
        click(frame.findViewById(R.id.order_row));
        // item 1 is the paid tab, where the seed's unread orders are.
        assertEquals(1, OrderJobs.started(frame, MyOrderGroupActivity.class).getIntExtra("currentItem", -1));
    }

    @Test
    public void searchByOrderNumberOrPhoneRefusesAnEmptyQuery() {
        AppTestSupport.loginAsSeedMerchant();
        MyOrderGroupActivity group = OrderJobs.open(MyOrderGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrderGroupActivity.class).putExtra("currentItem", 0));
        click(group.findViewById(R.id.query));
        SearchOrderActivity search = next(group, SearchOrderActivity.class);
        ListView found = (ListView) search.findViewById(R.id.search_list);

        // With the query field empty, the search only shows a toast. lastParams is null because no
        // request reached the search endpoint.
        click(search.findViewById(R.id.go_search));
        assertEquals("请输入您要搜索的订单号或收货人手机号", ShadowToast.getTextOfLatestToast());
        assertNull(BackendServer.lastParams("/material/tuan/searchOrders"));

        ((EditText) search.findViewById(R.id.query)).setText("80013");
        click(search.findViewById(R.id.go_search));
        // Searching by order number matches that one order.
        await(() -> rows(found) == 1);
        assertEquals("已预订", text(row(found, 0), R.id.order_status));
        // A refund started from a search result updates that row's label in place, without a new
        // search.
        click(row(found, 0).findViewById(R.id.refund_btn));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        await(() -> "退订成功".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> text(row(found, 0), R.id.order_status).equals("已退单"));

        ((EditText) search.findViewById(R.id.query)).setText("13500135000");
        click(search.findViewById(R.id.go_search));
        // Searching by phone matches 8 orders. The first row, order 80016, opens that order's
        // transaction page in the web screen.
        await(() -> rows(found) == 8);
        clickRow(found, 0);
        Intent page = started(search, ShowWebUrlActivity.class);
        assertEquals("https://api.merchant-service.example/material/tuan/transDetail?orderId=80016", page.getStringExtra("push_url"));
    }

    @Test
    public void orderDetailCallsTheCustomerAndOpensItsMaterialsAndMerchant() {
        MyOrderGroupActivity group = paidOrders(OrderJobs.frame());
        clickRow(list(group, 1), 0);
        OrderDetailActivity detail = next(group, OrderDetailActivity.class);
        await(() -> text(detail, R.id.order_no).equals("80013"));
        assertEquals("已预订", text(detail, R.id.groupon_status));
        assertEquals("共1件", text(detail, R.id.material_num));
        // Opening the detail sends setRead as 1, which marks the order read.
        assertEquals("1", BackendServer.lastParams("/material/tuan/getOrderDetail").get("setRead"));

        click(detail.findViewById(R.id.contact_phone));
        // The phone field first shows a confirm dialog. Only the confirm button starts the intent,
        // and that intent is ACTION_DIAL, which opens the dialer rather than placing a call.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm));
        Intent dial = awaitStarted(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13600136000"), dial.getData());

        click(detail.findViewById(R.id.order_material_row));
        MyOrderMaterialsActivity materials = next(detail, MyOrderMaterialsActivity.class);
        ListView materialList = (ListView) materials.findViewById(R.id.material_list);
        await(() -> rows(materialList) == 1);
        clickRow(materialList, 0);
        MaterialDetailActivity material = next(materials, MaterialDetailActivity.class);
        // Materials opened from an order's detail are shown read-only.
        assertTrue(material.getIntent().getBooleanExtra("read_only", false));
        // The material detail loads by the material's id, which is sent to getOrderMaterialById
        // once the request goes out.
        await(() -> BackendServer.lastParams("/material/tuan/getOrderMaterialById") != null);
        assertEquals("9800131", BackendServer.lastParams("/material/tuan/getOrderMaterialById").get("id"));

        click(detail.findViewById(R.id.merchant_logo_field));
        MerchantDetailActivity merchant = next(detail, MerchantDetailActivity.class);
        // The merchant detail gets the IM user name built as merchant_ plus the merchant id, the
        // same form storeImSession logs in with.
        assertEquals("merchant_1001", merchant.getIntent().getStringExtra("username"));
    }

    @Test
    public void refundFromTheListShowsTheOrderRefundedAndRefreshesTheUnreadBadge() {
        FrameActivity frame = OrderJobs.frame();
        // The seed has 3 unread orders, shown as the badge.
        assertEquals("3", text(frame, R.id.unread_order_number));
        MyOrderGroupActivity group = paidOrders(frame);
        ListView paid = list(group, 1);
        // The row is found by order id because 80005's position in the list isn't fixed.
        int at = column(paid, R.id.order_id).indexOf("80005");
        View refund = row(paid, at).findViewById(R.id.refund_btn);
        assertEquals(View.VISIBLE, refund.getVisibility());

        click(refund);
        assertEquals("确定退订该订单吗？", dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        await(() -> "退订成功".equals(ShadowToast.getTextOfLatestToast()));
        // 11 paid orders minus the refunded one leave 10, all on the first page, so the reloaded
        // list has 10 rows and no 80005.
        await(() -> !column(paid, R.id.order_id).contains("80005") && rows(paid) == 10);
        // the refunded order is unread again: the list's broadcast reloads the Me tab and its badge
        await(() -> text(frame, R.id.unread_order_number).equals("4"));

        click(group.findViewById(R.id.tv_tab_4));
        ListView refunded = list(group, 3);
        // The seed's one refunded order plus 80005 gives 2 rows. The refund button is gone for
        // 80005 now that its status is refunded.
        await(() -> rows(refunded) == 2);
        int now = column(refunded, R.id.order_id).indexOf("80005");
        assertEquals("已退单", column(refunded, R.id.order_status).get(now));
        assertEquals(View.GONE, row(refunded, now).findViewById(R.id.refund_btn).getVisibility());
    }

    @Test
    public void aRefundAnsweredAfterTheScreenHasClosedIsDropped() {
        FrameActivity frame = OrderJobs.frame();
        click(frame.findViewById(R.id.order_paid_field));
        // The activity is built through a controller so the test can destroy it while the refund
        // request is still out.
        ActivityController<MyOrderGroupActivity> group =
                Robolectric.buildActivity(MyOrderGroupActivity.class, started(frame, MyOrderGroupActivity.class)).setup();
        ListView paid = list(group.get(), 1);
        await(() -> rows(paid) == 10);
        click(row(paid, 0).findViewById(R.id.refund_btn));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The screen is destroyed before the answer arrives. awaitRequests then lets that answer
        // run on the main looper, and any exception raised while handling it for the closed screen
        // would come out of that idle.
        group.pause().stop().destroy();
        AppTestSupport.awaitRequests();
        // The request itself still reached the backend with the first paid order's id.
        assertEquals("80013", BackendServer.lastParams("/material/tuan/markRefund").get("id"));
    }

    @Test
    public void refundFromTheDetailRefreshesTheList() {
        MyOrderGroupActivity group = paidOrders(OrderJobs.frame());
        ListView paid = list(group, 1);
        clickRow(paid, 0);
        OrderDetailActivity detail = next(group, OrderDetailActivity.class);
        await(() -> text(detail, R.id.order_no).equals("80013"));
        click(detail.findViewById(R.id.refund_btn));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        await(() -> "退订成功".equals(ShadowToast.getTextOfLatestToast()));
        // The group screen is still alive behind the detail, and its paid list reloads without the
        // refunded order.
        await(() -> !column(paid, R.id.order_id).contains("80013"));
    }

    @Test
    public void refundsTheServerRefusesShowItsReason() {
        // the merchant's whole balance was withdrawn elsewhere: no deposit can be paid back
        OrderJobs.post("https://api.merchant-wallet.example/wallet/merchant/withdraw", "acctId=1001&amt=5200.00");
        // The withdrawal of 5200.00 empties the seed merchant's whole balance, the same 5200.0 the
        // wallet's withdraw screen shows. A refund then has no money to pay the deposit back from.
        MyOrderGroupActivity group = paidOrders(OrderJobs.frame());
        ListView paid = list(group, 1);
        click(row(paid, 0).findViewById(R.id.refund_btn));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The server's own refusal text is shown in a dialog.
        await(() -> dialogMessage().equals("账户可用余额不足，无法退还定金，请先充值"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Confirming that dialog leaves a UICallDialog as the latest dialog, and the row keeps its
        // paid status.
        assertTrue(ShadowDialog.getLatestDialog() instanceof UICallDialog);
        assertEquals("已预订", column(paid, R.id.order_status).get(0));

        clickRow(paid, 0);
        OrderDetailActivity detail = next(group, OrderDetailActivity.class);
        await(() -> text(detail, R.id.order_no).equals("80013"));
        click(detail.findViewById(R.id.refund_btn));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // From the detail, the same refusal ends in a failure toast, and the detail's status label
        // does not change.
        await(() -> "退订失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已预订", text(detail, R.id.groupon_status));
    }

    @Test
    public void anOrderWithoutABillOpensItsDealDetail() {
        MyOrderGroupActivity group = paidOrders(OrderJobs.frame());
        // The second paid row, order 80012, has no bill, so it opens the deal detail with the
        // order id as order_id instead of the order detail.
        clickRow(list(group, 1), 1);
        DealDetailActivity deal = next(group, DealDetailActivity.class);
        assertEquals("80012", deal.getIntent().getStringExtra("order_id"));
        await(() -> text(deal, R.id.order_no).equals("80012"));
        assertEquals("待成交", text(deal, R.id.order_status));
        assertEquals("李女士", text(deal, R.id.contact_name));
        assertEquals("￥ 250.00", text(deal, R.id.totle_price));
        assertEquals("2024-07-12", text(deal, R.id.deleveryTime));

        click(deal.findViewById(R.id.phone_num));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm));
        // As on the order detail, the phone field dials only after its confirm dialog.
        assertEquals(Uri.parse("tel:13500135000"), awaitStarted(deal).getData());
        click(deal.findViewById(R.id.merchant_logo_field));
        assertEquals("merchant_1001", next(deal, MerchantDetailActivity.class).getIntent().getStringExtra("username"));
    }
}
