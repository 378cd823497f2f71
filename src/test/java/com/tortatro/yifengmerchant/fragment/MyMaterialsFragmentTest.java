/*
 * Robolectric tests for the materials tab of FrameActivity, run against the BackendServer test
 * backend that setUp resets before each test. Each test logs in through
 * MaterialsTestSupport.loginAs, opens the frame on the materials tab and takes list fragment 0
 * (all materials) or 1 (on-shelf materials). It then drives the screen by drags, clicks and dialog
 * buttons, and waits for the result before asserting. The checks cover row counts, toasts, started
 * activities, the parameters of the last list request and the published flag stored on the
 * backend.
 */
package com.tortatro.yifengmerchant.fragment;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.MaterialsTestSupport.awaitRows;
import static com.tortatro.yifengmerchant.MaterialsTestSupport.drag;
import static com.tortatro.yifengmerchant.MaterialsTestSupport.listOf;
import static com.tortatro.yifengmerchant.MaterialsTestSupport.materialsList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.MaterialsTestSupport;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.FrameActivity;
import com.tortatro.yifengmerchant.activity.MyselfInfoActivity;
import com.tortatro.yifengmerchant.activity.TypeActivity;
import com.tortatro.yifengmerchant.model.MaterialInfo;
import com.tortatro.yifengmerchant.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Job 15: the frame's materials tab, its all and on-shelf lists, the category filter, refresh, load more. */
@RunWith(RobolectricTestRunner.class)
public class MyMaterialsFragmentTest {

