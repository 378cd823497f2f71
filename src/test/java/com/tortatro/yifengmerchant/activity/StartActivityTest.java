package com.tortatro.yifengmerchant.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Job 1: the splash, the update check, then the login screen or the main frame. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
    }

    @Test
    public void splashShowsThenLeadsToLoginWhenNoMerchantIsStored() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNotNull(start.findViewById(R.id.splash_screen));
        assertNotNull(start.findViewById(R.id.jump_passed));
        assertNull(shadowOf(start).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = awaitStarted(start);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launchLeadsToTheFrameWhenAMerchantIsStored() {
        AppTestSupport.loginAsSeedMerchant();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = awaitStarted(start);
        assertEquals(FrameActivity.class.getName(), next.getComponent().getClassName());
    }
}
