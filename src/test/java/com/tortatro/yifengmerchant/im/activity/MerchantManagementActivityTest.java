/*
 * Drives the screen listing a group's merchants. It has two lists with the same id groupon_list, a
 * search box that filters the first list, a per-row button that moves a merchant into the second
 * list, and rows that open a merchant's detail. findViewById cannot tell the two lists apart, so
 * lists collects every match in tree order. The first match is treated as the ordinary list and
 * the second as the active one.
 */
package com.tortatro.yifengmerchant.im.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.im.ImTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 33: a group's merchants and their roles (host: nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class MerchantManagementActivityTest {

    @Before
    public void setUp() {
        ImTestSupport.fresh();
    }

    /**
     * Returns every ListView with id groupon_list under root, in depth-first order.
     */
    private static List<ListView> lists(View root) {
        List<ListView> out = new ArrayList<ListView>();
        collect(root, out);
        return out;
    }

    /**
     * Does not search inside a matching ListView, and checks every child of any other ViewGroup.
     */
    private static void collect(View v, List<ListView> out) {
        if (v instanceof ListView && v.getId() == R.id.groupon_list) {
            out.add((ListView) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void listsTheGroupsMerchantsSearchesChangesARoleAndOpensAMerchant() {
        ImTestSupport.startFrame("1001", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantManagementActivity.class).putExtra("group_id", "6010001");
        final MerchantManagementActivity screen = Robolectric.buildActivity(MerchantManagementActivity.class, intent).setup().get();
        final View root = screen.getWindow().getDecorView();
        // Waits until both lists exist and each shows its seeded merchant, since they fill
        // asynchronously.
        await(() -> lists(root).size() == 2 && texts(lists(root).get(0)).contains("圣象地板朝阳店")
                && texts(lists(root).get(1)).contains("生活家地板红星店"));
        final ListView ordinary = lists(root).get(0), active = lists(root).get(1);

        EditText query = (EditText) ordinary.getRootView().findViewById(R.id.query);
        query.setText("红星");
        // The search matches on part of the shop name: "红星" leaves no ordinary row, and "朝阳"
        // leaves one.
        await(() -> ordinary.getAdapter().getCount() == 0);
        query.setText("朝阳");
        await(() -> ordinary.getAdapter().getCount() == 1);

        // The row's button changes the merchant's role. The merchant leaves the first list and
        // appears in the second.
        ordinary.getChildAt(0).findViewById(R.id.setting_out).performClick();
        await(() -> ordinary.getAdapter().getCount() == 0 && texts(active).contains("圣象地板朝阳店"));

        active.performItemClick(null, 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(MerchantDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Tapping an active row opens the merchant detail screen with a non-empty username.
        assertFalse(detail.getStringExtra("username").isEmpty());
    }
}
