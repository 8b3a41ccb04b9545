/*
 * Exercises MainActivity across App.mode values: the overlay added to the engine's player view,
 * the skip button and floating icon, the splash flow's timers, back-key exit, the idle-time
 * refresh and the return through XActivity. Each test builds screens with Robolectric, often with
 * no config server so that ads stay off. It then advances the looper to reach delayed steps.
 * Results are read from views, dialogs, started intents, UnityPlayer.calls and Robolectric's
 * record of killed processes.
 */
package com.jaltalor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.adsdk.ad.AdConfig;
import com.adsdk.ad.AdKeys;
import com.adsdk.ad.AdManager;
import com.adsdk.ad.AdTracker;
import com.jaltalor.ad.view.MainLayout;
import com.petterp.floatingx.FloatingX;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import resources.app.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowApp.class)
public class GameScreenTest {
    private static final String MESSAGE = "UnitySendMessage(GameManager, OnMessage, )";

    @Before
    public void setUp() throws Exception {
        Fixture.reset();
    }

    @After
    public void tearDown() {
        Fixture.stopServer();
    }

    private static MainActivity game() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static View floatingView() {
        // The floating view is looked up anew on each call. Its parent tells which screen, if any,
        // it is attached to.
        return FloatingX.control(AdKeys.keyFloatingIcon).getView();
    }

    private static View content(MainActivity game) {
        return game.findViewById(android.R.id.content);
    }

    @Test
    public void openingInModeTwoAddsTheOverlayAndRunsTheSplashFlow() {
        MainActivity game = game();
        // Child 1 of the player view is the overlay added when the screen is created.
        assertTrue(game.mUnityPlayer.getChildAt(1) instanceof MainLayout);
        // In mode 2, the interstitial group accepts an update even before any config arrives. Mode
        // 1 refuses, as a later test shows.
        assertTrue(AdManager.getInstance().updateGroup(AdKeys.keyInterstitial));
        View skip = game.findViewById(R.id.skip_button);
        assertEquals(R.drawable.skip_icon, shadowOf(((android.widget.ImageView) skip).getDrawable()).getCreatedFromResId());
        assertSame(content(game), floatingView().getParent());
        // the splash ad is off (no valid config): the game goes on after 10 s, the skip button gives way 10 s later
        Fixture.idle(9000);
        assertEquals(View.GONE, skip.getVisibility());
        Fixture.idle(1100);
        assertEquals(View.VISIBLE, skip.getVisibility());
        Fixture.idle(10000);
        assertEquals(View.GONE, skip.getVisibility());
        assertEquals(View.VISIBLE, floatingView().findViewById(R.id.floating_icon).getVisibility());
    }

    @Test
    public void splashFlowRequestsTheSplashGroupWhenTheServerEnablesIt() throws Exception {
        // Both the server and AdTracker.adConfig carry the config, so the screen sees the splash
        // switch on from the start rather than only after the answer arrives.
        Fixture.serve("{code:200,data:{c11:1},adData:{cpIds:['cp-1']}}");
        AdTracker.adConfig = Fixture.config("{code:200,data:{c11:1},adData:{cpIds:['cp-1']}}");
        MainActivity game = game();
        Fixture.idle(1000);
        // The content view already holds two children, so a third child means the splash request
        // put an ad on the screen.
        Fixture.waitFor(() -> ((android.view.ViewGroup) content(game)).getChildCount() > 2);
        View ad = ((android.view.ViewGroup) content(game)).getChildAt(2);
        assertEquals("Ad interstitial cp-1", ((TextView) ((android.view.ViewGroup) ad).getChildAt(0)).getText().toString());
    }

    @Test
    public void modeOneShowsFloatingIconAndSkipWithoutAdsModeZeroHidesIt() {
        App.mode = 1;
        MainActivity game = game();
        assertEquals(View.VISIBLE, game.findViewById(R.id.skip_button).getVisibility());
        assertSame(content(game), floatingView().getParent());
        // Mode 1 shows no ads, so updating a group does nothing and returns false.
        assertFalse(AdManager.getInstance().updateGroup(AdKeys.keyInterstitial));

        App.mode = 0;
        MainActivity plain = game();
        // In mode 0, the floating view is not attached to the new screen.
        assertNotSame(content(plain), floatingView().getParent());
        assertEquals(View.GONE, plain.findViewById(R.id.skip_button).getVisibility());
    }

