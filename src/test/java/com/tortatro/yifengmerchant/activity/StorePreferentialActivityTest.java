/*
 * Drives the shop-discount screen against the stubbed backend, with a fresh backend and the seed
 * merchant logged in before each test. The Me tab's discounts row is clicked to capture the intent
 * it sends, and the discount screen is built from that intent. A deposit below 100 is submitted
 * first, then a valid one. The saved values are checked in the stored merchant record and again
 * through the row's next intent, which proves the Me tab reloaded.
 */
package com.tortatro.yifengmerchant.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.awaitFinish;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.merchant;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.fragment.MeFragmentTest;
import com.tortatro.yifengmerchant.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Job 13: the shop's deposit discount and other discount, from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class StorePreferentialActivityTest {

    @Before
    public void setUp() {
        // The backend is reset before login so that the session and the merchant record come from
        // the fresh seed data and not from an earlier test.
        AppTestSupport.freshBackend();
        AppTestSupport.loginAsSeedMerchant();
    }

    /** Clicks the Me tab's discounts row once the merchant has loaded with that deposit; returns the intent sent. */
    private static Intent discountsRow(final FrameActivity frame, final View tab, final String deposit) {
        // The row is clicked again on every try, and a null result is returned while the deposit
        // extra differs from the expected one, so the wait lasts until the merchant data behind
        // the tab holds that deposit. After saving "500", an intent that still carries "200" is
        // skipped.
        return await(new Callable<Intent>() {
            @Override
            public Intent call() {
                tab.findViewById(R.id.store_preferential_field).performClick();
                Intent sent = shadowOf(frame).getNextStartedActivity();
                return deposit.equals(sent.getStringExtra("edtDepositText")) ? sent : null;
            }
        });
    }

    @Test
    public void anAmountUnder100IsRefusedAndAValidOneIsSaved() throws Exception {
        FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
        View tab = MeFragmentTest.meTab(frame);
        // The seed merchant's deposit is "200", so this call waits for the tab's first load.
        Intent sent = discountsRow(frame, tab, "200");
        StorePreferentialActivity discounts = Robolectric.buildActivity(StorePreferentialActivity.class, sent).setup().get();
        assertEquals("200", text(discounts, R.id.edt_deposit));
        assertEquals("满5000元送踢脚线", text(discounts, R.id.edt_preferential));
        assertEquals("100", text(discounts, R.id.pre_discount));

        ((EditText) discounts.findViewById(R.id.edt_deposit)).setText("99");
        // "99" is the highest whole amount under 100, so this is the boundary case for the
        // refusal.
        discounts.findViewById(R.id.complete).performClick();
        assertEquals("请输入正确的金额，避免给您造成损失!", ShadowToast.getTextOfLatestToast());
        // A refused amount leaves the screen open, and no updateMerchant request is sent, so the
        // stub has no params recorded for that path.
        assertFalse(discounts.isFinishing());
        assertNull(BackendServer.lastParams("/material/merchant/updateMerchant"));

        ((EditText) discounts.findViewById(R.id.edt_deposit)).setText("500");
        ((EditText) discounts.findViewById(R.id.edt_preferential)).setText("满8000元送地脚线");
        discounts.findViewById(R.id.complete).performClick();
        // Saving is asynchronous, so the test waits for the screen to finish before reading the
        // toast and the stored record.
        awaitFinish(discounts);
        assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
        // The deposit field is stored as the merchant's discount, and the other-discount text is
        // stored as otherDiscount.
        assertEquals("500", merchant("1001").getString("discount"));
        assertEquals("满8000元送地脚线", merchant("1001").getString("otherDiscount"));
        // This call succeeds only after the tab has reloaded and its row sends the new deposit
        // "500", so its other-discount extra must also be the saved text.
        assertEquals("the Me tab reloads", "满8000元送地脚线", discountsRow(frame, tab, "500").getStringExtra("edtPreferentealText"));
    }
}
