/*
 * Checks AdManager, the singleton that builds ad groups from the server config and answers ad
 * requests by key. groups() reads the private adGroups map by reflection, so tests can see each
 * group's loaders and whether a reload rebuilt them. Fixture.gameWith starts a screen whose config
 * answer fills those groups. Tests then call requestAd, the show helpers, scheduleRefresh and the
 * hide methods. Results are read from the screen's content view and from UnityPlayer.calls.
 */
package com.adsdk.ad;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jaltalor.game.Fixture;
import com.jaltalor.game.MainActivity;
import com.jaltalor.game.ShadowApp;
import com.jaltalor.util.ActivityHolder;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Every AdKeys key is "" at run time: all ad groups share one key, and the last built one answers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowApp.class)
public class AdManagerTest {
    /**
     * The entry that UnityPlayer.calls records when the pending action reaches the engine.
     * GameScreenTest keeps the same text.
     */
    static final String MESSAGE = "UnitySendMessage(GameManager, OnMessage, )";
    private AdManager manager;

    @Before
    public void setUp() throws Exception {
        Fixture.reset();
        manager = AdManager.getInstance();
    }

    @After
    public void tearDown() {
        Fixture.stopServer();
    }

    @SuppressWarnings("unchecked")
    static Map<String, AdManager.AdGroup> groups() throws Exception {
        Field field = AdManager.class.getDeclaredField("adGroups");
        field.setAccessible(true);
        // The instance is fetched fresh on every call because Fixture.reset clears the singleton
        // before each test.
        return (Map<String, AdManager.AdGroup>) field.get(AdManager.getInstance());
    }

    static List<String> unitIds(List<BaseAd> ads) {
        // Maps each ad to its unit id so tests can compare a group against the id lists in the
        // config.
        return ads.stream().map(ad -> ad.adUnitId).collect(Collectors.toList());
    }

    /** The text of the newest plain ad view the ad SDK stand-in put over the game. */
    static String shownAd(MainActivity game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        ViewGroup ad = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        // If the newest view's first child is not a TextView, this returns an empty string. That
        // is how a test asserts that no new ad was shown.
        return ad.getChildAt(0) instanceof TextView ? ((TextView) ad.getChildAt(0)).getText().toString() : "";
    }

    @Test
    public void loadAdsBuildsTheGroupsFromTheConfig() throws Exception {
        Fixture.gameWith("{code:200,data:{c11:1},adData:{cpIds:['cp-1','cp-2'],hfIds:['hf-1'],jlIds:['jl-1'],"
                + "kpIds:['kp-1'],qpIds:['qp-1'],xftbIds:['x-1'],ysIds:['ys-1'],ys1Ids:['ys1-1']}}");
        assertEquals(1, groups().size());
        AdManager.AdGroup group = groups().get(AdKeys.keyInterstitial);
        assertEquals(asList("cp-1", "cp-2"), unitIds(group.loaders));
        assertTrue(group.loaders.get(0) instanceof MiInterstitialAd);
        // A freshly built group starts with every loader active.
        assertEquals(group.loaders, group.activeLoaders);

        manager.loadAds();
        // loadAds compares the new ids with the current ones and keeps the same group object when
        // they match.
        assertSame("the ids did not change: no rebuild", group, groups().get(AdKeys.keyInterstitial));

        // The next loadAds uses the config cached under keyAdConfig. It rebuilds the group because
        // that config's ids differ.
        ActivityHolder.putString(AdKeys.keyAdConfig, JSON.toJSONString(Fixture.config("{code:200,adData:{cpIds:['cp-cached']}}")));
        manager.loadAds();
        assertEquals(asList("cp-cached"), unitIds(groups().get(AdKeys.keyInterstitial).loaders));

        // no valid config and settings without reward or full-screen ids: the other groups are still built
        AdTracker.adConfig = new AdAuthResponse();
        ActivityHolder.putString(AdKeys.keyAdConfig, "");
        AdConfig.inst().adData = JSON.parseObject("{cpIds:['cp-only']}", AdIdConfig.class);
        manager.loadAds();
        assertEquals(asList("cp-only"), unitIds(groups().get(AdKeys.keyInterstitial).loaders));
    }

    @Test
    public void requestAdRotatesShowsOneAndRefreshesTheRest() throws Exception {
        MainActivity game = Fixture.gameWith("{code:200,adData:{cpIds:['cp-1','cp-2']}}");
        List<BaseAd> ads = groups().get(AdKeys.keyInterstitial).loaders;
        // A stored rotation of 1 makes this request start from the second ad. With two ads, the
        // stored index then wraps back to 0.
        ActivityHolder.putInt(AdKeys.keyInterstitial + AdKeys.keyRotation, 1);
        assertTrue(manager.requestAd(AdKeys.keyInterstitial));
        assertEquals(0, ActivityHolder.getInt(AdKeys.keyInterstitial + AdKeys.keyRotation));
        Fixture.idle(0);
        assertEquals("Ad interstitial cp-2", shownAd(game));
        // The first ad becoming available shows that the ads not chosen were reloaded.
        assertTrue("the other ad was refreshed", ads.get(0).isAvailable());

        assertTrue(manager.requestAd(AdKeys.keyInterstitial));
        // cp-1 is ready after that refresh, so it is picked first.
        assertEquals("the ready ad goes first", "Ad interstitial cp-1", shownAd(game));
        // A key with no group returns false and shows nothing.
        assertFalse(manager.requestAd("unknown"));
    }

