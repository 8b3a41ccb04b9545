/*
 * Runs the whole start-up path in a JVM. main runs the single test through JUnitCore and exits
 * with 0 or 1. start serves the stub config, opens the manifest's launch activity, clicks agree
 * and opens whatever activity that started. It then waits for a valid ad config, captures screens,
 * and prints the server's requests, its reports and the engine calls.
 */
package com.jaltalor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import backend.AdConfigServer;
import com.adsdk.ad.AdConfig;
import com.adsdk.ad.AdTracker;
import com.jaltalor.game.App;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import resources.app.R;

/**
 * Starts the app under Robolectric, its host here, as the launcher does: the ad-config server stand-in on
 * the settings' address, App from the manifest, the launcher activity; agrees to the terms as a user
 * would, lets the app run, saves a PNG of each screen under target/screens and prints what happened.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private static final File SCREENS = new File("target/screens");

    public static void main(String[] args) {
        // runClasses attaches no text listener, so failures are printed here by hand.
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String config = new String(Files.readAllBytes(Paths.get("stubs/config/ad-config.json")), "UTF-8");
        // The server listens on the same URLs AdTracker posts to, so the app's requests reach it
        // as sent.
        AdConfigServer server = new AdConfigServer(config, AdConfig.inst().adDataUrl, AdConfig.inst().adStateReportUrl).start();
        App app = App.getInstance();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent's component, so this follows whatever activity
        // the manifest declares.
        Activity consent = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        save(consent, "1-consent.png");

        consent.findViewById(R.id.btn_agree).performClick();
        // Runs the work the click posted to the main looper, so the started-activity intent gets
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(consent).getNextStartedActivity();
        Activity game = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Polls at most 100 times, 50 ms apart, about 5 s in all, because the HTTP answer arrives
        // on another thread and idle runs whatever it posted. The run continues even if the config
        // never turns valid.
        for (int i = 0; i < 100 && !AdTracker.isAdValid(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        save(game, "2-game.png");
        // Advances the paused main-looper clock by 25 s, running tasks delayed within that window
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        save(game, "3-game-after-25s.png");
        // A real pause gives any request started during the jump time to finish before the last
        // idle.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("config server received (decrypted): " + server.requests);
        System.out.println("config server answered (decrypted): " + config.replaceAll("\\s+", ""));
        System.out.println("ad config valid in the app: " + AdTracker.isAdValid());
        System.out.println("event reports received (decrypted): " + server.reports);
        System.out.println("engine calls: " + UnityPlayer.calls);
        server.stop();
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Measures and lays out to the full display before drawing, so the capture has the
        // screen's size even if no layout pass had happened.
        root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        File file = new File(SCREENS, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getSimpleName() + " -> " + file.getPath());
    }
}