    @Test
    public void skipButtonShowsTheCountdownAndResumesTheEngine() {
        MainActivity game = game();
        game.findViewById(R.id.skip_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The skip dialog opens showing 12 through the countdown format. The engine is resumed
        // only after one second has passed.
        assertEquals(String.format(game.getString(R.string.countdown_format), 12),
                ((TextView) dialog.findViewById(R.id.countdown_text)).getText().toString());
        assertFalse(com.unity3d.player.UnityPlayer.calls.contains("resume"));
        Fixture.idle(1000);
        assertTrue(com.unity3d.player.UnityPlayer.calls.contains("resume"));
        dialog.findViewById(R.id.dialog_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void floatingIconShowsThePrivacyDialogWithLinks() {
        MainActivity game = game();
        floatingView().findViewById(R.id.floating_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.privacy_text);
        // In span order, index 1 is the privacy policy link. It opens WActivity with the privacy
        // URL from AdConfig.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(text);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(WActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AdConfig.inst().getPrivacyUrl(), page.getStringExtra(""));
        dialog.findViewById(R.id.dialog_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backKeyExitsByMode() throws Exception {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        App.mode = 0;
        // In mode 0, the back key is consumed and kills the process at once.
        assertTrue(game().dispatchKeyEvent(back));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        ShadowProcess.clearKilledProcesses();
        App.mode = 1;
        MainActivity game = game();
        game.dispatchKeyEvent(back);
        Fixture.idle(100);
        assertFalse("not signed in: no exit", ShadowProcess.wasKilled(Process.myPid()));
        // agreed on the launcher; the config answer (c20 == 0) signs the game in
        MiCommplatform.getInstance().onUserAgreed(game);
        // This screen signs in from its config answer. The report checked next comes from that
        // sign-in.
        MainActivity signedIn = Fixture.gameWith("{code:200,data:{c20:0},adData:{cpIds:['cp-1']}}");
        Fixture.idle(100);
        assertTrue(ShadowApp.data.contains("100=1"));
        signedIn.dispatchKeyEvent(back);
        Fixture.idle(100);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // mode 2 with the exit ad switched on (c15 == 0): the ad is requested, then the exit asked
        ShadowProcess.clearKilledProcesses();
        App.mode = 2;
        MainActivity withAds = Fixture.gameWith("{code:200,data:{c15:0},adData:{cpIds:['cp-1']}}");
        // loggedIn is set by hand so the exit is allowed without going through the sign-in flow.
        App.getInstance().loggedIn = true;
        withAds.dispatchKeyEvent(back);
        Fixture.idle(100);
        // The third child of the content view is the exit ad, shown before the process is killed.
        assertEquals(3, ((android.view.ViewGroup) content(withAds)).getChildCount());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void resumeAfterStopReaddsTheOverlayAndPauseHidesFloatingViews() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause();
        // Pausing detaches the floating view from the screen.
        assertEquals(null, floatingView().getParent());
        controller.stop().restart().start().resume();
        // Restarting first removes the old overlay from the player view and then adds a new one,
        // so child 1 is again a MainLayout.
        assertTrue(com.unity3d.player.UnityPlayer.calls.contains("removeViewFromPlayer"));
        assertTrue(controller.get().mUnityPlayer.getChildAt(1) instanceof MainLayout);
        assertSame(content(controller.get()), floatingView().getParent());

        // destroyed before the splash flow's 10 s: its delayed steps do not run on the dead screen
        controller.pause().stop().destroy();
        // 11000 ms passes the splash flow's 10 s step. The skip button stays hidden because the
        // destroyed screen does not run its delayed tasks.
        Fixture.idle(11000);
        assertEquals(View.GONE, controller.get().findViewById(R.id.skip_button).getVisibility());
    }

    @Test
    public void sixtySecondsWithoutTouchRunTheTimedRefresh() {
        MainActivity game = game();
        MainLayout overlay = (MainLayout) game.mUnityPlayer.getChildAt(1);
        AdManager.getInstance().setPendingAction("p");
        Fixture.idle(50000);
        // The touch at 50 s restarts the 60 s idle timer. Nothing fires by 100 s, and the refresh
        // runs between 100 s and 110 s, 60 s after the touch.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Fixture.idle(50000);
        assertFalse(com.unity3d.player.UnityPlayer.calls.contains(MESSAGE));
        Fixture.idle(10000);
        assertTrue(com.unity3d.player.UnityPlayer.calls.contains(MESSAGE));
    }

    @Test
    public void xActivityBringsTheGameBack() {
        MainActivity game = game();
        AdManager.getInstance().launchXActivity();
        Intent x = shadowOf(game).getNextStartedActivity();
        assertEquals(XActivity.class.getName(), x.getComponent().getClassName());
        XActivity activity = Robolectric.buildActivity(XActivity.class, x).setup().get();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing game screen in the task is brought back and
        // the activities above it are closed.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pendingActionReachesTheEngineThroughSendMsg() {
        game();
        // The pending action reaches the engine only when handlePendingAction runs.
        AdManager.getInstance().setPendingAction("p");
        AdManager.getInstance().handlePendingAction();
        assertTrue(com.unity3d.player.UnityPlayer.calls.contains(MESSAGE));
    }
}
