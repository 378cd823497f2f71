/*
 * Helpers for the Me-tab and profile tests. They store a login through AuthUtil, post forms
 * straight to backend endpoints to read or change a merchant outside the app, poll views until a
 * text, a visibility or finishing shows up, and move between screens started for a result. open
 * builds the screen a click launched from its recorded intent, and returnResult hands that
 * screen's result back to the opener. The usual order is clickAndOpen, act on the new screen,
 * awaitFinish, then returnResult.
 */
package com.tortatro.yifengmerchant.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tortatro.yifengmerchant.R;

import com.tortatro.yifengmerchant.utils.AuthUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

/** What the me-tab and profile tests share: the merchant on the backend stand-in and screens started for a result. */
public final class ProfileTestSupport {

    /**
     * No instances; all members are static.
     */
    private ProfileTestSupport() {
    }

    /** Stores the seed's uncertified merchant 1002 (no name, logo, city, brands, addresses or types) as logged in. */
    public static void loginAsUncertifiedMerchant() {
        // The four stored values together make up the logged-in state the app reads on start.
        AuthUtil.storeUserId(RuntimeEnvironment.getApplication(), "1002");
        AuthUtil.storeUserPhone(RuntimeEnvironment.getApplication(), "13900139000");
        AuthUtil.storeCertStatus(RuntimeEnvironment.getApplication(), "0");
        AuthUtil.storePermissionCode(RuntimeEnvironment.getApplication(), "1");
    }

    /** Posts the form (name, value, ...) to the path on the backend stand-in, as another client would. */
    public static JSONObject call(String path, String... form) {
        try {
            StringBuilder body = new StringBuilder();
            // The varargs alternate name and value: ("id", "1002") gives "id=1002". Only values
            // are URL-encoded, and an odd count throws ArrayIndexOutOfBoundsException, which the
            // catch turns into a test failure.
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            // The path is appended to a fixed host, so it must begin with "/".
            HttpURLConnection c = (HttpURLConnection) new URL("https://api.merchant.example" + path).openConnection();
            // setDoOutput(true) turns the request into a POST carrying the body.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = c.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // read returns -1 at the end of the reply, which ends the loop; each chunk is at most
            // 4096 bytes.
            for (int n; (n = in.read(b)) > 0; ) {
                reply.write(b, 0, n);
            }
            in.close();
            // The reply must be one JSON object; anything else throws JSONException and fails the
            // test.
            return new JSONObject(reply.toString("UTF-8"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The merchant as the backend has it now. */
    public static JSONObject merchant(String id) {
        try {
            // A reply without a "merchant" object throws JSONException, which is reported as an
            // AssertionError.
            return call("/material/merchant/getMerchantById", "id", id).getJSONObject("merchant");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static String text(Activity a, int id) {
        // Reads the view from the activity's content; the id must be a TextView on that screen.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the view shows the text. */
    public static void awaitText(final Activity a, final int id, final String text) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The expected text is compared first, so a null view text just keeps the wait
                // going.
                return text.equals(text(a, id));
            }
        });
    }

    public static void awaitVisible(final Activity a, final int id) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The id must exist in the layout, or the poll throws NullPointerException.
                return a.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    public static void awaitFinish(final Activity a) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isFinishing turns true as soon as the screen has called finish(), before it is
                // destroyed.
                return a.isFinishing();
            }
        });
    }

    /** Starts, with the intent it sent, the screen the activity last opened for a result. */
    public static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Taking the record consumes it, so a second call sees the next start for a result or
        // null; a plain startActivity never shows up here and fails the check.
        ShadowActivity.IntentForResult sent = shadowOf(from).getNextStartedActivityForResult();
        if (sent == null || !screen.getName().equals(sent.intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " to open");
        }
        // The screen is built from the very intent the opener sent, which returnResult relies on
        // later.
        return Robolectric.buildActivity(screen, sent.intent).setup().get();
    }

    public static <T extends Activity> T clickAndOpen(Activity from, View clicked, Class<T> screen) {
        // Unlike OrderJobs.click, the click result is not checked and the looper is not idled, so
        // the start for a result must happen inside the click itself.
        clicked.performClick();
        return open(from, screen);
    }

    /** The profile screen, once the merchant has loaded. */
    public static MyselfInfoActivity openProfile() {
        MyselfInfoActivity info = Robolectric.buildActivity(MyselfInfoActivity.class).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The certification status is filled only once the merchant has loaded, so a
                // non-empty text marks the screen as ready.
                return text(info, R.id.merchant_cert_status).length() > 0;
            }
        });
        return info;
    }

    /** Waits for the list to hold that many rows and lays them out. */
    public static ListView awaitRows(final ListView list, final int rows) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count must match exactly, so extra rows keep the wait going; the adapter
                // must already be set when polling starts.
                return list.getAdapter().getCount() == rows;
            }
        });
        // populateItems makes the ListView create child views for its items, so later lookups
        // inside the rows find them.
        shadowOf(list).populateItems();
        return list;
    }

    /** Hands the finished screen's result back to the screen that opened it, as Android would. */
    public static void returnResult(Activity from, Activity finished) {
        // receiveResult matches finished.getIntent() against the intents from sends for a result
        // to find the request code, so finished must have been built from that same intent (as
        // open does).
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
}
