/*
 * Drives the request page a group chat opens, end to end, for a merchant logged in through the IM
 * frame. It waits for the request to load and checks its tags. It then checks that tapping the
 * phone opens the dialer, and that an offer picked on the materials screen finishes the page with
 * that offer as its result. The pick must come last, because its result finishes the page.
 */
package com.tortatro.yifengmerchant.im.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.MaterialsSelectionActivity;
import com.tortatro.yifengmerchant.im.ImTestSupport;
import com.tortatro.yifengmerchant.utils.AuthUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 31: the request page a group chat opens. */
@RunWith(RobolectricTestRunner.class)
public class RequestActivityTest {

    @Before
    public void setUp() {
        ImTestSupport.fresh();
    }

    @Test
    public void showsTheRequestCallsTheCustomerAndHandsAPickedOfferBack() {
        ImTestSupport.startFrame("1001", "2");
        // Stores permission code 2 for the app, the same code given to startFrame just above.
        AuthUtil.storePermissionCode(RuntimeEnvironment.getApplication(), "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestActivity.class)
                .putExtra("groupId", "6010001").putExtra("isAvatar", false);
        final RequestActivity page = Robolectric.buildActivity(RequestActivity.class, intent).setup().get();
        final View root = page.getWindow().getDecorView();
        await(() -> texts(root).contains("张先生"));
        // The loaded request must render at least two optional tags.
        assertTrue(texts(page.findViewById(R.id.optional_tags)).size() >= 2);

        page.findViewById(R.id.user_phone).performClick();
        // ACTION_DIAL only opens the dialer with the number filled in and places no call, so the
        // test needs no call permission.
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13600136000", dial.getDataString());

        page.findViewById(R.id.select_agagin).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.merchandise).performClick();
        // The materials picker must be started for a result. It carries request id 501 from the
        // loaded request and the group id passed in the page's intent.
        ShadowActivity.IntentForResult pick = ImTestSupport.awaitStartedForResult(page, MaterialsSelectionActivity.class);
        assertEquals("501", pick.intent.getStringExtra("request_id"));
        assertEquals("6010001", pick.intent.getStringExtra("groupId"));
        Intent picked = new Intent().putExtra("name", "圣象多层实木地板F1").putExtra("attachmentId", "1601");
        // Feeding RESULT_OK back with attachment id 1601 must finish the page and hand that same
        // id on as its own OK result.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("1601", shadowOf(page).getResultIntent().getStringExtra("attachmentId"));
    }
}
