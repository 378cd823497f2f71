/*
 * Tests the single-brand screen, started directly with the id, name and logo extras it reads,
 * against a fresh backend with the seed merchant logged in. The rename goes through the input
 * popover, whose result is handed back by hand. The logo change goes through a gallery pick and a
 * crop, whose results are faked. Deleting finishes the screen. Each change is checked in the
 * backend, with brand201 reading the first brand returned by searchBrands.
 */
package com.tortatro.yifengmerchant.activity.myself;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.awaitFinish;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.call;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.clickAndOpen;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.merchant;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.returnResult;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.SimpleInputPopoverActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

/** Job 10 (host): one brand's name, logo and delete, started with the extras BrandActivity reads. */
@RunWith(RobolectricTestRunner.class)
public class BrandActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        AppTestSupport.loginAsSeedMerchant();
    }

    /**
     * An empty keyword with index 0 and page size 1 returns one brand, the first one in the
     * result's brands array. The test relies on that brand being 201.
     */
    private static JSONObject brand201() throws Exception {
        return call("/material/merchant/searchBrands", "keyword", "", "fromIndex", "0", "pageSize", "1")
                .getJSONObject("result").getJSONArray("brands").getJSONObject(0);
    }

    @Test
    public void aBrandIsRenamedGivenALogoAndDeleted() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BrandActivity.class).putExtra("id", "201")
                .putExtra("name", "圣象").putExtra("logo", "https://api.merchant-service.example/img/brand/201.png");
        // A non-null resolve shows that the activity is declared, so a real start with this intent
        // would find it.
        assertNotNull("declared", RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(start, 0));
        BrandActivity brand = Robolectric.buildActivity(BrandActivity.class, start).setup().get();
        assertEquals("圣象", text(brand, R.id.name));

        SimpleInputPopoverActivity pop = clickAndOpen(brand, brand.findViewById(R.id.name_row), SimpleInputPopoverActivity.class);
        ((EditText) pop.findViewById(R.id.input_text)).setText("圣象木业");
        pop.findViewById(R.id.confirm).performClick();
        awaitFinish(pop);
        // Activities built one by one do not pass results to each other, so the popover's result
        // is handed to the brand screen here.
        returnResult(brand, pop);
        assertEquals("圣象木业", text(brand, R.id.name));
        // The new name must reach the backend, not just the screen.
        assertEquals("圣象木业", brand201().getString("name"));

        brand.findViewById(R.id.logo_row).performClick();
        // The logo row opens a popup, and its photo entry starts a gallery pick for a result.
        shadowOf(brand.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(brand).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // A faked picked-image URI makes the screen start a crop on it for a result.
        shadowOf(brand).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        ShadowActivity.IntentForResult crop = shadowOf(brand).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop result carries a 320×320 bitmap under "data", which the screen then uploads.
        shadowOf(brand).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
        // The upload and the save are asynchronous, so the backend is polled until the brand's
        // logo path contains the upload folder, which the starting logo does not.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return brand201().getString("logo").contains("/img/upload/");
            }
        });

        // Deleting finishes the screen and leaves merchant 1001 with only brand "202".
        brand.findViewById(R.id.del_btn).performClick();
        awaitFinish(brand);
        assertEquals(1, merchant("1001").getJSONArray("brands").length());
        assertEquals("202", merchant("1001").getJSONArray("brands").getJSONObject(0).getString("id"));
    }
}
