/*
 * Checks AdTracker's config and report protocol end to end under Robolectric against a local
 * AdConfigServer, with App shadowed by ShadowApp. Each case starts from Fixture.reset and stops
 * the server afterwards. Most cases open MainActivity, whose onCreate calls initAd, then wait for
 * the server or for adConfig to change. The assertions read ShadowApp.data as setData calls in
 * "key=value" form, and the last cases check Crypto and ActivityHolder directly.
 */
package com.adsdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import backend.AdConfigServer;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.jaltalor.game.App;
import com.jaltalor.game.Fixture;
import com.jaltalor.game.ShadowApp;
import com.jaltalor.util.ActivityHolder;
import com.jaltalor.util.Crypto;
import com.jaltalor.util.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowApp.class)
public class AdConfigProtocolTest {
    /**
     * Written in the lenient quoting fastjson accepts. c10, c13 and c15 feed 301 to 303, c20 of 0
     * allows sign-in, c01 of 1 enables reports, and ufrom is stored.
     */
    private static final String CONFIG = "{code:200,ufrom:'u1',data:{c01:1,c10:3,c13:1,c15:0,c20:0},"
            + "adData:{cpIds:['cp-s1','cp-s2'],jlIds:['jl-s1'],qpIds:['qp-s1']}}";

    @Before
    public void setUp() throws Exception {
        Fixture.reset();
    }

    @After
    public void tearDown() {
        Fixture.stopServer();
    }

    private static void openGame() {
        // Each call builds and starts a new MainActivity, so each call sends a fresh config
        // request.
        Robolectric.buildActivity(com.jaltalor.game.MainActivity.class).setup();
    }

    @Test
    public void initAdWithoutDeviceOaidStillRequestsTheConfig() throws Exception {
        // No device OAID is set, so initAd goes through onFailure. One request still goes out, and
        // the OAID reread from the store is empty.
        Fixture.gameWith(CONFIG);
        assertEquals(1, Fixture.server.requests.size());
        assertEquals("", AdSwitches.oaid);
    }

    @Test
    public void initAdStoresTheDeviceOaidThenRequests() throws Exception {
        // With a device OAID, onSuccess stores it before the request, so it shows up in the store
        // and in the decrypted request body.
        DeviceIdentifier.deviceOaid = "oaid-1";
        // A 500 answer is enough here, because only the request is checked.
        AdConfigServer server = Fixture.serve("{code:500}");
        openGame();
        Fixture.waitFor(() -> !server.requests.isEmpty());
        assertEquals("oaid-1", AdSwitches.oaid);
        assertEquals("oaid-1", ActivityHolder.getString(AdKeys.keyOaid));
        assertTrue(server.requests.get(0).contains("oaid-1"));
    }

    @Test
    public void initAdWithAStoredOaidUsesItAtOnce() throws Exception {
        // A stored OAID takes the direct branch: requestAdData runs inside onCreate, so
        // AdSwitches.oaid holds "stored" before any wait and the device value is never read.
        ActivityHolder.putString(AdKeys.keyOaid, "stored");
        DeviceIdentifier.deviceOaid = "device";
        AdConfigServer server = Fixture.serve("{code:500}");
        openGame();
        assertEquals("stored", AdSwitches.oaid);
        Fixture.waitFor(() -> !server.requests.isEmpty());
    }

    @Test
    public void answer200ReplacesTheConfigAndHandsItOn() throws Exception {
        com.xiaomi.gamecenter.sdk.MiCommplatform.getInstance().onUserAgreed(null);
        com.jaltalor.game.MainActivity game = Fixture.gameWith(CONFIG);
        assertEquals(200, AdTracker.adConfig.code);
        // c10:3, c13:1 and c15:0 in CONFIG give 301=3, 302=1 and 303=0, and the 200 branch adds
        // 100=1.
        assertTrue(ShadowApp.data.containsAll(java.util.Arrays.asList("301=3", "302=1", "303=0", "100=1")));
        // the config, then ufrom, are stored under one key ("" at run time): ufrom is what stays
        assertEquals("u1", ActivityHolder.getString(AdKeys.keyUfrom));
        assertEquals(java.util.Arrays.asList("cp-s1", "cp-s2"), AdConfig.inst().adData.cpIds);
        // kpIds is absent from CONFIG, so this expected value does not come from the server
        // answer.
        assertEquals(java.util.Arrays.asList("kp-asset-1"), AdConfig.inst().adData.kpIds);
        // With c20 at 0 and the config valid, the sign-in condition holds and loginAccount has
        // run.
        assertTrue(App.getInstance().loggedIn);
        assertNotNull(AdSwitches.userId);
        // c20 is not 2, so keyAdShown is never written and reads as the default false.
        assertFalse(game.getSharedPreferences(game.getPackageName(), Context.MODE_PRIVATE).getBoolean(AdKeys.keyAdShown, false));
    }

    @Test
    public void c20OfTwoStoresAdShownAndSkipsSignIn() throws Exception {
        // The answer carries no ufrom and no adData; only c20 is set, to 2.
        com.jaltalor.game.MainActivity game = Fixture.gameWith("{code:200,data:{c20:2}}");
        assertTrue(game.getSharedPreferences(game.getPackageName(), Context.MODE_PRIVATE).getBoolean(AdKeys.keyAdShown, false));
        assertFalse(App.getInstance().loggedIn);
    }

