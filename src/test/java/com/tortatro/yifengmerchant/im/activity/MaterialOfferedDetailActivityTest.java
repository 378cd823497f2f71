/*
 * Opens another merchant's published material the way that merchant's detail screen opens it from
 * its goods list. It then checks the material screen's title, prices, tabs and image viewer. The
 * merchant screen's recorded intent, carrying material_info_id, is reused to build the detail
 * activity, so the hand-off between the two screens is tested as well.
 */
package com.tortatro.yifengmerchant.im.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.ImageSwipeActivity;
import com.tortatro.yifengmerchant.im.ImTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 35: a published material of another merchant, opened from its "my goods" tab. */
@RunWith(RobolectricTestRunner.class)
public class MaterialOfferedDetailActivityTest {

    @Before
    public void setUp() {
        ImTestSupport.fresh();
    }

    @Test
    public void showsTheMaterialWithItsImagesShopAndServiceTabs() {
        ImTestSupport.startFrame("1001", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantDetailActivity.class)
                .putExtra("username", "merchant_1003").putExtra("single_chat", true);
        MerchantDetailActivity merchant = Robolectric.buildActivity(MerchantDetailActivity.class, intent).setup().get();
        final ListView goods = (ListView) merchant.findViewById(R.id.order_list);
        // The test waits for both the adapter count and a laid-out child, since the item click
        // below needs the child view.
        await(() -> goods.getAdapter().getCount() == 1 && goods.getChildCount() == 1);
        goods.performItemClick(goods.getChildAt(0), 0, 0);
        Intent open = shadowOf(merchant).getNextStartedActivity();
        assertEquals("1301", open.getStringExtra("material_info_id"));

        final MaterialOfferedDetailActivity detail = Robolectric.buildActivity(MaterialOfferedDetailActivity.class, open).setup().get();
        final View root = detail.getWindow().getDecorView();
        // The title joins the shop name in square brackets and the material name, separated by a
        // space.
        await(() -> texts(root).contains("[生活家地板红星店] 生活家纯实木地板"));
        assertTrue(texts(root).contains("现价：￥420元/平米"));
        // Only the current price is shown; the actual price view stays hidden for this material.
        assertEquals(View.GONE, detail.findViewById(R.id.material_actual_price).getVisibility());

        ViewPager tabs = (ViewPager) detail.findViewById(R.id.detail_pager);
        // Page 1 of the pager holds the shop's contact and address, and page 2 holds the service
        // terms. Each is waited for after selection.
        tabs.setCurrentItem(1);
        await(() -> texts(root).contains("010-64000003") && texts(root).contains("红星美凯龙东四环店2层E208"));
        tabs.setCurrentItem(2);
        await(() -> texts(root).contains("质保五年"));

        ViewPager images = (ViewPager) detail.findViewById(R.id.image_pager);
        // Tapping the first image opens the swipe viewer, with the material's single image in the
        // list extra.
        images.getChildAt(0).performClick();
        Intent swipe = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageSwipeActivity.class.getName(), swipe.getComponent().getClassName());
        assertEquals(1, swipe.getStringArrayListExtra("com.tortatro.yifengmerchant.IMAGE_LIST").size());
    }
}
