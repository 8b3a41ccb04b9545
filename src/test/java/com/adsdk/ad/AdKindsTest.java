/*
 * Drives each ad kind from load to close on a game screen that Fixture builds against a local
 * config server. Every SplashCallback event is added to the events list, so assertions check both
 * which callbacks fired and their order. Tests force ad states by writing the public loaded and
 * lastLoadTime fields directly. They then advance the main looper with Fixture.idle so posted and
 * delayed work runs. adBody and adControl find ad views by position: the newest child of a
 * container is the ad, and that ad's second child is its close or skip control.
 */
package com.adsdk.ad;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltalor.game.App;
import com.jaltalor.game.Fixture;
import com.jaltalor.game.MainActivity;
import com.jaltalor.game.ShadowApp;
import com.jaltalor.game.XActivity;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivityNewPE;
import com.petterp.floatingx.FloatingX;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import resources.app.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowApp.class)
public class AdKindsTest {
    /**
     * JUnit makes a new test instance for each test, so this list starts empty and the asList
     * comparisons see only the current test's events.
     */
    private final List<String> events = new ArrayList<>();
    private final SplashCallback callback = new SplashCallback() {
        public void onShow() { events.add("show"); }
        public void onError(int code, String msg) { events.add("error"); }
        public void onSkip() { events.add("skip"); }
        public void onDismiss() { events.add("dismiss"); }
        public void onClick() { events.add("click"); }
    };
    private MainActivity game;

    @Before
    public void setUp() throws Exception {
        Fixture.reset();
        // The config lists one interstitial id, so the game has an ad group before each test.
        // tearDown stops the server so the next serve call can start its own.
        game = Fixture.gameWith("{code:200,adData:{cpIds:['cp-1']}}");
    }

    @After
    public void tearDown() {
        Fixture.stopServer();
    }

    /** The plain ad view of the stand-in: its body (click) and its control (close or skip). */
    private static View adBody(ViewGroup parent) {
        // Takes the last child because the ad view is added on top of whatever the container
        // already holds. The cast to ViewGroup lets adControl look inside it.
        return ((ViewGroup) parent.getChildAt(parent.getChildCount() - 1));
    }

    private static View adControl(ViewGroup parent) {
        // Index 1 is the close or skip control. Index 0 holds the ad's text, which is how
        // AdManagerTest.shownAd reads it.
        return ((ViewGroup) adBody(parent)).getChildAt(1);
    }

    @Test
    public void bannerLoadsShowsInFeedAndHidesOnClickAndExpires() {
        FrameLayout feed = game.findViewById(R.id.feedContainer);
        BannerAd banner = new BannerAd(AdKeys.keyBanner, "hf-1", 300000, feed);
        banner.show(callback);
        Fixture.idle(0);
        // every ad's description holds the hidden marker ("" at run time): each loaded banner is refused
        assertEquals(asList("error"), events);
        assertFalse(banner.isAvailable());

        // Marks the banner as freshly loaded by hand, so show goes straight to display without
        // loading.
        banner.loaded = true;
        banner.lastLoadTime = System.currentTimeMillis();
        banner.show(callback);
        Fixture.idle(0);
        assertEquals(View.VISIBLE, feed.getVisibility());
        assertTrue(events.contains("show"));
        // The feed's first child holds the banner. Clicking the ad body inside it reports the
        // click and also removes the banner and hides the feed.
        adBody((ViewGroup) feed.getChildAt(0)).performClick();
        Fixture.idle(0);
        assertEquals(View.INVISIBLE, feed.getVisibility());
        assertEquals(0, feed.getChildCount());
        assertFalse(banner.isShowing());

        banner.loaded = true;
        // 300001 ms is one past the 300000 ms lifetime given to the constructor. A load stamped
        // that long ago counts as expired even though loaded is true.
        banner.lastLoadTime = System.currentTimeMillis() - 300001;
        assertFalse("expired", banner.isAvailable());
    }