    /**
     * Resets the backend before every test, because the publish tests change stored published
     * flags and every row count asserted here assumes the starting data.
     */
    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
    }

    @Test
    public void listsFilterRefreshAndLoadMore() {
        // The third argument is "2" here and "0" in the not-certified test, and only the "0" login
        // is refused when creating a material.
        MaterialsTestSupport.loginAs("1001", "13800138000", "2");
        FrameActivity frame = MaterialsTestSupport.frameOnMaterialsTab();
        Fragment all = materialsList(frame, 0);
        ListView allList = listOf(all);
        // The first page holds 10 rows, so the list stops at 10 of the merchant's 12 materials.
        awaitRows(allList, 10);
        assertEquals("圣象静音强化地板", ((MaterialInfo) allList.getAdapter().getItem(0)).getName());

        // Pull up at the end: the next page (2 more of the merchant's 12).
        allList.setSelection(9);
        // Row 9 was selected first so the list sits at its end, and the negative distance drags
        // upward, which asks for the next page.
        drag(all.getView().findViewById(R.id.refresh_view), -1200);
        awaitRows(allList, 12);
        // fromIndex is a page index, so "1" is the second page; 10 rows plus the remaining 2 give
        // the 12 awaited above.
        assertEquals("1", BackendServer.lastParams("/material/main/getMaterialsByMerchantAndGroup").get("fromIndex"));

        // The on-shelf tab: 8 published, all on its first page, so pulling up there adds none.
        frame.findViewById(R.id.tv_tab_2).performClick();
        // Index 1 of materialsList is the on-shelf list, which is built once its tab is clicked.
        Fragment on = materialsList(frame, 1);
        ListView onList = listOf(on);
        awaitRows(onList, 8);
        onList.setSelection(7);
        drag(on.getView().findViewById(R.id.refresh_view), -1200);
        // The row count stays 8, so there is nothing to wait for in the list; waiting for a
        // request carrying published=1 proves the load-more request was sent before the unchanged
        // count is asserted.
        await(() -> "1".equals(BackendServer.lastParams("/material/main/getMaterialsByMerchantAndGroup").get("published")));
        assertEquals(8, onList.getAdapter().getCount());
        // Switches back to the all tab so the next pull-down drags the visible list.
        frame.findViewById(R.id.tv_tab_1).performClick();

        // Pull down: page 0 again.
        allList.setSelection(0);
        // A positive distance with row 0 at the top is a pull-down, which reloads page 0 and
        // replaces the 12 rows with 10.
        drag(all.getView().findViewById(R.id.refresh_view), 1200);
        awaitRows(allList, 10);

        // Filter by category 强化地板 (112): 4 of them.
        View filterBar = all.getView().findViewById(R.id.filter_condition);
        filterBar.performClick();
        MaterialsTestSupport.tapCategory("强化地板");
        MaterialsTestSupport.startFilter();
        awaitRows(allList, 4);
        // The category id is sent followed by an underscore, and the assertion checks that exact
        // form.
        assertEquals("112_", BackendServer.lastParams("/material/main/getMaterialsByMerchantAndGroup").get("l3TypeId"));
        // The filter bar's label must name the chosen category after filtering.
        assertTrue(((TextView) all.getView().findViewById(R.id.selected_cats)).getText().toString().contains("强化地板"));

    }

    @Test
    public void aMerchantNotCertifiedIsToldSoWhenCreating() {
        // With the "0" login the list shows the not-certified notice instead of material rows.
        MaterialsTestSupport.loginAs("1002", "13900139000", "0");
        FrameActivity frame = MaterialsTestSupport.frameOnMaterialsTab();
        final Fragment all = materialsList(frame, 0);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return all.getView().findViewById(R.id.no_cert_material).getVisibility() == View.VISIBLE;
            }
        });
        // Its link leads to the profile, where certification is asked for.
        all.getView().findViewById(R.id.material_cert).performClick();
        // getNextStartedActivity removes the intent it returns, so the null check below only sees
        // what the new button started.
        assertEquals(MyselfInfoActivity.class.getName(), shadowOf(frame).getNextStartedActivity().getComponent().getClassName());
        frame.findViewById(R.id.material_new_btn).performClick();
        assertEquals("对不起，尚未认证，不能添加", ShadowToast.getTextOfLatestToast());
        // No intent was queued, so refusing to create also starts no activity.
        assertEquals(null, shadowOf(frame).getNextStartedActivity());

        // The frame is not rebuilt; logging in again as the certified merchant is enough, so the
        // button reads the current login when it is clicked.
        MaterialsTestSupport.loginAs("1001", "13800138000", "2");
        frame.findViewById(R.id.material_new_btn).performClick();
        assertEquals(TypeActivity.class.getName(), shadowOf(frame).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 18: put on the shelf from the all list, take off from the on-shelf list. */
    @Test
    public void publishAndUnpublish() {
        MaterialsTestSupport.loginAs("1001", "13800138000", "2");
        FrameActivity frame = MaterialsTestSupport.frameOnMaterialsTab();
        // Both lists are fetched up front because the test later checks how a change made in one
        // list shows up in the other.
        final ListView allList = listOf(materialsList(frame, 0));
        final ListView onList = listOf(materialsList(frame, 1));
        awaitRows(allList, 10);
        awaitRows(onList, 8);

        // Row 0, 圣象静音强化地板, has no brand: the shelf refuses it and says why.
        assertEquals("上架", ((TextView) allList.getChildAt(0).findViewById(R.id.send_out_title)).getText().toString());
        allList.getChildAt(0).findViewById(R.id.send_out).performClick();
        // Nothing is sent until the confirmation dialog's positive button is pressed.
        MaterialsTestSupport.pressDialogButton(MaterialsTestSupport.POSITIVE);
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("不能上架"));
        // The refused material does not join the on-shelf list.
        assertEquals(8, onList.getAdapter().getCount());

        // Row 1, 圣象人字拼实木地板, is complete: on the shelf it goes, and the on-shelf list hears of it.
        allList.getChildAt(1).findViewById(R.id.send_out).performClick();
        MaterialsTestSupport.pressDialogButton(MaterialsTestSupport.POSITIVE);
        // The on-shelf list grows to 9 with no refresh by the test, because the publish in the all
        // list reaches it.
        awaitRows(onList, 9);
        assertEquals("上架成功", ShadowToast.getTextOfLatestToast());
        // The newly published material is put first in the on-shelf list.
        assertEquals("圣象人字拼实木地板", ((MaterialInfo) onList.getAdapter().getItem(0)).getName());
        // The all list keeps the row where it was and only its published value changes to "1".
        await(() -> "1".equals(((MaterialInfo) allList.getAdapter().getItem(1)).getPublished()));

        // Taken off again from the on-shelf tab.
        frame.findViewById(R.id.tv_tab_2).performClick();
        // getChildAt needs laid-out rows, so the test waits for child views after switching tabs.
        await(() -> onList.getChildCount() > 0);
        assertEquals("下架", ((TextView) onList.getChildAt(0).findViewById(R.id.send_out_title)).getText().toString());
        onList.getChildAt(0).findViewById(R.id.send_out).performClick();
        MaterialsTestSupport.pressDialogButton(MaterialsTestSupport.POSITIVE);
        awaitRows(onList, 8);
        assertEquals("下架成功", ShadowToast.getTextOfLatestToast());
        // The row taken off is the one published above, and the backend now stores it with
        // published "0".
        assertEquals("0", storedPublished("1111"));
    }

    /** A shelf answer that comes after the frame has closed is dropped, in either list. */
    @Test
    public void aShelfAnswerAfterTheFrameHasClosedIsDropped() {
        MaterialsTestSupport.loginAs("1001", "13800138000", "2");
        // Publishing row 1 of the all list and unpublishing row 0 of the on-shelf list both still
        // reach the backend after the frame is destroyed.
        shelveThenClose(0, 1, "1");
        shelveThenClose(1, 0, "0");
    }

    private static void shelveThenClose(int tab, final int row, String published) {
        // A separately built controller lets the helper destroy this frame itself, before the
        // answer arrives.
        ActivityController<FrameActivity> frame = Robolectric.buildActivity(FrameActivity.class).setup();
        // Clicking materail_field switches the new frame to the materials tab.
        frame.get().findViewById(R.id.materail_field).performClick();
        if (tab == 1) {
            frame.get().findViewById(R.id.tv_tab_2).performClick();
        }
        final ListView list = listOf(materialsList(frame.get(), tab));
        await(() -> list.getChildCount() > row);
        // The id is read before the click so the stored record can be checked once the frame is
        // gone.
        String id = ((MaterialInfo) list.getAdapter().getItem(row)).getId();
        list.getChildAt(row).findViewById(R.id.send_out).performClick();
        MaterialsTestSupport.pressDialogButton(MaterialsTestSupport.POSITIVE);
        // The frame is destroyed before awaitRequests, so the shelf answer can only arrive after
        // it has closed.
        frame.pause().stop().destroy();
        AppTestSupport.awaitRequests();
        // The stored flag shows the request took effect even though the screen dropped its answer.
        assertEquals(published, storedPublished(id));
    }

    /**
     * Reads the published field of the backend's stored material as a string, "1" for on the shelf
     * and "0" for off.
     */
    private static String storedPublished(String id) {
        return MaterialsTestSupport.storedMaterial(id).get("published").getAsString();
    }
}
