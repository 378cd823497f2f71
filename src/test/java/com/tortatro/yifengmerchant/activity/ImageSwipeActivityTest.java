/*
 * Tests the full-screen image viewer. `setUp` walks the real path to it: frame, materials tab, the
 * inner list of the first material, that material's detail screen, and a tap on its second image;
 * the intent that tap starts is kept in `open`. The test builds the viewer from that intent. It
 * waits for both pages to load their images from the backend, then swipes with synthetic touch
 * events and checks the "n/N" counter. Finally it toggles the bars with taps on an image and
 * closes the viewer three ways, each on a freshly built viewer.
 */
package com.tortatro.yifengmerchant.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.activity.NoticeJobs.started;
import static com.tortatro.yifengmerchant.activity.NoticeJobs.tap;
import static com.tortatro.yifengmerchant.activity.NoticeJobs.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Job 40: the image viewer, opened from a material's images: paging with the n/N counter, the bars, closing. */
@RunWith(RobolectricTestRunner.class)
public class ImageSwipeActivityTest {
    /**
     * The intent the detail screen started for the viewer. Fresh viewers are built from it, and
     * the test also reads its image list.
     */
    private Intent open;

    /** The materials tab's first material (two images) opened, and its second image tapped. */
    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        AppTestSupport.loginAsSeedMerchant();
        FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
        frame.findViewById(R.id.materail_field).performClick();
        // Fragments a `FragmentPagerAdapter` adds are tagged "android:switcher:<pager
        // id>:<position>". Position 1 of `FramePager` is the materials tab, and position 0 of its
        // inner `vPager` holds `material_list`.
        Fragment tab = frame.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.FramePager + ":1");
        final ListView materials = (ListView) tab.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vPager + ":0").getView().findViewById(R.id.material_list);
        // The list fills from the backend after the tab opens, so the row tap waits until there is
        // at least one row.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return materials.getAdapter().getCount() > 0;
            }
        });
        tapRow(materials, 0);
        // Builds the detail screen from the intent the row tap started.
        final MaterialDetailActivity detail = Robolectric.buildActivity(MaterialDetailActivity.class,
                started(MaterialDetailActivity.class)).setup().get();
        // The image views appear only once the material has loaded. The one with view id 1 is the
        // second image, so the search inside `material_images` is polled until it turns up.
        View second = await(new Callable<View>() {
            @Override
            public View call() {
                return detail.findViewById(R.id.material_images).findViewById(1);
            }
        });
        open = tap(second, ImageSwipeActivity.class);
    }

    private static String counter(ImageSwipeActivity viewer) {
        return ((TextView) viewer.findViewById(R.id.image_activity_title)).getText().toString();
    }

    /** A finger swipe across the pager, leftwards (next image) or rightwards. */
    private static void swipe(View pager, boolean toNext) {
        // A left swipe goes from x=400 to x=40 at y=300 and moves to the next image. It is ten
        // `MOVE` events 10 ms apart, then `UP` at 110 ms; for example, move 5 is at x = 400 + (40
        // − 400)·5/10 = 220.
        long t = SystemClock.uptimeMillis();
        float from = toNext ? 400 : 40, to = toNext ? 40 : 400;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 300, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, 300, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, 300, 0));
        // Lets the pager's settle animation run on the paused main looper, so `getCurrentItem`
        // reflects the swipe afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void imagesPageWithTheCounterAndTheViewerCloses() {
        // The viewer receives the material's image URLs in order, under the package-qualified
        // extra key.
        assertEquals(Arrays.asList("https://api.merchant-service.example/img/material/1112_1.png",
                "https://api.merchant-service.example/img/material/1112_2.png"),
                open.getStringArrayListExtra("com.tortatro.yifengmerchant.IMAGE_LIST"));
        final ImageSwipeActivity viewer = Robolectric.buildActivity(ImageSwipeActivity.class, open).setup().get();
        final ViewPager pager = (ViewPager) viewer.findViewById(R.id.imagepager);
        // The tapped image was the second, so the viewer opens on index 1 and the counter reads
        // index+1 "/" count, "2/2".
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", counter(viewer));
        // Each page must have hidden its loading view and received a drawable, and there must be
        // exactly two pages.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // both images came from the backend
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View page = pager.getChildAt(i);
                    if (page.findViewById(R.id.loading).getVisibility() != View.GONE
                            || ((ImageView) page.findViewById(R.id.image)).getDrawable() == null) {
                        return false;
                    }
                }
                return pager.getChildCount() == 2;
            }
        });

        // Swiping back from the second image reaches the first, and the counter follows.
        swipe(pager, false);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("1/2", counter(viewer));
        // A second back swipe at the first image stays on "1/2": there is no wrap-around.
        swipe(pager, false);
        assertEquals("1/2", counter(viewer));
        swipe(pager, true);
        assertEquals("2/2", counter(viewer));

        // a tap on the image hides the bars, another shows them
        View image = pager.getChildAt(0).findViewById(R.id.image);
        image.performClick();
        assertEquals(View.GONE, viewer.findViewById(R.id.title_line).getVisibility());
        image.performClick();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.title_line).getVisibility());

        // The title text closes the viewer. So do the title bar and the back key below, each
        // checked on a new viewer because the previous one is already finishing.
        viewer.findViewById(R.id.image_activity_title).performClick();
        assertTrue(viewer.isFinishing());
        ImageSwipeActivity again = Robolectric.buildActivity(ImageSwipeActivity.class, open).setup().get();
        again.findViewById(R.id.title_line).performClick();
        assertTrue(again.isFinishing());
        again = Robolectric.buildActivity(ImageSwipeActivity.class, open).setup().get();
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
    }
}