    @Test
    public void otherAnswersAndNoServer() throws Exception {
        // A 300 outside debug gives App 100=-1 and leaves the config invalid.
        AdConfigServer server = Fixture.serve("{code:300}");
        openGame();
        Fixture.waitFor(() -> ShadowApp.data.contains("100=-1"));
        assertFalse(AdTracker.isAdValid());

        // With debug on, the same server's 300 answer is adopted as a 200.
        Logger.debug = true;
        openGame();
        Fixture.waitFor(AdTracker::isAdValid);
        assertEquals(200, AdTracker.adConfig.code);

        Logger.debug = false;
        // Resets are needed here, because the previous step left a valid config and clearing data
        // keeps a stale 100=1 from passing the check below.
        AdTracker.adConfig = new AdAuthResponse();
        ShadowApp.data.clear();
        // A 500 answer is only logged. After the one request, idling lets the callback run, and
        // nothing may then be valid or have sent 100=1.
        Fixture.serve("{code:500}");
        openGame();
        Fixture.waitFor(() -> Fixture.server.requests.size() == 1);
        Fixture.idle(100);
        assertFalse(AdTracker.isAdValid());
        assertFalse(ShadowApp.data.contains("100=1"));

        // With no server the request fails, and onError outside debug sets code to -1.
        Fixture.stopServer();
        openGame();
        Fixture.waitFor(() -> AdTracker.adConfig.code == -1);
        assertFalse(AdTracker.isAdValid());
    }

    @Test
    public void reportEventIsSentOnlyForAValidConfigWithC01() throws Exception {
        // With c01 at 0, the first report passes the validity gate but stops at the c01 gate, so
        // nothing is sent.
        Fixture.gameWith("{code:200,data:{c01:0}}");
        AdConfigServer server = Fixture.server;
        AdTracker.reportEvent("unit-1", 4, "extra");
        // Changing c01 to 1 in place lets the second report through.
        AdTracker.adConfig.data.c01 = 1;
        AdTracker.reportEvent("unit-1", 4, "extra");
        Fixture.waitFor(() -> server.reports.size() == 1);
        // An invalid config blocks the third report at the first gate. The sleep and idle give any
        // report sent by mistake time to arrive before the count is checked.
        AdTracker.adConfig.valid = false;
        AdTracker.reportEvent("unit-1", 4, "extra");
        Thread.sleep(200);
        Fixture.idle(0);
        // every field of the report has the same hidden key ("" at run time): the last one, the language, stays
        assertEquals(java.util.Collections.singletonList("{\"\":\"" + ActivityHolder.getLanguage() + "\"}"), server.reports);
    }

    @Test
    public void deviceIdIsTheStoredOaidElseTheGuid() {
        // Fresh state holds no OAID, so the GUID comes back.
        String guid = AdTracker.getDeviceId();
        assertEquals(DeviceIdentifier.getGUID(App.getInstance()), guid);
        ActivityHolder.putString(AdKeys.keyOaid, "oaid-2");
        assertEquals("oaid-2", AdTracker.getDeviceId());
    }

    @Test
    public void checkCfgTellsTheEngineTheConfigState() {
        App app = App.getInstance();
        // Four states in turn: defaults, mode 1, a 200 config, a 300 config. The assertion lists
        // the 100 value App received for each, in that order.
        app.checkCfg();
        App.mode = 1;
        app.checkCfg();
        AdTracker.adConfig = Fixture.config("{code:200}");
        app.checkCfg();
        AdTracker.adConfig = Fixture.config("{code:300}");
        app.checkCfg();
        assertEquals(java.util.Arrays.asList("100=-1", "100=1", "100=1", "100=-1"), ShadowApp.data);
    }

    @Test
    public void cryptoRoundTripsAndRefusesAWrongKey() throws Exception {
        String text = "{\"code\":200,\"msg\":\"配置\"}";
        // Ciphertext is Base64 of AES output, so it never equals the plain text.
        String sealed = Crypto.encrypt(text, Crypto.secretKey, "");
        assertNotEquals(text, sealed);
        assertEquals(text, Crypto.decrypt(sealed, Crypto.secretKey, ""));
        // A wrong key gives null or garbage, so inequality is checked, not null.
        assertNotEquals(text, Crypto.decrypt(sealed, "another-key-0001", ""));
        // Spaces and '!' are outside the Base64 alphabet, so decoding throws
        // IllegalArgumentException and decrypt returns null.
        assertNull(Crypto.decrypt("not base64 !", Crypto.secretKey, ""));
    }

    @Test
    public void holderKeepsStringsNumbersAndCountsApart() {
        // The int goes under "i.k", so the string slot "s.k" still reads its default "".
        ActivityHolder.putInt("k", 5);
        assertEquals("", ActivityHolder.getString("k"));
        ActivityHolder.putString("k", "text");
        assertEquals(5, ActivityHolder.getInt("k"));
        // "text" is not JSON, so fastjson throws and getObject returns null.
        assertNull(ActivityHolder.getObject("text", AdAuthResponse.class));
        assertEquals(1, ActivityHolder.getCount("k"));
        assertEquals(2, ActivityHolder.getCount("k"));
        // remove clears "i.k" and "c.k" only, so the count restarts at 1, the int reads 0 and the
        // string survives.
        ActivityHolder.remove("k");
        assertEquals(1, ActivityHolder.getCount("k"));
        assertEquals(0, ActivityHolder.getInt("k"));
        assertEquals("text", ActivityHolder.getString("k"));
    }
}
