/*
 * Helpers shared by the messaging tests. They reset process-wide singletons by reflection and
 * start the frame with a merchant and IM session already stored. They also inject incoming
 * messages through the chat manager and search recorded starts or view trees. fresh is meant to
 * run before each test, because static instances outlive a single test and would otherwise carry
 * one test's helper and database into the next.
 */
package com.tortatro.yifengmerchant.im;

import static com.tortatro.yifengmerchant.AppTestSupport.await;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.activity.FrameActivity;
import com.tortatro.yifengmerchant.im.db.DbOpenHelper;
import com.tortatro.yifengmerchant.im.helper.DemoHelper;
import com.tortatro.yifengmerchant.utils.AuthUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/** What the messaging tests share: a fresh IM session, the frame after a start, the other side's messages. */
public final class ImTestSupport {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private ImTestSupport() {
    }

    /** The backend back to its seed, and the IM helper and IM database of an earlier test's app gone. */
    public static void fresh() {
        AppTestSupport.freshBackend();
        // The helper and the database are both dropped, so the next access to either builds it
        // anew against the freshly seeded backend.
        restartImHelper();
        clearInstance(DbOpenHelper.class);
    }

    /** As a new start of the app's process: the IM helper is made again, its pinned and muted users read from the database. */
    public static void restartImHelper() {
        clearInstance(DemoHelper.class);
    }

    /**
     * Sets the static field named instance to null by reflection, so the class's next access
     * creates a new one. Any failure, such as a missing field, fails the test as an AssertionError
     * instead of letting it run with stale state.
     */
    private static void clearInstance(Class<?> singleton) {
        try {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A start with the merchant and its IM session stored: the frame, once the merchant is loaded. */
    public static FrameActivity startFrame(String merchantId, String certStatus) {
        // The id, cert status and IM session are stored before the frame is built, so the frame
        // finds a logged-in merchant when it is created.
        AuthUtil.storeUserId(RuntimeEnvironment.getApplication(), merchantId);
        AuthUtil.storeCertStatus(RuntimeEnvironment.getApplication(), certStatus);
        AppTestSupport.storeImSession(merchantId);
        FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
        // The merchant info is loaded into the cache asynchronously after the frame starts;
        // returning earlier would let tests read an empty cache.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AuthUtil.getMerchantInfoFromCache(RuntimeEnvironment.getApplication()) != null;
            }
        });
        return frame;
    }

    /** The other side sends a text to this merchant (single chat) or to a group. */
    public static EMMessage deliver(String from, String to, EMMessage.ChatType type, String text, Map<String, String> attrs) {
        // attrs may be null, as the single-chat deliveries pass; a map such as type "3" marks a
        // group request message.
        return EMChatManager.getInstance().deliverMessage(from, to, type, text, attrs);
    }

    /** Waits for the activity to start the screen for a result (plain starts and starts of other screens or devices recorded there are skipped). */
    public static ShadowActivity.IntentForResult awaitStartedForResult(final Activity from, final Class<?> screen) {
        // await retries the callable until it returns non-null. Each attempt drains the recorded
        // for-result starts and drops those with no component or for another class, so a match
        // drained in one attempt cannot be found in a later one.
        return await(new Callable<ShadowActivity.IntentForResult>() {
            @Override
            public ShadowActivity.IntentForResult call() {
                ShadowActivity.IntentForResult next;
                while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                    if (next.intent.getComponent() != null && screen.getName().equals(next.intent.getComponent().getClassName())) {
                        return next;
                    }
                }
                return null;
            }
        });
    }

    /**
     * Depth-first search that checks root itself first, then its children in order, and returns
     * the first view of the given type, or null if there is none.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T hit = find(((ViewGroup) root).getChildAt(i), type);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
