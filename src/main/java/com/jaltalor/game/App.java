/*
 * Application class that starts the game's native library and third-party SDKs, handles Xiaomi
 * account login and exit, and tracks which activities are visible. SActivity calls initSdks once
 * privacy consent is settled; initSdks loads the native libraries before any native method runs.
 * The static mode drives these branches: mode 2 also starts the MiMo ad SDK, and mode 0 skips
 * login. A lifecycle callback counts started activities to tell when the app goes to the
 * background, restarts ads after more than five seconds away, and can relaunch MainActivity.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.StringDecoder;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.umeng.commonsdk.UMConfigure;
import com.adsdk.ad.AdConfig;
import com.adsdk.ad.AdKeys;
import com.adsdk.ad.AdManager;
import com.adsdk.ad.AdTracker;
import com.adsdk.ad.AdSwitches;
import com.jaltalor.ad.view.RewardVideoHelper;
import com.jaltalor.util.ActivityHolder;
import com.jaltalor.util.ColorExtractor;
import com.jaltalor.util.Logger;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import resources.app.R;

public class App extends Application {

    /**
     * Build-wide switch read here, by SActivity and by the native layer through setData(101, ...);
     * only 2 starts MiMo ads, and 0 disables login.
     */
    public static int mode = 2;
    /**
     * Set before the login request goes out, so repeat calls are ignored while it is pending; the
     * callback then keeps it true only on success.
     */
    public boolean loggedIn = false;
    /**
     * Set only from the MiMo init success callback, so it stays false when mode is not 2 or init
     * fails.
     */
    public boolean sdkInitialized = false;
    /**
     * Assigned in onCreate; getInstance returns null before that point.
     */
    private static App instance;
    /**
     * Receives the Application object; it can only be called after initNative has loaded the
     * libraries.
     */
    public native void fakeApp(Application app);
    // Passes a keyed integer setting to the native layer
    public native void setData(int nResId, int nValue);

    /**
     * Called from SActivity once privacy is agreed, or when no dialog is needed. Native setup runs
     * first, then UMeng with IMEI, IMSI and ICCID collection off, then MiMo in mode 2, then OAID
     * registration.
     */
    public void initSdks() {
        Logger.logDebug(StringDecoder.decode(new byte[]{}, ""));
        initNative();
        UMConfigure.enableImeiCollection(false);
        UMConfigure.enableImsiCollection(false);
        UMConfigure.enableIccidCollection(false);
        UMConfigure.preInit(this, AdConfig.inst().umengKey, StringDecoder.decode(new byte[]{}, ""));
        UMConfigure.init(this, AdConfig.inst().umengKey, StringDecoder.decode(new byte[]{}, ""), UMConfigure.DEVICE_TYPE_PHONE, null);
        if (mode == 1 || mode == 2) {
            if (mode == 2) initMimoAds();
        }
        DeviceIdentifier.register(this);
        // From Android P, each process that uses WebView needs its own data directory. Secondary
        // processes get their process name as a suffix, and the call must come before any WebView
        // use there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            if (!getPackageName().equals(processName)) WebView.setDataDirectorySuffix(processName);
        }
    }

    /**
     * Plain flag with a getter and setter; nothing in this class reads it.
     */
    private boolean adInitEnabled = false;
    public void setAdInitEnabled(boolean v) {
        adInitEnabled = v;
    }
    public boolean getAdInitEnabled() {
        return adInitEnabled;
    }

    public void loginAccount() {
        if (!loggedIn && mode != 0) {
            Logger.logDebug(StringDecoder.decode(new byte[]{}, ""));
            loggedIn = true;
            MiCommplatform.getInstance().miLogin(AdManager.getInstance().getActivity(), (code, arg1) -> onLoginResult(code, arg1));
        }
    }

    /**
     * Any result clears loggedIn first, so only code 0 leaves it true and stores the account uid
     * in AdSwitches.userId. The other listed codes and the default only log.
     */
    private void onLoginResult(int code, MiAccountInfo arg1) {
        Logger.logInfo(StringDecoder.decode(new byte[]{}, "") + code);
        loggedIn = false;
        switch (code) {
            case 0:
                AdSwitches.userId = arg1.getUid();
                loggedIn = true;
                Logger.logInfo(StringDecoder.decode(new byte[]{}, ""));
                break;
            case -18006:
                Logger.logInfo(StringDecoder.decode(new byte[]{}, ""));
                break;
            case -18008:
                Logger.logInfo(StringDecoder.decode(new byte[]{}, ""));
                break;
            case -102:
                Logger.logInfo(StringDecoder.decode(new byte[]{}, ""));
                break;
            case -12:
                Logger.logInfo(StringDecoder.decode(new byte[]{}, ""));
                break;
            default:
                Logger.logInfo(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * Both libraries must load before fakeApp and setData, or the native calls fail to link. The
     * keyed values are then pushed in a fixed order.
     */
    public void initNative() {
        Logger.logInfo(StringDecoder.decode(new byte[]{}, ""));
        System.loadLibrary(StringDecoder.decode(new byte[]{}, ""));
        System.loadLibrary(StringDecoder.decode(new byte[]{}, ""));
        fakeApp(this);
        setData(101, mode);
        setData(102, 2);
        // Density-scaled size in pixels, truncated: at density 2.75 this sends (int)27.5 = 27.
        setData(103, (int)(10.0f * getResources().getDisplayMetrics().density));
        setData(104, 1);
        setData(105, 2);
    }

    /**
     * The listener runs asynchronously; failures only log the error code and leave sdkInitialized
     * false.
     */
    private void initMimoAds() {
        MiMoNewSdk.init(this, AdConfig.inst().appId, getResources().getString(R.string.mimo_version), new MIMOAdSdkConfig.Builder().setDebug(false).build(), new IMediationConfigInitListener() {
            @Override
            public void onSuccess() {
                Logger.logInfo(StringDecoder.decode(new byte[]{}, ""));
                Logger.logError(StringDecoder.decode(new byte[]{}, ""));
                App.this.sdkInitialized = true;
            }
            @Override
            public void onFailed(int errorCode) {
                Logger.logInfo(StringDecoder.decode(new byte[]{}, "") + errorCode);
                Logger.logError(StringDecoder.decode(new byte[]{}, "") + errorCode);
            }
        });
	}

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Set up before registering lifecycle callbacks, so the helper is ready before any
        // activity is created.
        ActivityHolder.init(this);
        Logger.enabled = false;
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Does nothing unless a login succeeded or is pending. The process is killed only when the
     * exit dialog reports code 10001.
     */
    public void exitGame(Activity act) {
        if (!loggedIn) return;
        MiCommplatform.getInstance().miAppExit(act, new OnExitListner() {
            @Override
            public void onExit(int code) {
                if (code == 10001) android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    /**
     * Sends key 100 to the native layer. With a valid tracker config, code 200 sends 1, 300 sends
     * -1, and any other code sends nothing. Without one, mode 2 sends -1 and other modes send 1.
     */
    public void checkCfg() {
        if (AdTracker.isAdValid()) {
            if (AdTracker.adConfig.code == 200) setData(100, 1);
            else if (AdTracker.adConfig.code == 300) setData(100, -1);
        } else {
            if (mode == 2) setData(100, -1);
            else setData(100, 1);
        }
    }

    public int[] getImageColors(String p) {
        return ColorExtractor.extractColors(this, p);
    }

    /**
     * Number of started but not yet stopped activities; 0 means nothing of the app is visible.
     */
    private int activityCount = 0;
    /**
     * Cleared on every activity start, so a relaunch only happens if it is still true when the
     * last visible activity stops.
     */
    public boolean needsRestart = false;
    /**
     * Zero until the app first goes fully to the background, which keeps the first launch from
     * counting as a return.
     */
    private long lastStopTime = 0;
    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Before consent, no reward-helper calls are scheduled for any activity.
            if (!AdSwitches.isPrivacyAgreed()) return;
            // The same helper call is posted four times, at 400, 600, 800 and 1000 ms, on a
            // Handler bound to the main thread's looper.
            new Handler().postDelayed(() -> rewardStart400(activity), 400);
            new Handler().postDelayed(() -> rewardStart600(activity), 600);
            new Handler().postDelayed(() -> rewardStart800(activity), 800);
            new Handler().postDelayed(() -> rewardStart1000(activity), 1000);
        }
        private static void rewardStart400(Activity activity) {
            RewardVideoHelper.onRewardActivityStarted(activity);
        }
        private static void rewardStart600(Activity activity) {
            RewardVideoHelper.onRewardActivityStarted(activity);
        }
        private static void rewardStart800(Activity activity) {
            RewardVideoHelper.onRewardActivityStarted(activity);
        }
        private static void rewardStart1000(Activity activity) {
            RewardVideoHelper.onRewardActivityStarted(activity);
        }
        @Override
        public void onActivityStarted(Activity activity) {
            activityCount++;
            Logger.logInfo(activityCount + StringDecoder.decode(new byte[]{}, "") + activity.getClass().getName());
            // Only the change from 0 to 1 visible activities counts as a return. For example,
            // stopped at t and started at t+8000 gives 8000 > 5000, so ads restart; after 3000 ms
            // they do not.
            if (activityCount == 1) {
                if (AdSwitches.isPrivacyAgreed()) {
                    Logger.logInfo(StringDecoder.decode(new byte[]{}, ""));
                    try {
                        long timeInBackground = System.currentTimeMillis() - lastStopTime;
                        if (timeInBackground > 5000 && lastStopTime > 0) {
                            AdManager.getInstance().restartAds();
                        }
                    } catch (Exception e) {
                        Logger.logInfo(e.toString());
                    }
                }
            }
            needsRestart = false;
        }
        @Override
        public void onActivityResumed(Activity activity) {
            Logger.logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getClass().getName());
            // When MainActivity comes to the front, the reward, full-screen and interstitial ad
            // groups are hidden.
            if (activity instanceof MainActivity) {
                AdManager.getInstance().hideGroup(AdKeys.keyReward);
                AdManager.getInstance().hideGroup(AdKeys.keyFullScreen);
                AdManager.getInstance().hideGroup(AdKeys.keyInterstitial);
            }
        }
        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
            Logger.logInfo(activityCount + StringDecoder.decode(new byte[]{}, "") + activity.getClass().getName());
            // At 0 the app is in the background; the timestamp is what onActivityStarted measures
            // against.
            if (activityCount == 0) {
                Logger.logDebug(StringDecoder.decode(new byte[]{}, ""));
                lastStopTime = System.currentTimeMillis();
                if (needsRestart) {
                    Logger.logInfo(StringDecoder.decode(new byte[]{}, ""));
                    needsRestart = false;
                    startMainActivity();
                }
            }
        }
        @Override
        public void onActivityPaused(Activity  activity) {}
        @Override
        public void onActivityDestroyed(Activity activity) {}
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    };

    /**
     * Uses FLAG_ACTIVITY_NEW_TASK because it starts from the Application context, not from an
     * activity.
     */
    public void startMainActivity() {
        Logger.logInfo(StringDecoder.decode(new byte[]{}, ""));
        Intent intent = new Intent(App.getInstance(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
