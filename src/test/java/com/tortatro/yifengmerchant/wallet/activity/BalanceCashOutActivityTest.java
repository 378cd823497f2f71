/*
 * Exercises the withdrawal screen's amount rules against a fake backend, for the seeded merchant
 * whose available balance shows as 5200.0. The amount field rewrites what is typed. An amount over
 * the balance, or an empty one, is refused by the button label and a toast without any call to the
 * server. A zero amount passes these local checks and is refused with a later toast. A second case
 * shows that a merchant with no wallet has every amount refused as over the limit.
 */
package com.tortatro.yifengmerchant.wallet.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.activity.OrderJobs.click;
import static com.tortatro.yifengmerchant.activity.OrderJobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.stub.BackendServer;
import com.tortatro.yifengmerchant.utils.AuthUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The withdrawal amount rules the web wallet's withdraw screen applies, and what the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class BalanceCashOutActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        AppTestSupport.loginAsSeedMerchant();
    }

    @Test
    public void amountRules() {
        BalanceCashOutActivity out = Robolectric.buildActivity(BalanceCashOutActivity.class).setup().get();
        await(() -> text(out, R.id.textNum).equals("5200.0"));
        EditText amount = (EditText) out.findViewById(R.id.input_num);

        // Typed text is rewritten: a bare point becomes 0., a zero followed by a digit is cut to
        // 0, and extra decimals are dropped, so 12.345 becomes 12.34.
        amount.setText(".");
        assertEquals("0.", amount.getText().toString());
        amount.setText("05");
        assertEquals("0", amount.getText().toString());
        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());

        // One cent over the 5200.0 balance turns the button text into the over-limit message
        // (转出金额超限), and a tap shows it again as a toast.
        amount.setText("5200.01");
        assertEquals("转出金额超限", text(out, R.id.sure));
        click(out.findViewById(R.id.sure));
        assertEquals("转出金额超限", ShadowToast.getTextOfLatestToast());
        amount.setText("");
        // Clearing the field restores the normal confirm label. A tap then asks for an amount
        // instead.
        assertEquals("确认提现", text(out, R.id.sure));
        click(out.findViewById(R.id.sure));
        assertEquals("请输入转出金额", ShadowToast.getTextOfLatestToast());
        // Neither refused tap may have reached the withdraw endpoint.
        assertNull(BackendServer.lastParams("/wallet/merchant/withdraw"));

        // Zero passes the local checks, so its refusal toast arrives later, hence the await. No
        // next screen may open.
        amount.setText("0");
        click(out.findViewById(R.id.sure));
        await(() -> "请输入正确的提现金额".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(out).getNextStartedActivity());
    }

    /** Until the wallet has loaded (here it never does: the merchant has none), no amount can be withdrawn. */
    @Test
    public void withNoWalletLoadedEveryAmountIsRefused() {
        // The wallet never loads for user 1009, so even an amount of 1 counts as over the limit.
        AuthUtil.storeUserId(RuntimeEnvironment.getApplication(), "1009");
        BalanceCashOutActivity out = Robolectric.buildActivity(BalanceCashOutActivity.class).setup().get();
        ((EditText) out.findViewById(R.id.input_num)).setText("1");
        assertEquals("转出金额超限", text(out, R.id.sure));
        click(out.findViewById(R.id.sure));
        assertEquals("转出金额超限", ShadowToast.getTextOfLatestToast());
        assertNull(BackendServer.lastParams("/wallet/merchant/withdraw"));
    }
}
