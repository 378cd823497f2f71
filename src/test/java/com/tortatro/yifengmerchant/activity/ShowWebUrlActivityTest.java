/*
 * Robolectric tests for the web screen and its page bridge, the native side the page's script
 * calls. Through the bridge they cover giving out login info, asking for a native login, paying a
 * bill through the YeePay screen, withdrawing, opening order pages and handling load errors. inner
 * reaches the platform WebView inside the X5 view, so its shadow can report loaded URLs, the page
 * client and registered script interfaces. The tests call page callbacks such as onPageStarted and
 * onPageFinished on that client directly. They also run the bridge's methods by hand, as the
 * page's script would, then check the screens started and the requests BackendServer recorded.
 */
package com.tortatro.yifengmerchant.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.activity.OrderJobs.click;
import static com.tortatro.yifengmerchant.activity.OrderJobs.next;
import static com.tortatro.yifengmerchant.activity.OrderJobs.open;
import static com.tortatro.yifengmerchant.activity.OrderJobs.row;
import static com.tortatro.yifengmerchant.activity.OrderJobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.stub.BackendServer;
import com.tortatro.yifengmerchant.wallet.activity.BalanceCashOutActivity;
import com.tortatro.yifengmerchant.wallet.activity.OutCashDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

/** Jobs 26 and 41: the web wallet and its page bridge (login, pay a bill, withdraw), order pages, errors. */
@RunWith(RobolectricTestRunner.class)
public class ShowWebUrlActivityTest {
    /**
     * The seed merchant's wallet home, loaded both by walletPage and by the Me tab's wallet row.
     */
    static final String WALLET_URL = "https://api.merchant-wallet.example/wallet/merchant/home?merId=1001";

