/*
 * Static helpers that drive real screens in Robolectric tests for the orders, deals and wallet
 * areas. frame logs in and waits for the Me tab to load. next, started and open turn the start
 * intent a screen recorded into a live activity, after checking its class. click, clickRow and
 * clickDialogButton act on the UI and then drain the main looper, so posted work has run before
 * the caller asserts. row, column and rows read list adapters directly, pull replays a finger
 * gesture on a PullToRefreshLayout, and post sends a form over HTTP.
 */
package com.tortatro.yifengmerchant.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.AppTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.PullToRefreshLayout;
import com.tortatro.yifengmerchant.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the orders, deals and wallet tests share: the Me tab, screens started in turn, lists, pulls. */
public final class OrderJobs {

    /**
     * No instances; every member is static and shares only the main looper and Robolectric's
     * records of started activities.
     */
    private OrderJobs() {
    }

    /** Logs the seed merchant in and shows the main frame, once its Me tab has loaded. */
    public static FrameActivity frame() {
        AppTestSupport.loginAsSeedMerchant();
        // setup() takes the activity through create, start and resume; the merchant id is filled
        // in later, so the await polls until its text is non-empty.
        final FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
        await(() -> ((TextView) frame.findViewById(R.id.merchant_id)).getText().length() > 0);
        return frame;
    }

    /** Starts, as Android would, the screen the activity asked for, after checking which it is. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // The start is checked before the screen is built, so a wrong target fails on the
        // assertion and is never opened.
        return open(type, started(from, type));
    }

    public static Intent started(Activity from, Class<?> type) {
        // awaitStarted waits for the activity's next recorded start; comparing full class names
        // means an intent with no component (getComponent() null) fails here with a
        // NullPointerException.
        Intent intent = awaitStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Building from the received intent is what carries its extras into the new screen's
        // getIntent().
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void click(View v) {
        // performClick returns false when the view has no click listener, so the assertion catches
        // a dead button; idling then runs whatever the click posted.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void clickDialogButton(int which) {
        // which is one of the DialogInterface.BUTTON_* constants; a dialog without that button
        // gives null and click then fails.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog.getButton(which));
    }

    public static String dialogMessage() {
        // Reads the message from the most recently created dialog, whether or not it is still
        // showing.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    public static String text(View root, int id) {
        // The id must name a TextView (or a subclass) under root; a missing view throws
        // NullPointerException and another type a ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        // Searching from the decor view covers the whole window, not only the content layout.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** A list row as its adapter builds it (with its own click listeners). */
    public static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row each time, so the result never
        // depends on what is laid out on screen and always shows current data.
        return list.getAdapter().getView(position, null, list);
    }

    /** The text of one view in every row. */
    public static List<String> column(ListView list, int id) {
        List<String> out = new ArrayList<String>();
        // One text per adapter item, in adapter order; a list of 10 orders gives 10 strings, and
        // the count is re-read on each pass.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(text(row(list, i), id));
        }
        return out;
    }

    public static void clickRow(ListView list, int position) {
        // The position is passed as the row id too; the item click listener then runs, and idling
        // lets any start or request it posted go through.
        list.performItemClick(row(list, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static int rows(ListView list) {
        // Returns 0 before any adapter is set, so callers can poll it while the first page is
        // still loading.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** A finger pull on the layout: down asks for a refresh, up for the next page. */
    public static void pull(PullToRefreshLayout layout, boolean down) {
        // as a person would, after the last pull's result has been shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The list is expected to be the layout's second child.
        ListView list = (ListView) layout.getChildAt(1);
        // A fixed 480 by 800 measure and layout gives the list a real height, so
        // canScrollVertically answers from its actual content.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
        // the list scrolled to its end first, as a pull only starts there
        for (int i = 0; i < 50 && list.canScrollVertically(down ? -1 : 1); i++) {
            // Up to 50 steps of 400 px toward the top (down pull) or the bottom (up pull),
            // stopping as soon as that end is reached.
            list.scrollListBy(down ? -400 : 400);
        }
        // All events share one down time t, as one gesture's events do.
        long t = SystemClock.uptimeMillis();
        // The finger starts mid-screen.
        float y = 400;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Ten moves of 60 px, 10 ms apart: a down pull ends at y = 1000 and an up pull at y =
        // -200, each 600 px from the start, with the up event at t + 120.
        for (int i = 1; i <= 10; i++) {
            y += down ? 60 : -60;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y, 0));
        // Idling dispatches the refresh or next-page request the layout started when the finger
        // lifted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts a form to the backend stand-in as another client would (the web wallet, another device). */
    public static String post(String url, String form) {
        try {
            // setDoOutput(true) makes HttpURLConnection send a POST with the form as its body.
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                // The whole reply is read and decoded as UTF-8.
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Any failure, including an error status, which getInputStream reports as an
            // IOException, fails the calling test.
            throw new AssertionError(e);
        }
    }
}
