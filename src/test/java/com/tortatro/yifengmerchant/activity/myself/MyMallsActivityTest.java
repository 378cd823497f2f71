/*
 * Drives the shop address screens. The profile's address row opens the address list, the list's
 * add button opens the address editor, and the editor's mall field opens a mall picker whose
 * choice is handed back to the editor. Every test starts on a fresh backend, logged in as the
 * uncertified merchant 1002, so the address list begins empty. Edits and deletes reach the editor
 * by tapping a list row. Each save is checked on screen and in the backend's addresses array,
 * which stores the mall's id, or an empty string for an address outside any mall.
 */
package com.tortatro.yifengmerchant.activity.myself;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.AppTestSupport.texts;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.awaitFinish;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.awaitRows;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.awaitText;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.clickAndOpen;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.merchant;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.open;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.openProfile;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.returnResult;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.MyselfInfoActivity;
import com.tortatro.yifengmerchant.activity.ProfileTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Job 11: the merchant's shop addresses: list, add in a mall or outside one, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class MyMallsActivityTest {

    /**
     * Resetting and logging in before every test means onlyAddress always reads an address created
     * within the current test.
     */
    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        ProfileTestSupport.loginAsUncertifiedMerchant();
    }

    /**
     * Reads the first entry of merchant 1002's addresses array from the backend. The tests call it
     * only when one address exists, so it is always the one just saved.
     */
    private static JSONObject onlyAddress() throws Exception {
        return merchant("1002").getJSONArray("addresses").getJSONObject(0);
    }

    /**
     * Types the detail text, saves, waits for the editor to finish, and then hands its result to
     * the list. The list changes only after that result arrives, so callers wait for its rows
     * afterwards.
     */
    private static void save(MerchantEditAddressActivity editor, MyMallsActivity malls, String address) {
        ((EditText) editor.findViewById(R.id.address_name)).setText(address);
        editor.findViewById(R.id.save_data).performClick();
        awaitFinish(editor);
        returnResult(malls, editor);
    }

    @Test
    public void anAddressIsAddedInAMallEditedAndDeleted() throws Exception {
        MyselfInfoActivity info = openProfile();
        // malls and list are final because the polling callbacks below read them.
        final MyMallsActivity malls = clickAndOpen(info, info.findViewById(R.id.address_row), MyMallsActivity.class);
        final ListView list = (ListView) malls.findViewById(R.id.list);
        // The test waits for loading to end instead of waiting for rows, because an empty list has
        // no rows to wait for; after that the empty-state view must be visible.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return malls.findViewById(R.id.loading).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.VISIBLE, malls.findViewById(R.id.no_loading_data).getVisibility());

        MerchantEditAddressActivity editor = clickAndOpen(malls, malls.findViewById(R.id.mall_new_btn), MerchantEditAddressActivity.class);
        MallSelectionActivity pick = clickAndOpen(editor, editor.findViewById(R.id.mall_name), MallSelectionActivity.class);
        // The picker must show at least five rows, and the first row is the outside-a-mall entry.
        ListView mallList = awaitRows((ListView) pick.findViewById(R.id.list), 5);
        assertEquals("非卖场", texts(mallList.getChildAt(0)).get(0));
        shadowOf(mallList).clickFirstItemContainingText("百安居四季青店");
        // The chosen mall comes back to the editor as an activity result, after which the editor's
        // mall field shows its name.
        returnResult(editor, pick);
        assertEquals("百安居四季青店", text(editor, R.id.mall_name));
        save(editor, malls, "1层A101");
        awaitRows(list, 1);
        assertTrue(texts(list).containsAll(java.util.Arrays.asList("百安居四季青店", "1层A101")));
        // The backend stores the picked mall by its id, 303 here, not by its name.
        assertEquals("303", onlyAddress().getString("mallId"));

        // Tapping the row opens the editor on the stored address, so the mall name is already
        // filled in.
        shadowOf(list).performItemClick(0);
        editor = open(malls, MerchantEditAddressActivity.class);
        assertEquals("百安居四季青店", text(editor, R.id.mall_name));
        save(editor, malls, "1层A102");
        // The edit changes the text of the existing row and leaves the row count at one, so the
        // test waits for the new detail text instead.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(list).contains("1层A102");
            }
        });
        // Changing only the detail text keeps the same mall id.
        assertEquals("303", onlyAddress().getString("mallId"));

        shadowOf(list).performItemClick(0);
        editor = open(malls, MerchantEditAddressActivity.class);
        // The editor's delete button removes the address and closes the editor with no dialog to
        // confirm, after which the list loses its row.
        editor.findViewById(R.id.del_btn).performClick();
        awaitFinish(editor);
        awaitRows(list, 0);
        assertEquals(0, merchant("1002").getJSONArray("addresses").length());
        malls.findViewById(R.id.header_back).performClick();
        // Going back lets the profile's address count read zero.
        awaitText(info, R.id.merchant_addresses, "0个");
    }

    @Test
    public void anAddressWithoutDetailIsRefusedAndOneOutsideAMallIsKept() throws Exception {
        // The list is built directly, without the profile, because this test only checks the
        // editor's rules.
        MyMallsActivity malls = Robolectric.buildActivity(MyMallsActivity.class).setup().get();
        MerchantEditAddressActivity editor = clickAndOpen(malls, malls.findViewById(R.id.mall_new_btn), MerchantEditAddressActivity.class);
        MallSelectionActivity pick = clickAndOpen(editor, editor.findViewById(R.id.mall_name), MallSelectionActivity.class);
        // Position 0 is the outside-a-mall entry. Once it is chosen, the detail field's hint asks
        // for the detailed location.
        awaitRows((ListView) pick.findViewById(R.id.list), 5).performItemClick(null, 0, 0);
        returnResult(editor, pick);
        assertEquals("请填写详细位置信息", ((EditText) editor.findViewById(R.id.address_name)).getHint().toString());

        // Saving with an empty detail field is refused with a toast, and the editor stays open.
        editor.findViewById(R.id.save_data).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请填写详细地址".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(editor.isFinishing());
        save(editor, malls, "朝阳路8号临街店面");
        // The address outside a mall is kept, listed under the outside-a-mall label, and stored
        // with an empty mall id.
        assertTrue(texts(awaitRows((ListView) malls.findViewById(R.id.list), 1)).contains("非卖场"));
        assertEquals("", onlyAddress().getString("mallId"));
    }
}
