package com.tortatro.yifengmerchant;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortatro.yifengmerchant.im.helper.DemoHelper;
import com.tortatro.yifengmerchant.model.HXAccountInfo;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.stub.BackendServer;
import com.tortatro.yifengmerchant.utils.AuthUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/** What the tests share: the backend stand-in, waiting on the app's background work, reading a screen. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Starts the backend stand-in (once per JVM) and puts its store back to the seed, after the requests an earlier
     * test left running have ended and their answers have landed, so that they can't write into this test's app.
     */
    public static void freshBackend() {
        settleEarlierRequests();
        BackendServer.start();
        BackendServer.reset();
    }

    private static void settleEarlierRequests() {
        awaitRequests();
        AuthUtil.logout(RuntimeEnvironment.getApplication());
        ShadowToast.reset();
        ShadowDialog.reset();
    }

    /** Waits until the app's background requests have ended, then lets their answers land on the main thread. */
    public static void awaitRequests() {
        try {
            Field field = ThreadPoolUtils.class.getDeclaredField("executor");
            field.setAccessible(true);
            ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
            long end = System.currentTimeMillis() + 10000;
            while (pool.getActiveCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores the seed's certified merchant as logged in, as a login would. */
    public static void loginAsSeedMerchant() {
        AuthUtil.storeUserId(RuntimeEnvironment.getApplication(), "1001");
        AuthUtil.storeUserPhone(RuntimeEnvironment.getApplication(), "13800138000");
        AuthUtil.storeCertStatus(RuntimeEnvironment.getApplication(), "2");
        AuthUtil.storePermissionCode(RuntimeEnvironment.getApplication(), "2");
        storeImSession("1001");
    }

    /** The merchant's IM session, as the login's IM login leaves it (the IM service keeps it across starts). */
    public static void storeImSession(String merchantId) {
        HXAccountInfo account = new HXAccountInfo();
        account.setEaseAccountId("merchant_" + merchantId);
        account.setEasePassword("password");
        DemoHelper.getInstance().login(account);
    }

    /** Runs the main looper until the condition gives a value other than null or false (15 s at most). */
    public static <T> T await(Callable<T> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                T value = condition.call();
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity the given one starts. */
    public static Intent awaitStarted(final Activity from) {
        return await(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(from).getNextStartedActivity();
            }
        });
    }

    /** The texts of the visible text views under the view, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
