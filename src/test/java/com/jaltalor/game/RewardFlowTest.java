/*
 * Robolectric tests that drive the game's reward video, restart, background-return, sign-in and
 * image-colour paths against the SDK classes on the test classpath. Every test starts from
 * Fixture.reset, a fresh App instance and a privacy consent already written to the app's own
 * preferences. Most tests then build MainActivity, serve a JSON policy through Fixture, move time
 * on with Fixture.idle and check views, App flags or AdManager state. Fixture's server is stopped
 * after each test.
 */
package com.jaltalor.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.adsdk.ad.AdKeys;
import com.adsdk.ad.AdManager;
import com.adsdk.ad.AdSwitches;
import com.adsdk.ad.BaseAd;
import com.adsdk.ad.RewardVideoAd;
import com.jaltalor.ad.view.RewardVideoHelper;
import com.jaltalor.util.ActivityHolder;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivityNewPE;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.io.File;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import resources.app.R;

/**
 * ShadowApp replaces App's setData for every test here, so the game's settings calls are recorded
 * in ShadowApp.data and do not run App's own code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowApp.class)
public class RewardFlowTest {
    /**
     * Fetched again in each setUp, after Fixture.reset, so each test reads the instance that
     * follows the reset.
     */
    private App app;

    @Before
    public void setUp() throws Exception {
        Fixture.reset();
        app = App.getInstance();
        // commit writes synchronously, so the consent is stored before any activity is built in
        // the test body.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(AdKeys.keyPrivacyAgreed, true).commit();
    }

    @After
    public void tearDown() {
        // JUnit runs this after failed tests too, so a failing test still stops the server.
        Fixture.stopServer();
    }

    /**
     * Shows unit "jl-1" with no activity and runs the looper once so the SDK can start its screen.
     * The screen is then built from the intent the game activity started, and setup takes it
     * through create, start and resume.
     */
    private RewardVideoAdActivityNewPE showReward(MainActivity game) {
        new RewardVideoAd(AdKeys.keyReward, "jl-1", 300000).show(null);
        Fixture.idle(0);
        return Robolectric.buildActivity(RewardVideoAdActivityNewPE.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    @Test
    public void rewardActivityIsCountedAndReworkedWhenThePolicySaysSo() throws Exception {
        MainActivity game = Fixture.gameWith("{code:200,data:{c06:1,c13:0},adData:{jlIds:['jl-1']}}");
        RewardVideoAdActivityNewPE screen = showReward(game);
        // The checks fall at 400 ms and then at 600 ms after the screen opens. The bottom layout
        // still exists at the first check and is gone at the second, so changing either delay
        // changes which assertion holds.
        Fixture.idle(400);
        assertTrue(screen.findViewById(R.id.reward_bottom_layout) != null);
        Fixture.idle(200);
        // the second count (c06 == 1: every second one) reworks the screen
        assertNull(screen.findViewById(R.id.reward_bottom_layout));
        // The rework empties the title but keeps the view; a missing view would fail here with a
        // NullPointerException, not an assertion.
        assertEquals("", ((TextView) screen.findViewById(R.id.reward_title)).getText().toString());
        assertTrue(app.needsRestart);
        assertTrue(RewardVideoHelper.rewardShown);

        // After the pending ad plays, the insert unit's count is back to 1.
        AdManager.getInstance().playPendingAd();
        assertEquals("the count starts again", 1, ActivityHolder.getCount(AdSwitches.InsertConfig.unitId));
    }

    @Test
    public void theGameComesBackWhenTheLastActivityStopsWithARestartPending() {
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        // Clears the queue so that the next intent read can only be one started by the stop below.
        shadowOf(app).clearNextStartedActivities();
        // Set directly, so this test covers only the stop path and not what sets the flag.
        app.needsRestart = true;
        game.pause().stop();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Checked with a mask, so other flags on the intent do not fail the test.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void backFromMoreThanFiveSecondsInTheBackgroundRestartsTheAds() throws Exception {
        // Built but not created, so the policy served next is in place before the activity's
        // create runs.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        Fixture.serve("{code:200,data:{c11:1},adData:{cpIds:['cp-1']}}");
        controller.setup();
        // Blocks until AdTracker.isAdValid returns true, so the interstitial request below runs
        // only after the served config has arrived.
        Fixture.waitFor(com.adsdk.ad.AdTracker::isAdValid);
        AdManager.getInstance().requestAd(AdKeys.keyInterstitial);
        Fixture.idle(0);
        BaseAd ad = com.adsdk.ad.AdManagerTestAccess.firstAd();
        assertTrue(ad.isShowing());
        controller.pause().stop();
        // 6000 ms is just over the five seconds in the test's name.
        Fixture.idle(6000);
        controller.restart().start();
        // Checked between start and resume, which shows that the ad is hidden by start, before the
        // showing that follows resume.
        assertFalse("restartAds hid what was showing", ad.isShowing());
        controller.resume();
        Fixture.idle(1000);
        assertTrue("and shows the splash group again", ad.isShowing());
    }

    @Test
    public void signInSetsTheUserIdOrLeavesItOnFailure() {
        Robolectric.buildActivity(MainActivity.class).setup();
        MiCommplatform.getInstance().onUserAgreed(null);
        // The failing run uses -102 and the succeeding run uses 0.
        MiCommplatform.getInstance().loginAnswer = -102;
        app.loginAccount();
        Fixture.idle(0);
        assertFalse(app.loggedIn);
        assertNull(AdSwitches.userId);

        MiCommplatform.getInstance().loginAnswer = 0;
        app.loginAccount();
        // loggedIn is true before the looper runs and still true after it, but userId is checked
        // only after Fixture.idle(0).
        assertTrue(app.loggedIn);
        Fixture.idle(0);
        assertTrue(app.loggedIn);
        assertTrue(AdSwitches.userId != null && !AdSwitches.userId.isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageColoursAreTheMostFrequentFirst() throws Exception {
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
        // i walks the 16 pixels row by row (x = i % 4, y = i / 4), so row 0 (4 pixels) is blue and
        // the other 12 are red; red outnumbers blue 12 to 4, so it must be listed first.
        for (int i = 0; i < 16; i++) image.setRGB(i % 4, i / 4, i < 4 ? Color.BLUE : Color.RED);
        File file = new File(app.getCacheDir(), "colours.png");
        // The PNG is written with the JVM's ImageIO, not through Android.
        ImageIO.write(image, "png", file);
        assertArrayEquals(new int[] {Color.RED, Color.BLUE}, app.getImageColors(file.getPath()));
        // A path with no file gives an empty array, not null or an exception.
        assertEquals(0, app.getImageColors(new File(app.getCacheDir(), "none.png").getPath()).length);
    }
}
