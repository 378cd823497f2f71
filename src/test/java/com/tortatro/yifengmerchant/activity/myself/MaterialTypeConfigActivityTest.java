/*
 * Tests the merchant's material-type configurations. The uncertified merchant adds a type by
 * walking from the main-type list through the type tree to the tag screen, each screen opened from
 * the one before. The results are then handed back up that chain in reverse order, the sent tags
 * and stored count are checked, and the type is deleted. The certified seed merchant gets no add
 * or delete controls but can edit a type's tags, and the count comes back in the config screen's
 * result. awaitGrid waits for a tag grid to become visible before filling in its items.
 */
package com.tortatro.yifengmerchant.activity.myself;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.AppTestSupport.texts;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.awaitFinish;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.awaitRows;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.clickAndOpen;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.merchant;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.open;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.openProfile;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.returnResult;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.MyselfInfoActivity;
import com.tortatro.yifengmerchant.activity.ProfileTestSupport;
import com.tortatro.yifengmerchant.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** Job 12: the merchant's main material types: add one with its type, style and texture, edit its tags, remove it. */
@RunWith(RobolectricTestRunner.class)
public class MaterialTypeConfigActivityTest {

    @Before
    public void setUp() {
        // There is no login here, because each test logs in as the merchant it needs.
        AppTestSupport.freshBackend();
    }

    /**
     * A tag grid is hidden until its data arrives. After that, populateItems makes Robolectric
     * create the item views that item clicks and text reads depend on.
     */
    private static GridView awaitGrid(final Activity a, final int id) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
        GridView grid = (GridView) a.findViewById(id);
        shadowOf(grid).populateItems();
        return grid;
    }

    @Test
    public void aTypeIsChosenWithItsTagsAndCounted() throws Exception {
        ProfileTestSupport.loginAsUncertifiedMerchant();
        MyselfInfoActivity info = openProfile();
        MaterialTypeConfigActivity configs = clickAndOpen(info, info.findViewById(R.id.material_type_row), MaterialTypeConfigActivity.class);
        MaterialMainTypeActivity mains = clickAndOpen(configs, configs.findViewById(R.id.add_type_config), MaterialMainTypeActivity.class);
        shadowOf(awaitRows((ListView) mains.findViewById(R.id.list), 2)).clickFirstItemContainingText("主材");
        MaterialTypeTreeActivity tree = open(mains, MaterialTypeTreeActivity.class);
        // Three rows are awaited, yet five names are expected among their texts, so some rows show
        // more than one name.
        ListView types = awaitRows((ListView) tree.findViewById(R.id.list), 3);
        assertTrue(texts(types).containsAll(Arrays.asList("地板", "实木地板", "强化地板", "瓷砖", "抛光砖")));
        shadowOf(types).clickFirstItemContainingText("实木地板");
        MaterialStyleAndTextureActivity tags = open(tree, MaterialStyleAndTextureActivity.class);
        assertEquals("实木地板", text(tags, R.id.header_title));
        GridView type = awaitGrid(tags, R.id.type_list);
        assertEquals(Arrays.asList("多层实木", "纯实木"), texts(type));
        assertEquals("类型", text(tags, R.id.type_title));

        // Saving with no tag chosen is refused with a toast and the screen stays open.
        tags.findViewById(R.id.type_save_btn).performClick();
        assertEquals("每种类型至少选择一个标签", ShadowToast.getTextOfLatestToast());
        // Items at index 1 of the type grid, 2 of the style grid and 0 of the texture grid are
        // chosen. They are sent in type, style and texture order as "y2", "s3" and "x1", so each
        // tag's number is its index plus one.
        shadowOf(type).performItemClick(1);
        shadowOf(awaitGrid(tags, R.id.style_list)).performItemClick(2);
        shadowOf(awaitGrid(tags, R.id.texture_list)).performItemClick(0);
        tags.findViewById(R.id.type_save_btn).performClick();
        awaitFinish(tags);
        assertEquals("[\"y2\",\"s3\",\"x1\"]", BackendServer.lastParams("/material/merchant/addOrUpdateMaterialTypeConfig").get("tags"));
        // The results are handed back in reverse order of opening, from tags to tree, then tree to
        // main types, then main types to configs.
        returnResult(tree, tags);
        returnResult(mains, tree);
        returnResult(configs, mains);
        // The main-type screen finishes itself once it receives the tree's result.
        assertTrue(mains.isFinishing());

        ListView list = awaitRows((ListView) configs.findViewById(R.id.list), 1);
        // The new config row shows the type name with labelled type, style and texture values.
        assertTrue(texts(list).containsAll(Arrays.asList("实木地板", "类型:", "纯实木", "风格:", "北欧", "材质:", "橡木")));
        // The stored materialTypeCount follows adds and deletes: "1" after adding and "0" after
        // the confirmed delete.
        assertEquals("1", merchant("1002").getString("materialTypeCount"));

        list.getChildAt(0).findViewById(R.id.delete_item).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitRows(list, 0);
        assertEquals("0", merchant("1002").getString("materialTypeCount"));
    }

    @Test
    public void aCertifiedMerchantEditsTheTagsOfATypeButAddsAndRemovesNone() {
        AppTestSupport.loginAsSeedMerchant();
        MyselfInfoActivity info = openProfile();
        MaterialTypeConfigActivity configs = clickAndOpen(info, info.findViewById(R.id.material_type_row), MaterialTypeConfigActivity.class);
        // The seed merchant already has two configs. Being certified, it gets no add button and no
        // delete on its rows.
        ListView list = awaitRows((ListView) configs.findViewById(R.id.list), 2);
        assertEquals(View.GONE, configs.findViewById(R.id.add_type_config).getVisibility());
        View row = shadowOf(list).findItemContainingText("强化地板");
        assertEquals(View.GONE, row.findViewById(R.id.delete_item).getVisibility());

        MaterialStyleAndTextureActivity tags = clickAndOpen(configs, row.findViewById(R.id.edit_item), MaterialStyleAndTextureActivity.class);
        GridView style = awaitGrid(tags, R.id.style_list);
        // For this type the texture grid stays hidden, so only the type and style tags are edited.
        assertEquals(View.GONE, tags.findViewById(R.id.texture_list).getVisibility());
        shadowOf(style).performItemClick(1);
        tags.findViewById(R.id.type_save_btn).performClick();
        awaitFinish(tags);
        // The sent tags contain s2, the style item at index 1, next to y3 and s1.
        assertEquals("[\"y3\",\"s1\",\"s2\"]", BackendServer.lastParams("/material/merchant/addOrUpdateMaterialTypeConfig").get("tags"));
        configs.findViewById(R.id.header_back).performClick();
        // Going back returns the config count "2" unchanged, because no type was added or removed.
        assertEquals("2", shadowOf(configs).getResultIntent().getStringExtra("material_type_count"));
    }
}
