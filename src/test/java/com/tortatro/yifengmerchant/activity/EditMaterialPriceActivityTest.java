/*
 * Tests the material price editor under Robolectric. Each test starts the editor with an intent
 * that carries the current price, the 现价 (`originPrice`) and the unit. It then types into the
 * three inputs, taps confirm and reads the latest toast. A refused input is recognised by three
 * things: its toast text, the screen staying open, and no update request reaching the stub
 * backend. An accepted input is recognised by the result intent handed back and by the material
 * the backend now stores.
 */
package com.tortatro.yifengmerchant.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.MaterialsTestSupport;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The price rules of job 17: both prices and a unit, whole numbers without a leading 0, 惊爆价 not above 现价. */
@RunWith(RobolectricTestRunner.class)
public class EditMaterialPriceActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, ahead of the login. Otherwise an update request or changed
        // material from an earlier test could still be visible to `lastParams` and
        // `storedMaterial`.
        AppTestSupport.freshBackend();
        MaterialsTestSupport.loginAs("1001", "13800138000", "2");
    }

    /** As the material screen opens it for a material priced "238元/平米", "298元/平米". */
    private static EditMaterialPriceActivity priceOf(String id) {
        // The `id` extra picks which stored material the update is for. Both tests use 1101, and
        // the second test also uses 9999, which the store answers with a failure.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditMaterialPriceActivity.class)
                .putExtra("url", "https://api.merchant-service.example/material/main/updateMaterial").putExtra("id", id)
                .putExtra("price", "238").putExtra("originPrice", "298").putExtra("unit", "平米");
        // `setup()` takes the activity through create, start and resume, so the inputs and the
        // confirm button exist before anything is typed.
        return Robolectric.buildActivity(EditMaterialPriceActivity.class, intent).setup().get();
    }

    /**
     * Overwrites all three fields on every call, so each call in a row checks exactly the values
     * passed to it. The return is the newest toast of the app; if a call shows none, the previous
     * call's text comes back.
     */
    private static String confirmWith(Activity a, String price, String originPrice, String unit) {
        ((EditText) a.findViewById(R.id.price_input)).setText(price);
        ((EditText) a.findViewById(R.id.origin_price_input)).setText(originPrice);
        ((EditText) a.findViewById(R.id.unit_input)).setText(unit);
        a.findViewById(R.id.confirm).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void refusedPrices() {
        EditMaterialPriceActivity a = priceOf("1101");
        // A single space counts as a missing 惊爆价, so the input is judged after surrounding blanks
        // are removed.
        assertEquals("请输入惊爆价", confirmWith(a, " ", "298", "平米"));
        assertEquals("请输入现价", confirmWith(a, "238", "", "平米"));
        assertEquals("请输入单位", confirmWith(a, "238", "298", ""));
        // 六个字的单位 has six characters, one more than the five the unit may have.
        assertEquals("单位最多为5位数，请重新输入", confirmWith(a, "238", "298", "六个字的单位"));
        // "0" and "0298" give the same message: zero and a leading zero are both refused as a unit
        // price.
        assertEquals("请输入正确的单价", confirmWith(a, "0", "298", "平米"));
        assertEquals("请输入正确的单价", confirmWith(a, "238", "0298", "平米"));
        // Ten digits, one more than the nine allowed.
        assertEquals("价格最多9位数，请重新输入", confirmWith(a, "238", "1234567890", "平米"));
        // 299 against 298: the only case here refused because of how the two prices compare.
        assertEquals("商品惊爆价不可大于现价", confirmWith(a, "299", "298", "平米"));
        // All eight refusals ran on the same screen, and none of them closed it or sent an update.
        assertFalse(a.isFinishing());
        assertNull(BackendServer.lastParams("/material/main/updateMaterial"));
    }

    @Test
    public void equalPricesAreStoredWithTheUnitAndAStoreRefusalKeepsTheScreen() {
        EditMaterialPriceActivity a = priceOf("1101");
        confirmWith(a, "300", "300", "块");
        // The store's answer comes back asynchronously, so the test polls until the screen
        // finishes.
        await(a::isFinishing);
        // Equal prices pass. The result text is "惊爆价:" and "现价:", each followed by the number,
        // "元/" and the unit.
        assertEquals("惊爆价:300元/块 现价:300元/块", shadowOf(a).getResultIntent().getStringExtra("result"));
        // The backend stores the price joined with its unit, e.g. 300 and 块 become "300元/块".
        assertEquals("300元/块", MaterialsTestSupport.storedMaterial("1101").get("originPrice").getAsString());

        // A material the store does not know: it says so and the screen stays.
        final EditMaterialPriceActivity b = priceOf("9999");
        confirmWith(b, "200", "300", "平米");
        // The refusal also arrives asynchronously, so the test polls for its toast before checking
        // that the screen is still open.
        await(() -> "更新价格失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(b.isFinishing());
    }
}
