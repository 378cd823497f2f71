/*
 * Runs as a single Robolectric test with no assertions; its results are the printed texts and the
 * saved PNG. The class of the next screen is resolved by name from the intent the splash started.
 * That screen is then built with the same intent, so its extras arrive as they would on a device.
 */
package com.tortatro.yifengmerchant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.tortatro.yifengmerchant.activity.StartActivity;
import com.tortatro.yifengmerchant.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The start command (see README; not part of the test run): starts the backend stand-in, launches StartActivity as
 * Android would, lets the splash and the update check run, then prints the texts of the screen it reaches and saves
 * it as target/start-screen.png. With -Dmerchant=1001 the seed merchant is stored first, as an earlier login would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        // Only the presence of the property is checked; any value triggers the stored login.
        if (System.getProperty("merchant") != null) {
            AppTestSupport.loginAsSeedMerchant();
        }
        final StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        System.out.println("splash: " + AppTestSupport.texts(splash.getWindow().getDecorView()));
        // Advances simulated time by 3 s, so splash work posted to the main looper with a delay of
        // up to 3 s runs before the started activity is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = AppTestSupport.awaitStarted(splash);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        final Activity screen = Robolectric.buildActivity(type, next).setup().get();
        // Pumps the main looper once, then sleeps 100 ms of real time, which gives background
        // requests a moment to return; the condition is always true, so this ends after one round.
        AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Thread.sleep(100);
                return true;
            }
        });
        // Two more seconds of looper time let answers that have been posted and delayed UI work
        // land before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = screen.getWindow().getDecorView();
        System.out.println("screen reached: " + type.getSimpleName());
        for (String text : AppTestSupport.texts(root)) {
            System.out.println("  " + text);
        }
        // The bitmap takes the decor view's laid-out size; NATIVE graphics mode lets the draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        // The target folder must already exist, or FileOutputStream throws.
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("saved " + png.getAbsolutePath());
    }
}
