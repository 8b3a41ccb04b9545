/*
 * Shared set-up for the Robolectric tests. reset puts the app's static fields, singletons and
 * recording lists back to a first start. gameWith starts a local AdConfigServer with a given
 * config and builds MainActivity once the answer is handled. idle and waitFor drive the paused
 * main looper. Tests call reset in @Before and stopServer in @After, so at most one server is up
 * at a time.
 */
package com.jaltalor.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.AdConfigServer;
import com.adsdk.ad.AdAuthResponse;
import com.adsdk.ad.AdConfig;
import com.adsdk.ad.AdManager;
import com.adsdk.ad.AdTracker;
import com.adsdk.ad.AdSwitches;
import com.adsdk.ad.TemplateAdSlot;
import com.alibaba.fastjson.JSON;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.jaltalor.ad.view.RewardVideoHelper;
import com.jaltalor.util.Logger;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

/** Shared test set-up: the app's static state back to a first start, and the host's clock and stand-ins. */
public final class Fixture {
    public static AdConfigServer server;

    /**
     * Must run before any screen is built, because the singletons cleared here are created on
     * first use with whatever static state exists then.
     */
    public static void reset() throws Exception {
        App.mode = 2;
        Logger.debug = false;
        AdTracker.adConfig = new AdAuthResponse();
        AdSwitches.oaid = null;
        AdSwitches.userId = null;
        RewardVideoHelper.rewardShown = false;
        RewardVideoHelper.rewardLoaded = false;
        DeviceIdentifier.deviceOaid = null;
        MiCommplatform.getInstance().loginAnswer = 0;
        UnityPlayer.calls.clear();
        ShadowApp.data.clear();
        ShadowProcess.clearKilledProcesses();
        // These private statics are cleared by reflection, so the next getInstance or inst call
        // builds a new object.
        setStatic(AdManager.class, "instance", null);
        setStatic(AdConfig.class, "inst", null);
        setStatic(TemplateAdSlot.class, "floatingInitialized", false);
    }

    public static void stopServer() {
        // A null server is skipped, so stopServer can run in every tearDown even when the test
        // served no config.
        if (server != null) server.stop();
        server = null;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** An ad config as the server answers it, from relaxed JSON. */
    public static AdAuthResponse config(String json) {
        AdAuthResponse response = JSON.parseObject(json, AdAuthResponse.class);
        // Marks the parsed answer as valid, as the app does once it accepts one, so tests can
        // place it straight into AdTracker.adConfig.
        response.valid = true;
        return response;
    }

    public static AdConfigServer serve(String config) throws Exception {
        stopServer();
        // Parsing and re-serialising turns the tests' relaxed JSON into strict JSON. The server
        // answers at the data and report URLs taken from AdConfig.
        server = new AdConfigServer(JSON.parseObject(config).toJSONString(), AdConfig.inst().adDataUrl, AdConfig.inst().adStateReportUrl).start();
        return server;
    }

    /** The game screen, once the config server's answer has been handled. */
    public static MainActivity gameWith(String config) throws Exception {
        serve(config);
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity requests the config by itself, so the screen is returned only after
        // AdTracker accepts the answer.
        waitFor(AdTracker::isAdValid);
        return game;
    }

    public static void idle(long millis) {
        // idleFor moves the paused looper's clock forward and runs every task due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (answers from the server come on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 20 ms, about four seconds. Each round sleeps so the server threads
        // can answer, then runs what they posted to the main looper.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
    }
}