    @Test
    public void interstitialLoadsWithWeightShowsAndRefreshesOnClickAndClose() {
        ViewGroup content = game.findViewById(android.R.id.content);
        // Set before showing so the refresh that the click schedules has an action to send to the
        // engine. That message is what the remove call below checks.
        AdManager.getInstance().setPendingAction("p");
        MiInterstitialAd ad = new MiInterstitialAd(AdKeys.keyInterstitial, "cp-9", 300000, false);
        ad.show(callback);
        Fixture.idle(0);
        // On a fresh show, dismiss is reported before show.
        assertEquals(asList("dismiss", "show"), events);
        // scale is drawn when the ad loads and must fall between 0 and 99.
        assertTrue(ad.scale >= 0 && ad.scale < 100);
        adBody(content).performClick();
        // 500 ms lets the delayed refresh after the click run before its effect is checked.
        Fixture.idle(500);
        assertTrue(events.contains("click"));
        assertFalse(ad.isShowing());
        // remove both checks for the message and clears it, so the later contains check sees only
        // the message sent when the second ad closes.
        assertTrue("scheduleRefresh ran the pending action", UnityPlayer.calls.remove(AdManagerTest.MESSAGE));

        // The child count with no ad shown, taken after the first ad is gone. The count after
        // closing the second ad must return to this number.
        int withoutAd = content.getChildCount();
        MiInterstitialAd second = new MiInterstitialAd(AdKeys.keyInterstitial, "cp-8", 300000, false);
        second.show(callback);
        Fixture.idle(0);
        // Showing the same ad twice must not leave two views behind: the single close click below
        // has to remove everything both shows added.
        second.show(callback);
        Fixture.idle(0);
        // The pending action is set again because the click refresh above used up the earlier one.
        AdManager.getInstance().setPendingAction("p");
        adControl(content).performClick();
        Fixture.idle(0);
        assertEquals("shown twice, closed once: no ad view left", withoutAd, content.getChildCount());
        assertEquals("dismiss", events.get(events.size() - 1));
        assertFalse(second.isShowing());
        assertTrue(UnityPlayer.calls.contains(AdManagerTest.MESSAGE));

        // Finishing the game leaves no live screen to render on, so the third ad's show fails.
        game.finish();
        MiInterstitialAd third = new MiInterstitialAd(AdKeys.keyInterstitial, "cp-7", 300000, false);
        third.show(callback);
        Fixture.idle(0);
        // A render failure also clears availability, so the ad must load again before it can be
        // shown.
        assertFalse("render failure", third.isAvailable());
        assertFalse(third.isShowing());
        assertEquals("error", events.get(events.size() - 1));
    }

