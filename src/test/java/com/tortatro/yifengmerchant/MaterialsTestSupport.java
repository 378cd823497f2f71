/*
 * Helpers for tests of the materials tab. They store a login, open FrameActivity on that tab and
 * find the two list fragments inside the nested view pagers. They also drive pulls, alert dialogs
 * and the category filter popup. Waits go through AppTestSupport.await, so every helper keeps
 * pumping the main looper while it polls. The backend is also queried over HTTP directly, so a
 * test can check what the server stored without going through the screens, and JPEG files are
 * written for image picking.
 */
package com.tortatro.yifengmerchant;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tortatro.yifengmerchant.activity.FrameActivity;
import com.tortatro.yifengmerchant.utils.AuthUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** What the materials tests share: the frame's materials tab, its two lists, pulls and dialogs. */
public final class MaterialsTestSupport {

    private MaterialsTestSupport() {
    }

    /** The seed merchant logged in, with the cert state a login stores ("2": certified, "0": not). */
    public static void loginAs(String merchantId, String phone, String certStatus) {
        // Unlike loginAsSeedMerchant, this stores no permission code and no IM session, only id,
        // phone and cert status.
        AuthUtil.storeUserId(RuntimeEnvironment.getApplication(), merchantId);
        AuthUtil.storeUserPhone(RuntimeEnvironment.getApplication(), phone);
        AuthUtil.storeCertStatus(RuntimeEnvironment.getApplication(), certStatus);
    }

    /** The frame, with its materials tab chosen. */
    public static FrameActivity frameOnMaterialsTab() {
        // setup takes the activity through create, start and resume, so its views exist before the
        // tab is clicked.
        FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
        frame.findViewById(R.id.materail_field).performClick();
        return frame;
    }

    public static Fragment page(android.support.v4.app.FragmentManager fm, int pagerId, int position) {
        // Relies on pager pages carrying the tag "android:switcher:<pager id>:<position>"; the
        // result is null until the pager has created that page.
        return fm.findFragmentByTag("android:switcher:" + pagerId + ":" + position);
    }

    /** The materials tab's page 0 (all) or 1 (on shelf). */
    public static Fragment materialsList(FrameActivity frame, int position) {
        // Two levels: page 1 of the frame's pager is the materials tab fragment, and the list
        // fragments sit in that fragment's child manager under its own pager.
        Fragment tab = page(frame.getSupportFragmentManager(), R.id.FramePager, 1);
        return page(tab.getChildFragmentManager(), R.id.vPager, position);
    }

    public static ListView listOf(Fragment f) {
        // Throws NullPointerException if the fragment has no view yet.
        return (ListView) f.getView().findViewById(R.id.material_list);
    }

    /** Waits until the list shows the number of rows. */
    public static void awaitRows(final ListView list, final int rows) {
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count must match exactly. If the adapter is not set yet, the
                // NullPointerException becomes an immediate AssertionError inside await.
                return list.getAdapter().getCount() == rows;
            }
        });
    }

    /** A finger drag over the pull layout (once an earlier pull has settled): down, a long move by dy, up. */
    public static void drag(View pullLayout, float dy) {
        // Three seconds of simulated time run first so an earlier pull's animation and reset
        // finish before the new gesture begins.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        long t = SystemClock.uptimeMillis();
        // Downward drags (dy > 0) start near the top at y 10, and upward drags start low at y
        // 1500, so both have room to move; for example, dy 600 goes from 10 to 610 in ten moves of
        // 60.
        float y0 = dy > 0 ? 10 : 1500;
        pullLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 10 ms apart, each adding an equal tenth of dy, so the layout sees a steady
            // drag rather than one jump.
            pullLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y0 + dy * i / 10, 0));
        }
        // The up event comes 120 ms after the down event and 20 ms after the last move, at the
        // final position.
        pullLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y0 + dy, 0));
    }

    /** Presses a button of the alert dialog shown last. */
    public static void pressDialogButton(int which) {
        AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // After the click, the main looper is idled so work posted by the button's handler runs
        // before the test goes on.
        dialog.getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** In the category filter popup shown last, taps the category with the name. */
    public static void tapCategory(final String name) {
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final android.widget.GridView grid = (android.widget.GridView) pop.getContentView().findViewById(R.id.condition_list);
        // Cells may appear only after the popup's data loads, so this polls until some cell has a
        // text view showing exactly the name.
        View item = AppTestSupport.await(new Callable<View>() {
            @Override
            public View call() {
                for (int i = 0; i < grid.getChildCount(); i++) {
                    if (AppTestSupport.texts(grid.getChildAt(i)).contains(name)) return grid.getChildAt(i);
                }
                return null;
            }
        });
        // performItemClick goes through the grid's item click listener with the cell's real
        // position, as a tap would.
        grid.performItemClick(item, grid.getPositionForView(item), 0);
    }

    /** Presses 开始筛选 in the category filter popup shown last. */
    public static void startFilter() {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.start_filter).performClick();
    }

    public static String dialogMessage() {
        return shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** A JPEG of the size, written where the camera or the gallery would keep it. */
    public static File jpeg(File f, int w, int h) {
        try {
            // Parent folders are created first, so the path may point into a camera or gallery
            // folder that does not exist yet.
            f.getParentFile().mkdirs();
            // A new TYPE_INT_RGB buffer is all black, so only the image's size and JPEG format
            // carry meaning.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
            return f;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Asks the stand-in directly (as any client would) and returns its JSON reply. */
    public static JsonObject backend(String path, String... kv) {
        try {
            // The URL has no port, so the request goes to the default HTTP port on the local host,
            // and BackendServer must be serving there.
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost" + path).openConnection();
            // With output enabled and a body written, HttpURLConnection sends a POST.
            c.setDoOutput(true);
            StringBuilder body = new StringBuilder();
            // kv is read in name and value pairs, and an odd length throws
            // ArrayIndexOutOfBoundsException. Only values are URL-encoded and a trailing & is left
            // on, so ("id", "7 a") gives the body id=7+a&.
            for (int i = 0; i < kv.length; i += 2) {
                body.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
            }
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                // An HTTP error status makes getInputStream throw an IOException, which becomes an
                // AssertionError; a reply that is not a JSON object fails in getAsJsonObject.
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The stored material as the detail endpoint gives it, or null when there is none. */
    public static JsonObject storedMaterial(String id) {
        JsonObject reply = backend("/material/main/getMaterialById", "id", id);
        // Status "0" returns the material object, and any other status returns null; a reply
        // without a status field throws NullPointerException.
        return "0".equals(reply.get("status").getAsString()) ? reply.getAsJsonObject("material") : null;
    }

    /** The add-image cell of the detail screen's image table (an ImageView tagged with its index). */
    public static View addImageCell(View imagesLayout) {
        // Depth-first search for the first ImageView whose tag is an Integer; image views with no
        // tag or another tag type are passed over.
        if (imagesLayout instanceof android.widget.ImageView && imagesLayout.getTag() instanceof Integer) {
            return imagesLayout;
        }
        if (imagesLayout instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) imagesLayout;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = addImageCell(g.getChildAt(i));
                if (v != null) return v;
            }
        }
        return null;
    }

    /**
     * Short names for the dialog button constants, meant for pressDialogButton.
     */
    public static final int POSITIVE = DialogInterface.BUTTON_POSITIVE;
    public static final int NEGATIVE = DialogInterface.BUTTON_NEGATIVE;
}
