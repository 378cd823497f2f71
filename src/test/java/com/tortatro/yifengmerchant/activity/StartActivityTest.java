/*
 * Tests for the launch path. StartActivity shows the splash; after the splash delay, which the
 * tests pass by advancing the main looper clock, it starts login or the frame, depending on
 * whether a merchant is stored. The tests also cover the skip button, which must lead on only
 * once, the receiver that relaunches the app after its own package is replaced, and the update
 * offer at launch. Setting BaseApplication.appVersion to 0 makes the backend's version the newer
 * one. The manual check in Settings is tested too, for both the current and the newer case.
 */
package com.tortatro.yifengmerchant.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.AppTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.BaseApplication;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.update.UpdateReceiver;
import com.tortatro.yifengmerchant.update.UpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Job 1: the splash, the update check, then the login screen or the main frame; the manual check in Settings. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() {
        // Only the backend is reset here; the tests that need a merchant log in themselves.
        AppTestSupport.freshBackend();
    }

    @Test
    public void splashShowsThenLeadsToLoginWhenNoMerchantIsStored() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNotNull(start.findViewById(R.id.splash_screen));
        assertNotNull(start.findViewById(R.id.jump_passed));
        // Nothing is started while the splash is up.
        assertNull(shadowOf(start).getNextStartedActivity());

        // Advancing 3 s passes the splash delay; awaitStarted then polls, because the next step
        // follows a backend check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = awaitStarted(start);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** An update of this app relaunches it; another app's update does not (as Android hands the manifest's receiver each one). */
    @Test
    public void onlyThisAppsUpdateRelaunchesIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Another package's replacement starts nothing; reading the next started activity consumes
        // it, so the later read sees only the second broadcast.
        new UpdateReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.example.other")));
        assertNull(shadowOf(app).getNextStartedActivity());
        // The data URI has to name this app's own package.
        new UpdateReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));
        assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchLeadsToTheFrameWhenAMerchantIsStored() {
        AppTestSupport.loginAsSeedMerchant();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = awaitStarted(start);
        assertEquals(FrameActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void skipGoesOnAtOnceAndOnlyOnce() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.jump_passed).performClick();
        // The second click comes before any idling; the test expects only one start anyway.
        start.findViewById(R.id.jump_passed).performClick();
        Intent next = awaitStarted(start);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Moving the clock past the splash delay, plus a short real sleep for background work,
        // proves the delayed path does not start a second screen after a skip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    private static AlertDialog awaitDialog() {
        // Polls until the latest dialog exists and is showing and returns it, skipping dialogs
        // that were already dismissed.
        return await(new Callable<AlertDialog>() {
            @Override
            public AlertDialog call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() ? d : null;
            }
        });
    }

    @Test
    public void aNewerVersionIsOfferedLaterGoesOnUpdateHandsTheApkToTheInstaller() throws Exception {
        BaseApplication.appVersion = 0; // an older build is installed

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The offer shows after the splash delay, and nothing is started until the user answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AlertDialog offer = awaitDialog();
        assertEquals("软件更新", shadowOf(offer).getTitle().toString());
        assertTrue(shadowOf(offer).getMessage().toString().contains("1.0.0"));
        assertNull(shadowOf(start).getNextStartedActivity());
        // The negative button goes on to login without updating.
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginActivity.class.getName(), awaitStarted(start).getComponent().getClassName());

        // A second launch is needed, because the first one already went on to login.
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        awaitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent installer = awaitStarted(start);
        // The installer is started with ACTION_VIEW on the downloaded file and the package-archive
        // MIME type.
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File apk = new File(installer.getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "yifengmerchant.apk"), apk);
        // The file must exist with content before the installer is started.
        assertTrue(apk.length() > 0);
        assertEquals(UpdateService.class.getName(), shadowOf(start).getNextStartedService().getComponent().getClassName());
        // Start also starts UpdateService and stays open rather than finishing.
        assertFalse(start.isFinishing());
    }

    @Test
    public void theManualCheckInSettingsSaysTheAppIsCurrentAndStaysThere() {
        AppTestSupport.loginAsSeedMerchant();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.update_row).performClick();
        AlertDialog tip = awaitDialog();
        // With the version unchanged, the check shows a custom tip layout whose know button closes
        // it.
        assertEquals("已经是最新版本", ((TextView) tip.findViewById(R.id.tip_context)).getText().toString());
        tip.findViewById(R.id.know).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tip.isShowing());

        // a newer version: offered; "later" keeps Settings
        BaseApplication.appVersion = 0;
        settings.findViewById(R.id.update_row).performClick();
        AlertDialog offer = awaitDialog();
        assertEquals("软件更新", shadowOf(offer).getTitle().toString());
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing later starts nothing and keeps Settings open.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertFalse(settings.isFinishing());
    }
}
