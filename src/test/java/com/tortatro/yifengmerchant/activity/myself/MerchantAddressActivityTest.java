/*
 * Tests the address-list screen, started directly with the serialized address list and certified
 * flag it reads, for the seed merchant 1001. The list is built from the stored addresses and
 * passed as a string from CommonUtil.Object2String. The test deletes the first address, edits the
 * remaining one, and adds one through the editor and mall selection. It then decodes the list
 * returned on back with String2Object. The backend record is checked after each step.
 */
package com.tortatro.yifengmerchant.activity.myself;

import static com.tortatro.yifengmerchant.AppTestSupport.texts;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.awaitFinish;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.awaitRows;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.clickAndOpen;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.merchant;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.open;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.model.AddressInfo;
import com.tortatro.yifengmerchant.utils.CommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 11 (host): the older address list, started with the extras MerchantAddressActivity reads. */
@RunWith(RobolectricTestRunner.class)
public class MerchantAddressActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        AppTestSupport.loginAsSeedMerchant();
    }

    @Test
    public void addressesAreListedDeletedEditedAndAdded() throws Exception {
        // Only the id, mall id, mall name and address are copied from each stored address into the
        // list the screen receives.
        JSONArray stored = merchant("1001").getJSONArray("addresses");
        ArrayList<AddressInfo> given = new ArrayList<AddressInfo>();
        for (int i = 0; i < stored.length(); i++) {
            JSONObject a = stored.getJSONObject(i);
            AddressInfo info = new AddressInfo();
            info.setId(a.getString("id"));
            info.setMallId(a.getString("mallId"));
            info.setMallName(a.getString("mallName"));
            info.setAddress(a.getString("address"));
            given.add(info);
        }
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MerchantAddressActivity.class)
                .putExtra("address_array", CommonUtil.Object2String(given)).putExtra("is_certified", false);
        // A non-null resolve shows that the activity is declared, so a real start with this intent
        // would find it.
        assertNotNull("declared", RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(start, 0));
        MerchantAddressActivity addresses = Robolectric.buildActivity(MerchantAddressActivity.class, start).setup().get();
        final ListView list = awaitRows((ListView) addresses.findViewById(R.id.list), 2);
        assertTrue(texts(list).containsAll(Arrays.asList("居然之家北四环店", "B1层A012", "红星美凯龙东四环店")));

        // Deleting a row removes the address from the backend at once, with no save step.
        list.getChildAt(0).findViewById(R.id.delete_layout).performClick();
        awaitRows(list, 1);
        assertEquals(1, merchant("1001").getJSONArray("addresses").length());

        // a tapped row opens the editor on that address; saving changes it and adds none
        shadowOf(list).performItemClick(0);
        // After the delete, the only row is the second stored address, so the editor opens with
        // stored index 1's address text.
        MerchantEditAddressActivity edited = open(addresses, MerchantEditAddressActivity.class);
        EditText field = (EditText) edited.findViewById(R.id.address_name);
        assertEquals(stored.getJSONObject(1).getString("address"), field.getText().toString());
        field.setText("3层C301");
        edited.findViewById(R.id.save_data).performClick();
        awaitFinish(edited);
        // The editor's result is handed back by hand. The list still holds one row and the backend
        // still holds one address, which shows that editing replaced the address instead of adding
        // one.
        returnResult(addresses, edited);
        assertTrue(texts(awaitRows(list, 1)).contains("3层C301"));
        JSONArray saved = merchant("1001").getJSONArray("addresses");
        assertEquals(1, saved.length());
        assertEquals("3层C301", saved.getJSONObject(0).getString("address"));

        MerchantEditAddressActivity editor = clickAndOpen(addresses, addresses.findViewById(R.id.add_merchant_address), MerchantEditAddressActivity.class);
        MallSelectionActivity pick = clickAndOpen(editor, editor.findViewById(R.id.mall_name), MallSelectionActivity.class);
        // The mall list fills asynchronously, so the test waits for five rows before picking by
        // name. The pick is handed back to the editor.
        shadowOf(awaitRows((ListView) pick.findViewById(R.id.list), 5)).clickFirstItemContainingText("百安居四季青店");
        returnResult(editor, pick);
        ((EditText) editor.findViewById(R.id.address_name)).setText("2层B201");
        editor.findViewById(R.id.save_data).performClick();
        awaitFinish(editor);
        returnResult(addresses, editor);
        // Saving the new address adds a second row and a second stored address.
        assertTrue(texts(awaitRows(list, 2)).containsAll(Arrays.asList("百安居四季青店", "2层B201")));
        assertEquals(2, merchant("1001").getJSONArray("addresses").length());

        addresses.findViewById(R.id.header_back).performClick();
        // On back, the screen returns its list as a string. Its second entry is the new address,
        // whose mall id "303" comes from the picked mall.
        List<AddressInfo> back = (List<AddressInfo>) CommonUtil.String2Object(shadowOf(addresses).getResultIntent().getStringExtra("address_list"));
        assertEquals("303", back.get(1).getMallId());
    }
}