    @Test
    public void aFailedAdRunsThePendingAction() throws Exception {
        // The only configured id is empty and fails to load. That failure sends the pending action
        // to the engine.
        Fixture.gameWith("{code:200,adData:{cpIds:['']}}");
        manager.setPendingAction("p");
        assertTrue(manager.requestAd(AdKeys.keyInterstitial));
        Fixture.idle(0);
        assertTrue(UnityPlayer.calls.contains(MESSAGE));
    }

    @Test
    public void showCallsFollowTheirSwitchesAndInterstitialsCountForTheTimedRefresh() throws Exception {
        MainActivity game = Fixture.gameWith("{code:200,data:{c02:0,c03:1,c14:1},adData:{cpIds:['cp-1']}}");
        manager.showBannerAd();
        manager.showNativeAd();
        Fixture.idle(0);
        // With these switches, the banner and native calls add no ad view with text. The
        // interstitial call below does add one.
        assertEquals("", shownAd(game));

        manager.showInterstitialAd();
        Fixture.idle(0);
        assertEquals("Ad interstitial cp-1", shownAd(game));
        manager.setPendingAction("p");
        manager.scheduleRefresh();
        // remove clears the message so the next check sees only what the second refresh sends.
        assertTrue("1 of every c14 + 1: the pending action runs", UnityPlayer.calls.remove(MESSAGE));

        manager.showInterstitialAd();
        manager.setPendingAction("p");
        manager.scheduleRefresh();
        // On the second interstitial, the count lands on the default group. The refresh goes
        // there, so no pending-action message is sent.
        assertFalse("2 of 2: the default group instead", UnityPlayer.calls.contains(MESSAGE));
    }

    @Test
    public void readinessRefreshAndHiding() throws Exception {
        Fixture.gameWith("{code:200,adData:{cpIds:['cp-1']}}");
        BaseAd ad = groups().get(AdKeys.keyInterstitial).loaders.get(0);
        assertFalse(manager.isFullScreenAdReady());
        // updateGroup returns true when it starts a load. The idle lets that load finish before
        // readiness is checked.
        assertTrue(manager.updateGroup(AdKeys.keyInterstitial));
        Fixture.idle(0);
        assertTrue(manager.isFullScreenAdReady());
        // The same loaded ad also makes the reward check true.
        assertTrue(manager.isRewardAdReady());

        manager.requestAd(AdKeys.keyInterstitial);
        assertTrue(ad.isShowing());
        manager.hideGroup(AdKeys.keyFullScreen);
        assertTrue("an empty key (every key at run time) hides nothing", ad.isShowing());
        // hideAll ends every showing ad, whatever its key.
        manager.hideAll();
        assertFalse(ad.isShowing());
    }

    @Test
    public void autoRefreshAndRestart() throws Exception {
        MainActivity game = Fixture.gameWith("{code:200,data:{c03:1,c09:1,c11:1},adData:{cpIds:['cp-1']}}");
        // startAutoRefresh shows an ad once its posted first step runs.
        manager.startAutoRefresh();
        Fixture.idle(0);
        BaseAd ad = groups().get(AdKeys.keyInterstitial).loaders.get(0);
        assertTrue(ad.isShowing());
        assertEquals("Ad interstitial cp-1", shownAd(game));

        // restartAds hides the ad at once, and the ad is shown again within 1000 ms.
        manager.restartAds();
        assertFalse(ad.isShowing());
        Fixture.idle(1000);
        assertTrue(ad.isShowing());
    }

    @Test
    public void shouldShowAdRules() {
        // shouldShowAd reads the static AdTracker.adConfig, so setting it here is enough without a
        // server. c13 chooses which counting rule applies.
        AdTracker.adConfig = Fixture.config("{code:200,data:{c13:0}}");
        // every (step + 1)-th count
        assertFalse(BaseAd.shouldShowAd(1, 1, 2));
        assertTrue(BaseAd.shouldShowAd(2, 1, 2));
        assertTrue(BaseAd.shouldShowAd(4, 1, 2));
        // A step of 0 never passes under the plain rule.
        assertFalse(BaseAd.shouldShowAd(2, 0, 2));
        // with c13: first at the start count, then every (step + 1)-th after it
        AdTracker.adConfig.data.c13 = 1;
        // With start 3 and step 1, counts 3 and 5 pass but 2 and 4 do not: 5 is 3 plus step + 1.
        assertFalse(BaseAd.shouldShowAd(2, 1, 3));
        assertTrue(BaseAd.shouldShowAd(3, 1, 3));
        assertFalse(BaseAd.shouldShowAd(4, 1, 3));
        assertTrue(BaseAd.shouldShowAd(5, 1, 3));
        assertFalse(BaseAd.shouldShowAd(3, 0, 3));
        assertTrue("no start count: the plain rule", BaseAd.shouldShowAd(2, 1, 0));
    }
}