    @Test
    public void rewardVideoRewardsClosesAndReportsErrors() {
        // The user id set here must travel with the reward into the video screen, as the check on
        // showing.getReward() confirms.
        AdSwitches.userId = "user-7";
        RewardVideoAd ad = new RewardVideoAd(AdKeys.keyReward, "jl-1", 300000);
        ad.show(callback);
        Fixture.idle(0);
        // A reward ad plays in its own screen. The intent is taken from the game's started
        // activities and then used to build that screen.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(RewardVideoAdActivityNewPE.class.getName(), intent.getComponent().getClassName());
        assertEquals("user-7", RewardVideoAdActivityNewPE.showing.getReward().userId);
        RewardVideoAdActivityNewPE screen = Robolectric.buildActivity(RewardVideoAdActivityNewPE.class, intent).setup().get();
        Fixture.idle(0);
        assertEquals(asList("dismiss", "show"), events);
        // the periodic update leaves the video on screen alone: it still rewards and reports its close
        ad.lastRequestTime = 0;
        // With lastRequestTime at 0, update treats the ad as due for a new request while its video
        // is still up.
        ad.update();
        // 5000 ms lets the reward report reach ShadowApp.data, which records what the app
        // reported.
        Fixture.idle(5000);
        assertTrue(ShadowApp.data.contains("200=0"));
        // The close button on the video screen ends the ad, so dismiss must be the last event.
        screen.findViewById(R.id.reward_close).performClick();
        Fixture.idle(0);
        assertEquals("dismiss", events.get(events.size() - 1));
        assertFalse(ad.isShowing());

        // an error while showing brings the game back through XActivity
        game.finish();
        // With the game finished, this second reward ad cannot show and fails.
        RewardVideoAd failing = new RewardVideoAd(AdKeys.keyReward, "jl-2", 300000);
        failing.show(callback);
        Fixture.idle(0);
        assertEquals("error", events.get(events.size() - 1));
        assertFalse("left for the periodic update to reload", failing.isShowing());
        assertEquals(XActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rewardVideoClickWithRestartPendingOpensTheGameFourTimes() {
        RewardVideoAd ad = new RewardVideoAd(AdKeys.keyReward, "jl-1", 300000);
        // A null callback: show must work without a listener, since this test only watches started
        // activities.
        ad.show(null);
        Fixture.idle(0);
        RewardVideoAdActivityNewPE screen = Robolectric.buildActivity(RewardVideoAdActivityNewPE.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // The flag is set after the video screen is up, so the title click is what uses it.
        App.getInstance().needsRestart = true;
        screen.findViewById(R.id.reward_title).performClick();
        // The click clears the flag at once, before any of the delayed starts run.
        assertFalse(App.getInstance().needsRestart);
        int starts = 0;
        // Four steps of 500 ms each. Counting four MainActivity starts from the application means
        // each step produced one.
        for (int step = 0; step < 4; step++) {
            Fixture.idle(500);
            Intent next = shadowOf(App.getInstance()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) starts++;
        }
        assertEquals(4, starts);
    }

    @Test
    public void splashShowsInPopupAndEndsBySkipTimeoutOrClick() {
        FrameLayout popup = game.findViewById(R.id.popupContainer);
        SplashAd splash = new SplashAd(AdKeys.keySplash, "kp-1", 300000, popup);
        splash.show(callback);
        Fixture.idle(0);
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals(asList("show"), events);
        // A splash's control is its skip button, so the click reports skip and hides the popup.
        adControl(popup).performClick();
        Fixture.idle(0);
        assertEquals(asList("show", "skip"), events);
        assertEquals(View.INVISIBLE, popup.getVisibility());

        splash.show(callback);
        // 5100 ms is past the splash's display time. The timeout also ends with skip rather than
        // dismiss, and it empties the popup.
        Fixture.idle(5100);
        assertEquals("dismissed after its time", asList("show", "skip", "show", "skip"), events);
        assertEquals(0, popup.getChildCount());

        splash.show(callback);
        Fixture.idle(0);
        // Clicking the body also ends the splash and hides the popup.
        adBody(popup).performClick();
        Fixture.idle(0);
        assertEquals(View.INVISIBLE, popup.getVisibility());
        assertFalse(splash.isShowing());

        // errors whose message holds the hidden marker ("" at run time, so every message) are ignored
        new SplashAd(AdKeys.keySplash, "", 300000, popup).show(callback);
        Fixture.idle(0);
        assertFalse(events.contains("error"));
    }

    @Test
    public void templateSlotInstallsTheFloatingWindowOnceAndShowsIntoIt() throws Exception {
        // floatingInitialized is a private static flag. Clearing it makes the first slot built
        // here install the floating window.
        Field initialized = TemplateAdSlot.class.getDeclaredField("floatingInitialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        TemplateAdSlot slot = new TemplateAdSlot(AdKeys.keyFloatingAd, "x-1", 300000);
        View window = FloatingX.control(AdKeys.keyFloatingWindow).getView();
        // A second slot must reuse that window, so the same view comes back from the control.
        new TemplateAdSlot(AdKeys.keyFloatingAd, "x-2", 300000);
        assertSame(window, FloatingX.control(AdKeys.keyFloatingWindow).getView());
        ViewGroup container = window.findViewById(R.id.adContainer);
        assertNotNull(container);

        slot.show(callback);
        Fixture.idle(0);
        assertEquals(asList("dismiss", "show"), events);
        assertEquals(View.VISIBLE, container.getVisibility());
        // The template ad sits inside the window's adContainer. A click hides the container and
        // sets the whole floating window to GONE.
        adBody((ViewGroup) container.getChildAt(0)).performClick();
        Fixture.idle(0);
        // Index 2 comes right after the dismiss and show from this show call.
        assertEquals("click", events.get(2));
        assertEquals(View.INVISIBLE, container.getVisibility());
        assertEquals(View.GONE, window.getVisibility());

        slot.show(callback);
        Fixture.idle(0);
        adControl((ViewGroup) container.getChildAt(0)).performClick();
        Fixture.idle(0);
        assertEquals("dismiss", events.get(events.size() - 1));
        assertFalse(slot.isShowing());

        // a loaded ad that fails to render (the stand-in's template ad without a container) is dropped
        Constructor<MMTemplateAd> unrenderable = MMTemplateAd.class.getDeclaredConstructor(String.class, ViewGroup.class);
        unrenderable.setAccessible(true);
        Field templateAd = TemplateAdSlot.class.getDeclaredField("templateAd");
        templateAd.setAccessible(true);
        templateAd.set(slot, unrenderable.newInstance("x-1", null));
        // Marked as loaded with a fresh timestamp so show tries to render at once instead of
        // loading.
        slot.loaded = true;
        slot.lastLoadTime = System.currentTimeMillis();
        slot.show(callback);
        Fixture.idle(0);
        assertEquals("error", events.get(events.size() - 1));
        assertFalse(slot.isShowing());
        assertFalse(slot.isAvailable());
    }
}
