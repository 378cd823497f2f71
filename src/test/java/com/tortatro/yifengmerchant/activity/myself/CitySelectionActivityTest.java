/*
 * Tests city selection from the profile of the uncertified merchant 1002. The test picks a city
 * from the open-city list, saves it, hands the result back to the profile, and checks the profile
 * text, the stored cityCode and the code AuthUtil keeps locally. It then reopens the screen to
 * check that the saved city is marked and that saving again without a new choice keeps it.
 */
package com.tortatro.yifengmerchant.activity.myself;

import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.awaitFinish;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.awaitRows;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.clickAndOpen;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.merchant;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.openProfile;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.returnResult;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.MyselfInfoActivity;
import com.tortatro.yifengmerchant.activity.ProfileTestSupport;
import com.tortatro.yifengmerchant.utils.AuthUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: choosing the merchant's city from the open cities. */
@RunWith(RobolectricTestRunner.class)
public class CitySelectionActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        // This login is for merchant 1002, which is the record read back below.
        ProfileTestSupport.loginAsUncertifiedMerchant();
    }

    @Test
    public void aCityIsChosenSavedAndKeptWhenSavedAgainUntouched() throws Exception {
        MyselfInfoActivity info = openProfile();
        CitySelectionActivity city = clickAndOpen(info, info.findViewById(R.id.city_row), CitySelectionActivity.class);
        // The open-city list fills asynchronously, so the test waits until it shows four rows
        // before clicking by text.
        ListView list = awaitRows((ListView) city.findViewById(R.id.city_name_list_open), 4);
        shadowOf(list).clickFirstItemContainingText("上海");
        city.findViewById(R.id.save_data).performClick();
        awaitFinish(city);
        returnResult(info, city);

        assertEquals("上海", text(info, R.id.merchant_city));
        assertEquals("310100", merchant("1002").getString("cityCode"));
        // The chosen code is kept locally through AuthUtil as well as in the backend record.
        assertEquals("310100", AuthUtil.getCityCode());

        city = clickAndOpen(info, info.findViewById(R.id.city_row), CitySelectionActivity.class);
        list = awaitRows((ListView) city.findViewById(R.id.city_name_list_open), 4);
        View shanghai = shadowOf(list).findItemContainingText("上海");
        // On reopening, only the current city's row shows its select icon, and the 北京 row keeps it
        // hidden.
        assertEquals(View.VISIBLE, shanghai.findViewById(R.id.select_icon).getVisibility());
        assertEquals(View.GONE, shadowOf(list).findItemContainingText("北京").findViewById(R.id.select_icon).getVisibility());

        // Saving with no new choice must keep 上海 and not clear the city.
        city.findViewById(R.id.save_data).performClick();
        awaitFinish(city);
        returnResult(info, city);
        assertEquals("上海", text(info, R.id.merchant_city));
    }
}
