/*
 * Drives the merchant brand screens against a backend that is reset before every test. The
 * profile's brand row starts the brand list, the list's add button starts the search screen, and
 * the picked brand is handed back through returnResult. After each change the test polls merchant
 * 1002's brands array in the backend until it has the expected length. It then goes back and waits
 * for the profile's brand count to match. The second test checks a search with no hits, then logs
 * in as the seed merchant and checks that the add and delete controls are hidden.
 */
package com.tortatro.yifengmerchant.activity.myself;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.AppTestSupport.texts;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.awaitFinish;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.awaitRows;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.awaitText;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.awaitVisible;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.clickAndOpen;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.merchant;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.openProfile;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.returnResult;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.MyselfInfoActivity;
import com.tortatro.yifengmerchant.activity.ProfileTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Job 10: the merchant's brands: list, search and add, delete. */
@RunWith(RobolectricTestRunner.class)
public class MyBrandsActivityTest {

    /**
     * Each test starts from a fresh backend, so merchant 1002 has no brands when the first test
     * begins, and brands added there never reach the other test.
     */
    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
    }

    /**
     * Opens the brand list as a user would, but the click only records the started intent on the
     * profile's shadow. The activity is therefore built from that intent and taken through its
     * lifecycle with setup().
     */
    private static MyBrandsActivity openBrands(MyselfInfoActivity info) {
        info.findViewById(R.id.brand_row).performClick();
        Intent sent = shadowOf(info).getNextStartedActivity();
        return Robolectric.buildActivity(MyBrandsActivity.class, sent).setup().get();
    }

    /**
     * Polls rather than reading once, so that a check made right after a click waits until the
     * backend record of merchant 1002 holds exactly n brands.
     */
    private static void awaitBrandCount(final int n) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return merchant("1002").getJSONArray("brands").length() == n;
            }
        });
    }

    /**
     * Adds one brand through search and removes it again, checking the screen, the backend and the
     * profile's count after each step.
     */
    @Test
    public void aBrandIsFoundAddedListedAndDeleted() {
        ProfileTestSupport.loginAsUncertifiedMerchant();
        MyselfInfoActivity info = openProfile();
        MyBrandsActivity brands = openBrands(info);
        // With no brands, the empty-state view appears and the title shows the empty-list text.
        awaitVisible(brands, R.id.no_loading_data);
        assertEquals("您还没有添加经营的品牌", text(brands, R.id.title));

        SearchBrandActivity search = clickAndOpen(brands, brands.findViewById(R.id.brand_new_btn), SearchBrandActivity.class);
        ((EditText) search.findViewById(R.id.query)).setText("德");
        // Waits for the query's result rows, then picks the row whose text contains the brand
        // name.
        ListView found = awaitRows((ListView) search.findViewById(R.id.brand_list), 1);
        shadowOf(found).clickFirstItemContainingText("德尔");
        // Picking a brand finishes the search screen, but its result reaches the brand list only
        // when returnResult passes it over.
        awaitFinish(search);
        returnResult(brands, search);
        // The brand must show on screen and then in the backend, which proves the add was saved
        // and not only displayed.
        assertTrue(texts(awaitRows((ListView) brands.findViewById(R.id.list), 1)).contains("德尔"));
        awaitBrandCount(1);
        // Going back returns to the profile, whose brand count text must then read one.
        brands.findViewById(R.id.header_back).performClick();
        awaitText(info, R.id.merchant_brand, "1个");

        // A new brand list is opened from the profile, so its row is loaded again and does not
        // come from the previous screen.
        brands = openBrands(info);
        ListView list = awaitRows((ListView) brands.findViewById(R.id.list), 1);
        // Delete first asks for confirmation, and only the dialog's positive button removes the
        // brand.
        list.getChildAt(0).findViewById(R.id.item_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitBrandCount(0);
        // Once the last brand is gone, the empty-state view shows again.
        awaitVisible(brands, R.id.no_loading_data);
        brands.findViewById(R.id.header_back).performClick();
        awaitText(info, R.id.merchant_brand, "0个");
    }

    @Test
    public void aSearchWithoutHitsSaysSoAndACertifiedMerchantCannotChangeBrands() {
        ProfileTestSupport.loginAsUncertifiedMerchant();
        // The search screen is built directly, without the brand list behind it, because this part
        // only checks a query with no hits.
        SearchBrandActivity search = Robolectric.buildActivity(SearchBrandActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.query)).setText("马可波罗");
        // A query that matches nothing shows a toast instead of rows, and the list adapter stays
        // empty.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "没有符合条件的品牌".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(0, ((ListView) search.findViewById(R.id.brand_list)).getAdapter().getCount());

        // The seed merchant has two brands, and for this merchant the add button and each row's
        // delete control are hidden.
        AppTestSupport.loginAsSeedMerchant();
        MyBrandsActivity brands = openBrands(openProfile());
        ListView list = awaitRows((ListView) brands.findViewById(R.id.list), 2);
        assertEquals(View.GONE, brands.findViewById(R.id.brand_new_btn).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.item_delete).getVisibility());
    }
}
