/*
 * Walks the wallet home of the seeded merchant against a fake backend and checks each screen it
 * opens. The home shows the available, held and total amounts. Its entries open the income and
 * expense records, the held orders, bank cards, withdrawal and a FAQ page, and one grid cell opens
 * a UICallDialog. Rows in the two lists open either order detail or deal detail, depending on the
 * record. A merchant without cards is stopped at withdrawal and at the card cell. Recharge is
 * checked on its own: it needs an amount before it shows its detail.
 */
package com.tortatro.yifengmerchant.wallet.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.AppTestSupport.awaitStarted;
import static com.tortatro.yifengmerchant.activity.OrderJobs.click;
import static com.tortatro.yifengmerchant.activity.OrderJobs.clickDialogButton;
import static com.tortatro.yifengmerchant.activity.OrderJobs.clickRow;
import static com.tortatro.yifengmerchant.activity.OrderJobs.next;
import static com.tortatro.yifengmerchant.activity.OrderJobs.open;
import static com.tortatro.yifengmerchant.activity.OrderJobs.rows;
import static com.tortatro.yifengmerchant.activity.OrderJobs.started;
import static com.tortatro.yifengmerchant.activity.OrderJobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.OrderDetailActivity;
import com.tortatro.yifengmerchant.activity.ShowWebUrlActivity;
import com.tortatro.yifengmerchant.dialog.UICallDialog;
import com.tortatro.yifengmerchant.stub.BackendServer;
import com.tortatro.yifengmerchant.utils.AuthUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 27 (host): the wallet home, its records, held money, bank cards, FAQ and recharge. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        AppTestSupport.loginAsSeedMerchant();
    }

    /**
     * performItemClick needs a row view, so the adapter builds one for that position, and the
     * position is also passed as the id. The main looper is then idled so the click's follow-up
     * work has run before the caller checks anything.
     */
    static void clickItem(Activity screen, int id, int position) {
        AdapterView<?> grid = (AdapterView<?>) screen.findViewById(id);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void walletHomeShowsBalancesAndOpensRecordsHeldMoneyCardsWithdrawAndFaq() {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        await(() -> text(wallet, R.id.available_balance).equals("5200.00"));
        // The total is the sum of the other two amounts: 5200.00 available plus 1050.00 held gives
        // 6250.00.
        assertEquals("1050.00", text(wallet, R.id.in_custdoy));
        assertEquals("6250.00", text(wallet, R.id.totle_asset));

        click(wallet.findViewById(R.id.availableBalance_laout));
        IncomeAndOutDetailActivity records = next(wallet, IncomeAndOutDetailActivity.class);
        ListView recordList = (ListView) records.findViewById(R.id.record_listview);
        await(() -> rows(recordList) == 10);
        // In the records list, row 0 opens order detail with both an id and a code, and row 1
        // opens deal detail with an order_id. So the kind of record chooses the screen.
        clickRow(recordList, 0);
        Intent order = started(records, OrderDetailActivity.class);
        assertEquals("80014", order.getStringExtra("id"));
        assertEquals("484001", order.getStringExtra("code"));
        clickRow(recordList, 1);
        assertEquals("80013", started(records, DealDetailActivity.class).getStringExtra("order_id"));
        // Opening the filter and picking the outgoing option reloads the list from the server with
        // type outcome, leaving 3 rows instead of 10.
        click(records.findViewById(R.id.spinner_layout));
        click(records.findViewById(R.id.out_layout));
        await(() -> rows(recordList) == 3);
        assertEquals("outcome", BackendServer.lastParams("/wallet/merchant/getTransRecordList").get("type"));

        click(wallet.findViewById(R.id.inCustdoy_layout));
        InCustdoyActivity held = next(wallet, InCustdoyActivity.class);
        ListView heldList = (ListView) held.findViewById(R.id.order_listview);
        await(() -> rows(heldList) == 3);
        // In the held list, row 1 goes to deal detail and row 0 to order detail, the reverse of
        // the records list.
        clickRow(heldList, 1);
        assertEquals("80004", started(held, DealDetailActivity.class).getStringExtra("order_id"));
        clickRow(heldList, 0);
        assertEquals("80005", started(held, OrderDetailActivity.class).getStringExtra("id"));

        // Grid cells used below: 1 shows a UICallDialog, 2 opens withdrawal, 3 opens bank cards
        // and 4 opens the FAQ page.
        clickItem(wallet, R.id.wallet_grid, 3);
        MyBankCardActivity cards = next(wallet, MyBankCardActivity.class);
        assertEquals(1, rows((ListView) cards.findViewById(R.id.bank_card_listview)));
        click(cards.findViewById(R.id.service));
        // Confirming the service dialog must start an activity whose data is the service phone
        // number.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse("tel:400-000-0000"), awaitStarted(cards).getData());

        clickItem(wallet, R.id.wallet_grid, 2);
        next(wallet, BalanceCashOutActivity.class);
        clickItem(wallet, R.id.wallet_grid, 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UICallDialog);
        clickItem(wallet, R.id.wallet_grid, 4);
        Intent faq = started(wallet, ShowWebUrlActivity.class);
        // The FAQ page gets its address in push_url and its right-side title in push_title_right.
        assertEquals("https://api.merchant-wallet.example/wallet/merchant/faq", faq.getStringExtra("push_url"));
        assertEquals("客服", faq.getStringExtra("push_title_right"));
    }

    @Test
    public void aWalletWithoutCardsAsksToBindOneFirst() {
        // User 1002 has a zero balance and no bank card, so the same cells behave differently
        // here.
        AuthUtil.storeUserId(RuntimeEnvironment.getApplication(), "1002");
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        await(() -> text(wallet, R.id.available_balance).equals("0.00"));
        // Withdrawal now shows a UICallDialog instead of opening, and the bank card cell starts
        // nothing at all.
        clickItem(wallet, R.id.wallet_grid, 2);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UICallDialog);
        clickItem(wallet, R.id.wallet_grid, 3);
        assertNull(shadowOf(wallet).getNextStartedActivity());
    }

    @Test
    public void rechargeNeedsAnAmountThenShowsItsDetail() {
        AccountRechargeActivity recharge = open(AccountRechargeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountRechargeActivity.class));
        // With no amount the recharge is refused by a toast. Once 100 is typed and Alipay is
        // chosen, the same button opens the recharge detail.
        click(recharge.findViewById(R.id.sure));
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        ((EditText) recharge.findViewById(R.id.input_num)).setText("100");
        click(recharge.findViewById(R.id.alipay_layout));
        assertTrue(((CheckBox) recharge.findViewById(R.id.alipay_select)).isChecked());
        click(recharge.findViewById(R.id.sure));
        next(recharge, AccountRechargeDetailActivity.class);
    }
}
