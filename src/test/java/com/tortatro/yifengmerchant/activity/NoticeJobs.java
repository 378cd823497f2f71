/*
 * Helpers shared by the notice, article, sharing and image viewer tests. next drains the
 * application's queue of started activities and drops every intent that doesn't match. started and
 * tap poll that queue through await, and tap clicks again on each poll until the wanted screen
 * starts. pull synthesizes a finger drag on the pull-to-refresh layout. installWeChat, shareTo and
 * answer stand in for the WeChat app: they capture the request the share screen sends and start
 * WXEntryActivity with a reply built from it.
 */
package com.tortatro.yifengmerchant.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tortatro.yifengmerchant.PullToRefreshLayout;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.wxapi.WXEntryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.Callable;

/** What the notices, articles, sharing and image viewer tests share: the Me tab, started screens, pulls, WeChat. */
public final class NoticeJobs {
    public static final String WECHAT = "com.tencent.mm";
    /**
     * OK and CANCEL are the open SDK's own error codes, for passing to answer.
     */
    public static final int OK = BaseResp.ErrCode.ERR_OK;
    public static final int CANCEL = BaseResp.ErrCode.ERR_USER_CANCEL;

    private NoticeJobs() {
    }

    /** The next started activity of the component (package, and class unless null), skipping others, or null. */
    private static Intent next(String pkg, String cls) {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Intents without a component are skipped. Skipped intents are consumed, so a later
            // call can't find them.
            if (i.getComponent() != null && pkg.equals(i.getComponent().getPackageName())
                    && (cls == null || cls.equals(i.getComponent().getClassName()))) {
                return i;
            }
        }
        return null;
    }

    /** Waits for the next started activity of the component (package, and class unless null). */
    public static Intent started(final String pkg, final String cls) {
        return await(new Callable<Intent>() {
            @Override
            public Intent call() {
                return next(pkg, cls);
            }
        });
    }

    public static Intent started(Class<?> type) {
        // Matches the app's own package plus the class's full name.
        return started(RuntimeEnvironment.getApplication().getPackageName(), type.getName());
    }

    /** Taps the view (again, while its screen is still loading what the tap needs) until it opens the screen. */
    public static Intent tap(final View v, final Class<?> type) {
        return await(new Callable<Intent>() {
            @Override
            public Intent call() {
                // Each poll clicks again, so a screen still loading what the tap needs gets
                // another try; starts from earlier taps stay queued for later callers.
                v.performClick();
                return next(RuntimeEnvironment.getApplication().getPackageName(), type.getName());
            }
        });
    }

    /** Taps the list's row as a finger would. */
    public static void tapRow(ListView list, int position) {
        // Idling first runs pending main looper work so the adapter is up to date before the row
        // view is built.
        shadowOf(Looper.getMainLooper()).idle();
        // The row view is built fresh from the adapter with no view to reuse, and its id comes
        // from the list.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /** A finger pull on the layout: down asks for a refresh, up (at the content's end) for the next page. */
    public static void pull(PullToRefreshLayout layout, boolean down) {
        // the head or foot of the last pull goes back first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Child 1 is taken as the scrolling content.
        View content = layout.getChildAt(1);
        if (content instanceof ListView) {
            ListView list = (ListView) content;
            // The list is moved to its first or last row so that the layout sees the pull at the
            // matching end.
            list.setSelection(down ? 0 : list.getCount() - 1);
        } else {
            // 100000 only needs to exceed the content's height so non-list content reaches its
            // bottom.
            content.scrollTo(0, down ? 0 : 100000);
        }
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The gesture starts at y=400 and makes ten moves of 60 px 10 ms apart, ending at 1000 for
        // a pull down or -200 for a pull up; the up event comes at 120 ms.
        float y = 400;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 10; i++) {
            y += down ? 60 : -60;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y, 0));
    }

    /** WeChat on the device (the share screen hands its request to it). */
    public static void installWeChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = WECHAT;
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = WECHAT;
        // Registering the package with the package manager shadow lets the app find WeChat
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** Taps a share target on the share screen and returns the request WeChat receives. */
    public static SendMessageToWX.Req shareTo(WXEntryActivity share, int target) {
        share.findViewById(target).performClick();
        // A null class accepts any activity in WeChat's package.
        Intent toWeChat = started(WECHAT, null);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The request is rebuilt from the intent's extras so tests can inspect exactly what the
        // app sent.
        req.fromBundle(toWeChat.getExtras());
        return req;
    }

    /**
     * WeChat's answer to the request, delivered to the share screen as WeChat starts it: the
     * answer's bundle with the message headers the open SDK checks (token, sender, and the
     * checksum the SDK's own channel code computes).
     */
    public static WXEntryActivity answer(SendMessageToWX.Req req, int errCode) throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        // The reply's transaction is copied from the request so the reply pairs with it.
        resp.transaction = req.transaction;
        Bundle b = new Bundle();
        resp.toBundle(b);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(b);
        int sdkVersion = 638058496;
        String content = "weixin://sendresp?appid=" + WXEntryActivity.APP_ID;
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", sdkVersion);
        intent.putExtra("_mmessage_appPackage", WECHAT);
        // Class.forName and getMethod throw if the class or method isn't on the test classpath,
        // failing the test before the screen starts.
        Method checksum = Class.forName("com.tencent.mm.opensdk.channel.a.a").getMethod("a", String.class, int.class, String.class);
        // The same content, version and package go into both the extras and the checksum call, so
        // the header values and the checksum agree.
        intent.putExtra("_mmessage_checksum", (byte[]) checksum.invoke(null, content, sdkVersion, WECHAT));
        // Starting WXEntryActivity with this intent delivers the reply to it the way WeChat's own
        // start would.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }
}
