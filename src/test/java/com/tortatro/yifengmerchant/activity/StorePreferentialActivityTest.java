package com.tortatro.yifengmerchant.activity;

import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.awaitFinish;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.merchant;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 13: the shop's deposit discount and other discount. */
@RunWith(RobolectricTestRunner.class)
public class StorePreferentialActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        AppTestSupport.loginAsSeedMerchant();
    }

    @Test
    public void anAmountUnder100IsRefusedAndAValidOneIsSaved() throws Exception {
        Intent fromMeTab = new Intent(RuntimeEnvironment.getApplication(), StorePreferentialActivity.class)
                .putExtra("preDiscount", "100").putExtra("edtDepositText", "200").putExtra("edtPreferentealText", "满5000元送踢脚线");
        StorePreferentialActivity discounts = Robolectric.buildActivity(StorePreferentialActivity.class, fromMeTab).setup().get();
        assertEquals("200", text(discounts, R.id.edt_deposit));
        assertEquals("100", text(discounts, R.id.pre_discount));

        ((EditText) discounts.findViewById(R.id.edt_deposit)).setText("99");
        discounts.findViewById(R.id.complete).performClick();
        assertEquals("请输入正确的金额，避免给您造成损失!", ShadowToast.getTextOfLatestToast());
        assertFalse(discounts.isFinishing());
        assertNull(BackendServer.lastParams("/material/merchant/updateMerchant"));

        ((EditText) discounts.findViewById(R.id.edt_deposit)).setText("500");
        ((EditText) discounts.findViewById(R.id.edt_preferential)).setText("满8000元送地脚线");
        discounts.findViewById(R.id.complete).performClick();
        awaitFinish(discounts);
        assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("500", merchant("1001").getString("discount"));
        assertEquals("满8000元送地脚线", merchant("1001").getString("otherDiscount"));
    }
}
