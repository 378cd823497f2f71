/*
 * Tests the older home screen, built directly. It waits until the merchant's profile and counts
 * have arrived from the stub backend, then checks the merchant name, the certification status, the
 * main-category line, and the two count badges for the seed data.
 */
package com.tortatro.yifengmerchant.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Job 6 (host): the old home, started by Android: profile, main categories, request and notice counts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        AppTestSupport.loginAsSeedMerchant();
    }

    /**
     * Returns a `TextView`'s current text as a string.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMerchantItsMainCategoriesAndCounts() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // These views fill in after `setup` from backend data, so the test polls until the name
        // and the category line have text and the notice badge has turned visible.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(main, R.id.merchant_name).length() > 0 && text(main, R.id.main_categtory_textview).length() > 0
                        && main.findViewById(R.id.main_infrom_paintview).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("圣象地板朝阳店", text(main, R.id.merchant_name));
        assertEquals("已认证", text(main, R.id.merchant_cert_status));
        // Every category is followed by a space, including the last, so the line ends in a space.
        assertEquals("主营品种：实木地板 强化地板 ", text(main, R.id.main_categtory_textview));
        // seed: one offer awaiting the merchant; four unread notices
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_user_paintview).getVisibility());
        // The request badge shows the one offer waiting for the merchant, and the notice badge the
        // four unread notices.
        assertEquals("1", text(main, R.id.main_user_paintview));
        assertEquals("4", text(main, R.id.main_infrom_paintview));
    }
}