    /**
     * Resets the backend to its seed before each test, so the balance starts at 5200.0 and bill
     * B9001 is unpaid.
     */
    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
    }

    /** The android.webkit.WebView inside the X5 stand-in. */
    static WebView inner(Activity screen, int id) {
        // The platform WebView is the first child of the view with that id. It is the view whose
        // shadow records loads, clients and script interfaces.
        return (WebView) ((ViewGroup) screen.findViewById(id)).getChildAt(0);
    }

    /** What the page's script reaches as window.threespaceweb. */
    static ShowWebUrlActivity.JSInterFace bridge(ShowWebUrlActivity web) {
        // The interface is read back under the name the page's script uses, so a test can call its
        // methods as the page would.
        return (ShowWebUrlActivity.JSInterFace) shadowOf(inner(web, R.id.material_detail)).getJavascriptInterface("threespaceweb");
    }

    static ShowWebUrlActivity walletPage() {
        // The merchant is logged in before the page opens, so bridge calls that need the merchant
        // id can read it.
        AppTestSupport.loginAsSeedMerchant();
        return open(ShowWebUrlActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShowWebUrlActivity.class)
                .putExtra("push_url", WALLET_URL));
    }

    /** The phone's Wi-Fi address and phone state, which the YeePay screen sends along. */
    static YiBaoPayBillActivity yiBao(Intent intent) throws Exception {
        // The Wi-Fi address and the phone-state permission are set before the screen opens, so it
        // can read them when it builds its pay request. The address comes back as userip in the
        // goyeepay request.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return open(YiBaoPayBillActivity.class, intent);
    }

    @Test
    public void walletFromTheMeTabGivesLoginInfoAsksForLoginAndPaysABill() throws Exception {
        FrameActivity frame = OrderJobs.frame();
        click(frame.findViewById(R.id.wallet_row));
        ShowWebUrlActivity web = next(frame, ShowWebUrlActivity.class);
        WebView page = inner(web, R.id.material_detail);
        assertEquals(WALLET_URL, shadowOf(page).getLastLoadedUrl());
        ShowWebUrlActivity.JSInterFace bridge = bridge(web);
        // Which page is current decides whether the bridge gives out login info. This sets it to
        // the wallet's own URL.
        shadowOf(page).getWebViewClient().onPageStarted(page, WALLET_URL, null);

        bridge.setTitle("我的钱包");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的钱包", text(web, R.id.push_web_title));
        // Nothing is logged in yet, so the bridge has no login info.
        assertNull(bridge.getLoginUserInfo());
        bridge.goNativeLogin("wallet");
        ShadowActivity.IntentForResult asked = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals("wallet", asked.intent.getStringExtra("extra_data"));
        // Cleared so that later checks of started activities don't see this login intent again.
        shadowOf(web).clearNextStartedActivities();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
        // The calling activity is set so the login finishes with a result for the web screen
        // instead of starting a new frame.
        shadowOf(login).setCallingActivity(web.getComponentName());
        LoginActivityTest.logIn(login, "13800138000");
        await(login::isFinishing);
        // back to the page, with no second frame
        assertNull(shadowOf(login).getNextStartedActivity());
        shadowOf(web).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // A result from the login reloads the page once.
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertTrue(bridge.getLoginUserInfo().contains("1001"));
        // a link followed to another site's page: that page doesn't get the login
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://www.example.com/", null);
        assertNull(bridge.getLoginUserInfo());

        // The bill id is taken from the JSON argument and passed on as bill_id.
        bridge.gotoRechargeForAndroid("{\"id\":\"B9001\"}");
        ShadowActivity.IntentForResult payFor = shadowOf(web).getNextStartedActivityForResult();
        assertEquals("B9001", payFor.intent.getStringExtra("bill_id"));
        PayForMoneyManagerActivity pay = open(PayForMoneyManagerActivity.class, payFor.intent);
        // The bill's name and amount come from the backend for B9001.
        await(() -> text(pay, R.id.pay_name).equals("平台服务费（2024年6月）"));
        assertEquals("￥300.00", text(pay, R.id.pay_money_value));

        click(pay.findViewById(R.id.pay_atonce));
        Intent yiBaoIntent = OrderJobs.started(pay, YiBaoPayBillActivity.class);
        assertEquals("B9001", yiBaoIntent.getStringExtra("product_billid"));
        YiBaoPayBillActivity yiBao = yiBao(yiBaoIntent);
        WebView cashier = (WebView) yiBao.findViewById(R.id.panoramic);
        await(() -> "https://api.merchant-service.example/order/paymb/cashier?billId=B9001".equals(shadowOf(cashier).getLastLoadedUrl()));
        // The goyeepay request carries the Wi-Fi address set in yiBao as userip.
        assertEquals("192.168.1.23", BackendServer.lastParams("/order/paymb/goyeepay").get("userip"));

        // the provider took the money (the stand-in's cashier never does) and sends the page on
        BackendServer.markBillPaid("B9001");
        // The success URL finishes both the YeePay screen and the pay screen, and the pay screen
        // ends with RESULT_OK.
        shadowOf(cashier).getWebViewClient().onPageFinished(cashier, "vpn://yeepay/success");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(yiBao.isFinishing());
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());

        YiBaoPayBillActivity again = yiBao(yiBaoIntent);
        // Opening the YeePay screen again for a paid bill shows the already-paid toast, and the
        // screen finishes.
        await(() -> "该账单已支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.isFinishing());
    }

    @Test
    public void withdrawFromTheWalletPageLowersTheBalance() {
        ShowWebUrlActivity web = walletPage();
        // gotoWithDraw opens the withdraw screen, which loads the balance and bound card from the
        // backend.
        bridge(web).gotoWithDraw("");
        BalanceCashOutActivity out = next(web, BalanceCashOutActivity.class);
        await(() -> text(out, R.id.textNum).equals("5200.0"));
        assertEquals("中国工商银行", text(out, R.id.bank_name));
        assertEquals("尾号6222储蓄卡", text(out, R.id.bank_tailnum));

        ((EditText) out.findViewById(R.id.input_num)).setText("200.5");
        assertEquals("确认转出", text(out, R.id.sure));
        click(out.findViewById(R.id.sure));
        OutCashDetailActivity done = next(out, OutCashDetailActivity.class);
        // Confirming opens the withdrawal detail and finishes the withdraw screen.
        assertTrue(out.isFinishing());
        assertEquals("￥200.5", text(done, R.id.out_cash_num));
        assertEquals("尾号6222储蓄卡", text(done, R.id.bank_tailnum));

        bridge(web).gotoWithDraw("");
        BalanceCashOutActivity after = next(web, BalanceCashOutActivity.class);
        // 5200.0 minus the 200.5 withdrawn is 4999.5, read anew by a second withdraw screen.
        await(() -> text(after, R.id.textNum).equals("4999.5"));
    }

    @Test
    public void orderPagesOpenFromTheRowAndErrorsShowTheErrorPage() {
        AppTestSupport.loginAsSeedMerchant();
        MyOrderGroupActivity group = open(MyOrderGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrderGroupActivity.class).putExtra("currentItem", 1));
        ListView paid = MyOrderGroupActivityTest.list(group, 1);
        await(() -> OrderJobs.rows(paid) == 10);
        // The row's deposit area opens the order's transaction page, here for order 80013, the
        // first paid row.
        click(row(paid, 0).findViewById(R.id.dingjin_layout));
        ShowWebUrlActivity web = next(group, ShowWebUrlActivity.class);
        WebView page = inner(web, R.id.material_detail);
        assertEquals("https://api.merchant-service.example/material/tuan/transDetail?orderId=80013", shadowOf(page).getLastLoadedUrl());
        ViewGroup content = (ViewGroup) web.findViewById(R.id.view_content);
        assertTrue(content.getChildAt(0) instanceof com.tencent.smtt.sdk.WebView);

        // After a load error, the content keeps one child, and that child is no longer the X5 web
        // view.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", shadowOf(page).getLastLoadedUrl());
        assertEquals(1, content.getChildCount());
        assertTrue(!(content.getChildAt(0) instanceof com.tencent.smtt.sdk.WebView));
    }
}
