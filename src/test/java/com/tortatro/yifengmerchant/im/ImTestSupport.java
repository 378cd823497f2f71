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
import com.tortatro.yifengmerchant.im.helper.DemoHelper;
import com.tortatro.yifengmerchant.utils.AuthUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;
import java.util.concurrent.Callable;

/** What the messaging tests share: a fresh IM session, the frame after a start, the other side's messages. */
public final class ImTestSupport {

    private ImTestSupport() {
    }

    /** The backend back to its seed and the IM session of an earlier test ended, through the app's logout. */
    public static void fresh() {
        AppTestSupport.freshBackend();
        DemoHelper.getInstance().logout();
    }

    /** A start with the merchant stored: the frame, once its IM login is done and the merchant loaded. */
    public static FrameActivity startFrame(String merchantId, String certStatus) {
        AuthUtil.storeUserId(RuntimeEnvironment.getApplication(), merchantId);
        AuthUtil.storeCertStatus(RuntimeEnvironment.getApplication(), certStatus);
        FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
        final String account = "merchant_" + merchantId;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return account.equals(EMChatManager.getInstance().getCurrentUser())
                        && AuthUtil.getMerchantInfoFromCache(RuntimeEnvironment.getApplication()) != null;
            }
        });
        return frame;
    }

    /** The other side sends a text to this merchant (single chat) or to a group. */
    public static EMMessage deliver(String from, String to, EMMessage.ChatType type, String text, Map<String, String> attrs) {
        return EMChatManager.getInstance().deliverMessage(from, to, type, text, attrs);
    }

    /** Waits for the activity to start the screen for a result (plain starts and starts of other screens or devices recorded there are skipped). */
    public static ShadowActivity.IntentForResult awaitStartedForResult(final Activity from, final Class<?> screen) {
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
