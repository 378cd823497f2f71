/*
 * Two Settings tests, each on a reset backend with the seed merchant logged in. The first checks
 * that logging out clears the stored user id and the cached merchant, starts login with
 * FLAG_ACTIVITY_CLEAR_TOP and finishes Settings. The second opens About from its row and checks
 * the version text and the branch list.
 */
package com.tortatro.yifengmerchant.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.awaitStarted;
import static com.tortatro.yifengmerchant.AppTestSupport.texts;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.awaitRows;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.openProfile;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.utils.AuthUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Job 5: settings: log out; about: the version and the branches. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        AppTestSupport.loginAsSeedMerchant();
    }

    @Test
    public void logoutForgetsTheMerchantAndReturnsToLogin() {
        // Loading the profile fills the cached merchant; the assertNotNull proves the cache was
        // full, so the later assertNull shows the logout emptied it.
        openProfile().finish();
        assertNotNull(AuthUtil.getMerchantInfoFromCache(RuntimeEnvironment.getApplication()));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.logout).performClick();
        // The logout button shows a list dialog, and its first item is clicked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Only the FLAG_ACTIVITY_CLEAR_TOP bit is checked, so other flags may be set as well.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(settings.isFinishing());
        // The user id must read back as an empty string after logout.
        assertTrue(AuthUtil.getUserId(RuntimeEnvironment.getApplication()).isEmpty());
        assertNull(AuthUtil.getMerchantInfoFromCache(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aboutShowsTheVersionAndTheBranches() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.about_row).performClick();
        // The About row starts the screen with a plain start; its intent is used to build
        // AboutActivity.
        Intent sent = awaitStarted(settings);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, sent).setup().get();
        assertEquals("version 1.0", text(about, R.id.version_num));
        // The branch list must reach exactly 4 rows; containsAll checks both cities and both
        // addresses in any order.
        ListView branches = awaitRows((ListView) about.findViewById(R.id.branch_list), 4);
        assertTrue(texts(branches).containsAll(Arrays.asList("北京", "朝阳区北四环东路65号", "成都", "武侯区人民南路四段1号")));
    }
}
