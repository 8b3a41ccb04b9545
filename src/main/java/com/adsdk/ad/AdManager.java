/*
 * Builds groups of ad slots, one group per placement key, from an ad id config, and routes show,
 * hide and refresh requests through them. loadAds picks the config (a cached valid response, else
 * AdTracker's), rebuilds adGroups and stores a rotation offset per key. requestAdWithCallback
 * rotates a group's loaders by that offset. For some keys it shows the single best ready ad; for
 * the rest it walks the list through tryLoadFrom, moving on after each error. Shared singleton
 * state includes the activity, the containers, adGroups, pendingAction (run by handlePendingAction
 * after a failed show) and switchCounter (raised by showInterstitialAd, checked by
 * scheduleRefresh).
 */
package com.adsdk.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import resources.app.R;
import com.StringDecoder;
import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;
import com.jaltalor.game.XActivity;
import com.jaltalor.util.ActivityHolder;
import com.jaltalor.util.Logger;
import com.jaltalor.util.MainHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * 广告管理器 - 单例模式
 * 负责广告的加载、展示和回调管理
 */
public class AdManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed instance.
     */
    private volatile static AdManager instance;
    private Activity activity;
    private FrameLayout feedContainer;
    private FrameLayout bannerContainer;
    private FrameLayout splashContainer;
    private FrameLayout popupContainer;

    /**
     * Counts interstitial requests made through showInterstitialAd; scheduleRefresh compares it
     * against the refresh interval and resets it to 0 when it fires.
     */
    private int switchCounter;
    /**
     * Action string consumed once by handlePendingAction, which clears it to "" after dispatching;
     * scheduleRefresh and failed shows trigger that dispatch.
     */
    private String pendingAction;

    /** 配置是否已加载 */
    private boolean loaded = false;

    /** 管理所有需要显示的广告组 */
    private final Map<String, AdGroup> adGroups = new HashMap<>();
    /**
     * Kept from attachViews; only attachViews fills the four containers, so slots built after
     * attachActivity alone receive whatever the container fields already held.
     */
    private View rootView;
    /**
     * Static, and created inside the same locked block as the instance, so it is set whenever an
     * instance method can run.
     */
    private static MainHandler mainHandler;
    private final String logTag = StringDecoder.decode(new byte[]{}, "");

    //singleton
    public static AdManager getInstance() {
        // First unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                    mainHandler = new MainHandler(Looper.getMainLooper());
                }
            }
        }
        return instance;
    }

    public void attachActivity(Activity activity){
        // Replaces the shared BaseAd.uiHandler on every call. Unlike attachViews, this neither
        // looks up containers nor loads ads.
        BaseAd.uiHandler = new MainHandler(Looper.getMainLooper());
        this.activity = activity;
    }

    public void setActivity(Activity activity){
        // Swaps only the activity, leaving BaseAd.uiHandler and the groups as they were.
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void launchXActivity() {
        // Starts XActivity only while the current activity is a MainActivity; otherwise the call
        // does nothing.
        if (activity instanceof MainActivity) {
            activity.startActivity(new Intent(App.getInstance(), XActivity.class));
        }
    }

    /**
     * 初始化广告管理器
     */
    public void attachViews(Activity activity, View rootView){
        BaseAd.uiHandler = new MainHandler(Looper.getMainLooper());
        this.activity = activity;
        this.rootView = rootView;

        // Containers come from the given root view. In loadAds splash slots get popupContainer and
        // banner slots get feedContainer.
        feedContainer = rootView.findViewById(R.id.feedContainer);
        bannerContainer = rootView.findViewById(R.id.bannerContainer);
        splashContainer = rootView.findViewById(R.id.splashContainer);
        popupContainer = rootView.findViewById(R.id.popupContainer);

        // Runs after the activity and containers are set, so the slots built here receive the
        // containers just found.
        loadAds();
    }

    public void loadAds(){
        // Without an activity no groups are built, so every later request finds no group and
        // returns false.
        if(activity == null){
            Logger.error(StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // Previously stored config text. It overrides the tracker's response below only if it
        // parses to a valid response.
        String cachedResult = ActivityHolder.getString(AdKeys.keyAdConfig);
        Logger.info(StringDecoder.decode(new byte[]{}, "") + cachedResult);

        // Defaults: the tracker's last response and the id data AdConfig already holds; adData
        // stays as the latter when no valid response exists.
        AdAuthResponse adResponse = AdTracker.adConfig;
        AdIdConfig adData = AdConfig.inst().adData;
        Logger.info(StringDecoder.decode(new byte[]{}, "") + AdConfig.inst().adData.toString());

        if(!TextUtils.isEmpty(cachedResult)){
            AdAuthResponse tmp = ActivityHolder.getObject(cachedResult,AdAuthResponse.class);
            if(tmp != null && tmp.valid){
                Logger.error(StringDecoder.decode(new byte[]{}, ""));
                adResponse = tmp;
            }
        }

        if(adResponse.valid)
        {
            // A repeat call with identical id data leaves the existing groups, and their loaded
            // ads, untouched; any difference forces a full rebuild.
            if(loaded && AdConfig.inst().adData.isEqual(adResponse.adData))
            {
                Logger.error(StringDecoder.decode(new byte[]{}, ""));
                return;
            }

            AdConfig.inst().adData = adResponse.adData;
            // checkAdData's return value, not the raw response, supplies the id lists used to
            // build the slots.
            adData = AdConfig.inst().checkAdData();
        }

        Logger.error(StringDecoder.decode(new byte[]{}, "") + adData.toString());

        // Drops every previous slot object without hiding it first; restartAds calls hideAll
        // before showing again.
        adGroups.clear();

        Random random = new Random();
        // The splash group exists only when splash ads are enabled, so requests for it otherwise
        // fail with false. Every slot here, as in all groups, receives the same 5*60000 (300000)
        // constructor value.
        if (AdSwitches.VideoConfig.isSplashAdEnabled()) {
            AdGroup adGroupSplash = new AdGroup();
            adGroups.put(AdKeys.keySplash,adGroupSplash);
            for (int i = 0; i < adData.kpIds.size(); i++) {
                SplashAd ad = new SplashAd(AdKeys.keySplash, adData.kpIds.get(i), 5*60000, popupContainer);
                adGroupSplash.loaders.add(ad);
            }
            // Millisecond clock mod 100 gives an offset of 0 to 99. rotateList reduces it mod the
            // group size, e.g. 57 with 4 slots starts the rotation at index 1.
            long timeForAdSelection = System.currentTimeMillis() % 100;
            ActivityHolder.putInt(AdKeys.keySplash + AdKeys.keyRotation, (int)timeForAdSelection);
        }

        if(AdSwitches.FloatingWindowConfig.isSupported())
        {
            AdGroup adGroupFloating = new AdGroup();
            adGroups.put(AdKeys.keyFloatingAd,adGroupFloating);
            for (int i = 0; i < adData.xftbIds.size(); i++) {
                TemplateAdSlot ad = new TemplateAdSlot(AdKeys.keyFloatingAd, adData.xftbIds.get(i), 5*60000);
                adGroupFloating.loaders.add(ad);
            }
            long timeForAdSelection = System.currentTimeMillis() % 100;
            ActivityHolder.putInt(AdKeys.keyFloatingAd + AdKeys.keyRotation, (int)timeForAdSelection);
        }

        // The reward group is always built, even when jlIds is empty; an empty group makes
        // requestAdWithCallback return false.
        AdGroup adGroupReward = new AdGroup();
        adGroups.put(AdKeys.keyReward,adGroupReward);
        for (int i = 0; i < adData.jlIds.size(); i++) {
            RewardVideoAd ad = new RewardVideoAd(AdKeys.keyReward, adData.jlIds.get(i), 5*60000);
            adGroupReward.loaders.add(ad);
        }
        // The guard matters because Random.nextInt(0) throws. Exactly one randomly chosen slot
        // becomes active, and that is the only slot updateGroup refreshes.
        if (!adGroupReward.loaders.isEmpty())
            adGroupReward.activeLoaders.add(adGroupReward.loaders.get(random.nextInt(adGroupReward.loaders.size())));
        long timeForAdReward = System.currentTimeMillis() % 100;
        ActivityHolder.putInt(AdKeys.keyReward + AdKeys.keyRotation, (int)timeForAdReward);

        // Banner slots are never added to activeLoaders, so updateGroup on this key always returns
        // false.
        AdGroup adGroupBanner = new AdGroup();
        adGroups.put(AdKeys.keyBanner,adGroupBanner);
        for (int i = 0; i < adData.hfIds.size(); i++) {
            BannerAd ad = new BannerAd(AdKeys.keyBanner, adData.hfIds.get(i), 5*60000, feedContainer);
            adGroupBanner.loaders.add(ad);
        }
        long timeForAdBanner = System.currentTimeMillis() % 100;
        ActivityHolder.putInt(AdKeys.keyBanner + AdKeys.keyRotation, (int)timeForAdBanner);

        AdGroup adGroupFullScreen = new AdGroup();
        adGroups.put(AdKeys.keyFullScreen,adGroupFullScreen);
        for (int i = 0; i < adData.qpIds.size(); i++) {
            // The boolean flag separates full-screen slots (true) from the interstitial slots
            // built below (false) that share the same class.
            MiInterstitialAd ad = new MiInterstitialAd(AdKeys.keyFullScreen, adData.qpIds.get(i), 5*60000,true);
            adGroupFullScreen.loaders.add(ad);
        }
        if (!adGroupFullScreen.loaders.isEmpty())
            adGroupFullScreen.activeLoaders.add(adGroupFullScreen.loaders.get(random.nextInt(adGroupFullScreen.loaders.size())));
        long timeForAdFullScreen = System.currentTimeMillis() % 100;
        ActivityHolder.putInt(AdKeys.keyFullScreen + AdKeys.keyRotation, (int)timeForAdFullScreen);

        // Every interstitial slot is also active. No rotation offset is stored for this key, so
        // requests read whatever value is saved under it.
        AdGroup adGroupInterstitial = new AdGroup();
        adGroups.put(AdKeys.keyInterstitial,adGroupInterstitial);
        for (int i = 0; i < adData.cpIds.size(); i++) {
            MiInterstitialAd ad = new MiInterstitialAd(AdKeys.keyInterstitial, adData.cpIds.get(i), 5*60000,false);
            adGroupInterstitial.loaders.add(ad);
            adGroupInterstitial.activeLoaders.add(ad);
        }

        // Set only after all groups are built; the early returns above leave it unchanged.
        loaded = true;
    }

    /** 隐藏所有正在展示的广告 */
    public void hideAll() {
        Logger.error(StringDecoder.decode(new byte[]{}, ""));
        // Only slots that report isShowing are hidden. activeLoaders holds no slots outside
        // loaders, so two lists per group cover every slot.
        for (String key : adGroups.keySet()) {
            AdGroup type = adGroups.get(key);
            if (type == null) continue;
            for (BaseAd v : type.loaders) {
                if (v == null) continue;
                if (v.isShowing()) {
                    Logger.error(StringDecoder.decode(new byte[]{}, "") + v.placeId);
                    v.hide();
                }
            }
            for (BaseAd v : type.fallbackLoaders) {
                if (v == null) continue;
                if (v.isShowing()) {
                    Logger.error(StringDecoder.decode(new byte[]{}, "") + v.placeId);
                    v.hide();
                }
            }
        }
    }

    /** 隐藏指定组 */
    public void hideGroup(String key) {
        Logger.debug(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), key));
        // Empty or unknown keys are silent no-ops.
        if (TextUtils.isEmpty(key)) return;
        if (!adGroups.containsKey(key)) return;
        AdGroup type = adGroups.get(key);
        if (type == null) return;
        for (BaseAd v : type.loaders) {
            if (v == null) continue;
            if (v.isShowing()) {
                Logger.error(StringDecoder.decode(new byte[]{}, "") + v.placeId);
                v.hide();
            }
        }
        for (BaseAd v : type.fallbackLoaders) {
            if (v == null) continue;
            if (v.isShowing()) {
                Logger.error(StringDecoder.decode(new byte[]{}, "") + v.placeId);
                v.hide();
            }
        }
    }

    /** 请求指定类型的广告 */
    public boolean requestAd(String key) {
        Logger.debug(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), key));
        // A null callback means the caller never learns of dismiss, error or click; tryLoadFrom
        // checks it for null before each forward.
        return requestAdWithCallback(key, null);
    }

    /** 带回调的广告请求 */
    public boolean requestAdWithCallback(String key, SplashCallback callback) {
        Logger.debug(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), key));
        // The stored offset is read before it is removed further down, so only the first request
        // after loadAds uses the stored offset; later requests read the key again after it was
        // removed.
        int lastUsedAdIndex = ActivityHolder.getInt(key + AdKeys.keyRotation);
        boolean reverse = true;
        if (adGroups.containsKey(key)) {
            AdGroup type = adGroups.get(key);
            if (type == null) {
                Logger.error(StringDecoder.decode(new byte[]{}, "") + key);
                return false;
            }
            if (type.loaders.isEmpty()) {
                Logger.error(StringDecoder.decode(new byte[]{}, "") + key);
                return false;
            }
            // rotateList returns the original list when the offset is negative, so the copy on the
            // next line keeps later edits off the group's own loaders.
            List<BaseAd> ads = rotateList(type.loaders, lastUsedAdIndex);
            List<BaseAd> backupAds = new ArrayList<>(ads);
            if(backupAds.isEmpty()){
                Logger.error(StringDecoder.decode(new byte[]{}, "") + key);
                return false;
            }
            Logger.debug(StringDecoder.decode(new byte[]{}, "") + backupAds.size());
            // loadAds leaves fallbackLoaders empty; when it is not empty, fallback slots are
            // appended after the rotated loaders and anything already showing in the combined list
            // is hidden first.
            if (!type.fallbackLoaders.isEmpty()) {
                backupAds.addAll(type.fallbackLoaders);
                Logger.debug(StringDecoder.decode(new byte[]{}, "") + backupAds.size());
                // 隐藏正在展示的广告
                for (BaseAd v : backupAds) {
                    if (v == null) continue;
                    if (v.isShowing()) {
                        v.hide();
                    }
                }
            }
            ActivityHolder.remove(key + AdKeys.keyRotation);
            // Keys that show one ad per request; every other key (splash, banner, floating, among
            // others) walks the rotated list in order.
            boolean b = AdKeys.keyInterstitial.equals(key) || AdKeys.keyFullScreen.equals(key)
                    || AdKeys.keyNetType.equals(key) || AdKeys.keyNative.equals(key)
                    || AdKeys.keyLanguage.equals(key) || AdKeys.keyPackage.equals(key)
                    || AdKeys.keyReward.equals(key);
            if (b) {
                // 只展示一个：优先取已就绪且scale最大的广告，其余的刷新
                BaseAd tmp = null;
                List<BaseAd> src = new ArrayList<>(backupAds);
                for (BaseAd v : src) {
                    if (v == null) continue;
                    if (v.isAvailable() && !v.isShowing()) {
                        Logger.debug(StringDecoder.decode(new byte[]{}, "") + v.adUnitId);
                        if (tmp == null || tmp.scale < v.scale) {
                            tmp = v;
                        }
                    }
                }
                // With nothing ready, the first slot in rotated order is shown anyway, so it may
                // load on demand or fail.
                if (tmp == null) {
                    tmp = src.get(0);
                    src.remove(0);
                } else {
                    src.remove(tmp);
                }
                // The slots not chosen are refreshed so a later request is more likely to find one
                // ready.
                updateList(0, src);
                // Turning off retry makes tryLoadFrom's error path scan its one-item list for a
                // ready slot instead of stepping to a next index.
                reverse = false;
                List<BaseAd> newList = new ArrayList<>();
                newList.add(tmp);
                backupAds = newList;
            }
            return tryLoadFrom(0, backupAds, callback, reverse);
        }
        // Unknown key, for example one loadAds skipped because its switch was off.
        Logger.error(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), key));
        return false;
    }

    /** 刷新广告组 */
    public boolean updateGroup(String key) {
        Logger.debug(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), key));
        if (adGroups.containsKey(key)) {
            AdGroup type = adGroups.get(key);
            // Groups built without active slots (splash, floating, banner) always give false here.
            if (type == null || type.activeLoaders == null || type.activeLoaders.isEmpty()) {
                Logger.error(StringDecoder.decode(new byte[]{}, ""));
                return false;
            }
            // Only active slots that are not ready are updated; ready ones are left alone so their
            // loaded ads are kept.
            for (BaseAd v : type.activeLoaders) {
                if (v == null) continue;
                if (!v.isAvailable()) {
                    v.update();
                }
            }
            return true;
        }
        Logger.error(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), key));
        return false;
    }

    /** 尝试展示列表中的广告 */
    private boolean tryLoadFrom(int startIndex, List<BaseAd> list, SplashCallback callback, boolean retry) {
        Logger.debug(StringDecoder.decode(new byte[]{}, "") + startIndex);
        if (list == null || list.isEmpty()) {
            Logger.error(StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        // An index past the end returns false without calling the callback.
        if (startIndex < list.size()) {
            BaseAd ad = list.get(startIndex);
            if (ad == null) {
                Logger.error(StringDecoder.decode(new byte[]{}, ""));
                return false;
            }
            // Wraps the caller's callback so each event is logged and tracked before being
            // forwarded, and so errors can move on to other slots.
            ad.show(new SplashCallback() {
                @Override
                public void onDismiss() {
                    Logger.debug(StringDecoder.decode(new byte[]{}, "") + ad.placeId + StringDecoder.decode(new byte[]{}, "") + ad.adUnitId);
                    if (callback != null) callback.onDismiss();
                }

                @Override
                public void onError(int code, String msg) {
                    Logger.error(StringDecoder.decode(new byte[]{}, "") + ad.placeId + StringDecoder.decode(new byte[]{}, "") + ad.adUnitId + StringDecoder.decode(new byte[]{}, "") + code + StringDecoder.decode(new byte[]{}, "") + msg);
                    // In retry mode the next slot is tried 100 ms later on the UI handler. The
                    // original call has already returned true, so the later outcome reaches the
                    // caller only through the callback.
                    if (retry) {
                        int nextIndex = startIndex + 1;
                        if (nextIndex < list.size()) {
                            BaseAd.uiHandler.execute(() -> loadNext(nextIndex, list, callback, retry), 100);
                            return;
                        }
                        // Only when the last slot fails is the failure recorded: a timestamp per
                        // placement in BaseAd.timestamps and an event of type 2.
                        BaseAd.timestamps.put(ad.placeId, System.currentTimeMillis());
                        AdTracker.logEvent(ad.placeId, 2, code + StringDecoder.decode(new byte[]{}, "") + msg);
                        if (callback != null) {
                            // The pending action is posted while onError is forwarded at once.
                            // With a null callback this branch runs no pending action.
                            BaseAd.uiHandler.execute(() -> flushPending());
                            callback.onError(code, msg);
                        }
                    } else {
                        // Without retry the list holds only the chosen slot, so this re-shows it
                        // with the raw caller callback if it reports ready; otherwise the failure
                        // is logged and the pending action is posted.
                        for (BaseAd v : list) {
                            if (v == null) continue;
                            if (v.isAvailable()) {
                                v.show(callback);
                                return;
                            }
                        }
                        AdTracker.logEvent(ad.placeId, 2, code + StringDecoder.decode(new byte[]{}, "") + msg);
                        BaseAd.uiHandler.execute(() -> flushPendingNoCallback());
                    }
                }

                private void loadNext(int nextIndex, List<BaseAd> list, SplashCallback callback, boolean retry) {
                    tryLoadFrom(nextIndex, list, callback, retry);
                }

                private void flushPending() {
                    handlePendingAction();
                }

                private void flushPendingNoCallback() {
                    handlePendingAction();
                }

                @Override
                public void onShow() {
                    Logger.debug(StringDecoder.decode(new byte[]{}, "") + ad.placeId + StringDecoder.decode(new byte[]{}, "") + ad.adUnitId + StringDecoder.decode(new byte[]{}, "") + ad.label);
                    // Show events are tracked (type 1, with the slot label) for every placement
                    // except banner.
                    if (!AdKeys.keyBanner.equals(ad.placeId)) {
                        AdTracker.logEvent(ad.placeId, 1, "", ad.label);
                    }
                    if (callback != null) callback.onShow();
                }

                @Override
                public void onSkip() {
                    Logger.debug(StringDecoder.decode(new byte[]{}, "") + ad.placeId + StringDecoder.decode(new byte[]{}, "") + ad.adUnitId);
                    if (callback != null) callback.onSkip();
                }

                @Override
                public void onClick() {
                    Logger.debug(StringDecoder.decode(new byte[]{}, "") + ad.placeId + StringDecoder.decode(new byte[]{}, "") + ad.adUnitId);
                    // Every click is tracked as event type 3 before being forwarded.
                    AdTracker.logEvent(ad.placeId, 3);
                    if (callback != null) callback.onClick();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 刷新列表中未就绪的广告
     */
    private boolean updateList(int startIndex, List<BaseAd> adList) {
        Logger.debug(StringDecoder.decode(new byte[]{}, "") + startIndex);
        // startIndex is only logged; the whole list is always scanned and only not-ready slots are
        // updated.
        if (adList == null || adList.isEmpty()) {
            Logger.debug(StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        for (BaseAd ad : adList) {
            if (ad == null) continue;
            if (!ad.isAvailable()) {
                ad.update();
            }
        }
        return true;
    }

    /**
     * 列表轮换
     */
    private List<BaseAd> rotateList(List<BaseAd> items, int offset) {
        Logger.debug(StringDecoder.decode(new byte[]{}, "") + offset);
        // A negative offset, null or empty list is returned as is, not copied.
        if (offset < 0 || items == null || items.isEmpty()) return items;
        int size = items.size();
        List<BaseAd> result = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Wraps around the end: with 3 items and offset 4 the order is indexes 1, 2, 0.
            int index = (i + offset) % size;
            BaseAd item = items.get(index);
            result.add(item);
        }
        return result;
    }

    /** 设置等待执行的动作 */
    public void setPendingAction(String action) {
        // Overwrites any earlier pending action; only the latest one runs.
        this.pendingAction = action;
        Logger.debug(StringDecoder.decode(new byte[]{}, "") + action);
    }

    /** 请求开屏广告 */
    public void requestMainAd(SplashCallback callback) {
        // The boolean result is dropped, so a missing or empty splash group reaches the callback
        // as nothing at all.
        requestAdWithCallback(AdKeys.keySplash, callback);
    }

    /** 检查激励广告是否已准备好，未就绪的会刷新 */
    public boolean isRewardAdReady() {
        // Looks at all reward slots, not just the active one; any ready slot makes this true, and
        // each slot that is not ready is asked to update as a side effect.
        boolean flag = false;
        if (adGroups.containsKey(AdKeys.keyReward)) {
            AdGroup group = adGroups.get(AdKeys.keyReward);
            if (group != null) {
                List<BaseAd> ads = new ArrayList<>();
                ads.addAll(group.loaders);
                ads.addAll(group.fallbackLoaders);
                for (BaseAd v : ads) {
                    if (v == null) continue;
                    if (v.isAvailable()) {
                        flag = true;
                    } else {
                        v.update();
                    }
                }
            }
        }
        return flag;
    }

    /** 检查全屏广告是否已准备好，未就绪的会刷新 */
    public boolean isFullScreenAdReady() {
        // Same rule as isRewardAdReady, applied to the full-screen group.
        boolean flag = false;
        if (adGroups.containsKey(AdKeys.keyFullScreen)) {
            AdGroup group = adGroups.get(AdKeys.keyFullScreen);
            if (group != null) {
                List<BaseAd> ads = new ArrayList<>();
                ads.addAll(group.loaders);
                ads.addAll(group.fallbackLoaders);
                for (BaseAd v : ads) {
                    if (v == null) continue;
                    if (v.isAvailable()) {
                        flag = true;
                    } else {
                        v.update();
                    }
                }
            }
        }
        return flag;
    }

    /** 展示横幅广告 */
    public void showBannerAd() {
        if (AdSwitches.BannerConfig.isEnabled()) {
            // Hiding the banner group first keeps a newly shown banner from stacking over one
            // still showing.
            hideGroup(AdKeys.keyBanner);
            requestAd(AdKeys.keyBanner);
        } else {
            Logger.warn(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /** 展示原生广告 */
    public void showNativeAd() {
        if (AdSwitches.NativeConfig.isEnabled()) {
            Logger.warn(StringDecoder.decode(new byte[]{}, ""));
            hideGroup(AdKeys.keyLastShow);
            hideGroup(AdKeys.keyNative);
            requestAd(AdKeys.keyNative);
        } else {
            Logger.warn(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /** 展示悬浮广告 */
    public void showFloatingAd() {
        if (AdSwitches.FloatingWindowConfig.isWindowEnabled()) {
            hideGroup(AdKeys.keyFloatingAd);
            requestAd(AdKeys.keyFloatingAd);
        } else {
            Logger.warn(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /** 展示全屏广告 */
    public void showFullScreenAd() {
        // Gated by the reward switch, not a separate full-screen switch.
        if (AdSwitches.RewardConfig.isEnabled()) {
            Logger.warn(StringDecoder.decode(new byte[]{}, ""));
            requestAd(AdKeys.keyFullScreen);
        } else {
            Logger.warn(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /** 展示插屏广告 */
    public void showInterstitialAd() {
        if (AdSwitches.InterstitialConfig.isEnabled()) {
            Logger.warn(StringDecoder.decode(new byte[]{}, ""));
            hideGroup(AdKeys.keyNative);
            requestAd(AdKeys.keyInterstitial);
            // Counted after the request whether or not it showed anything; scheduleRefresh relies
            // on this count.
            switchCounter++;
        } else {
            Logger.warn(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /** 播放激励视频广告 */
    public void playPendingAd() {
        Logger.debug(StringDecoder.decode(new byte[]{}, ""));
        // Clears a stored value keyed by InsertConfig.unitId before requesting a reward ad.
        ActivityHolder.remove(AdSwitches.InsertConfig.unitId);
        requestAd(AdKeys.keyReward);
    }

    /**
     * 执行等待的动作
     */
    public void handlePendingAction() {
        Logger.debug(StringDecoder.decode(new byte[]{}, "") + pendingAction);
        if (TextUtils.isEmpty(pendingAction))
            return;

        // Matching is by substring in this fixed order, and only the first match runs, so an
        // action naming several keys triggers just one.
        if (pendingAction.contains(StringDecoder.decode(new byte[]{}, ""))) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).sendMsg(StringDecoder.decode(new byte[]{}, ""));
            }
        } else if (pendingAction.contains(AdKeys.keyReward)) {   // 处理激励广告
            playPendingAd();
        } else if (pendingAction.contains(AdKeys.keyInterstitial)) {   // 处理插屏广告
            if (AdSwitches.InterstitialConfig.isEnabled())
                requestAd(AdKeys.keyInterstitial);
        } else if (pendingAction.contains(AdKeys.keyFullScreen)) {   // 处理全屏广告
            showFullScreenAd();
        } else if (pendingAction.contains(AdKeys.keyBanner)) {   // 处理横幅广告
            showBannerAd();
        } else if (pendingAction.contains(AdKeys.keyNative)) {   // 处理原生广告
            showNativeAd();
        }

        // Cleared after dispatch, so one pending action runs at most once per handlePendingAction
        // call.
        pendingAction = "";
    }

    /** 处理退出操作 */
    public void handleExit() {
        // The ad request is made and the game exits straight away, without waiting for any ad
        // callback.
        if (AdSwitches.isExitAdEnabled()) {
            if (AdSwitches.isRewardOnExit())
                requestAd(AdKeys.keyReward);
            else
                requestAd(AdKeys.keyFullScreen);
            App.getInstance().exitGame(activity);
        } else {
            App.getInstance().exitGame(activity);
        }
    }

    /** 开启自动刷新 */
    public void startAutoRefresh() {
        Logger.warn(StringDecoder.decode(new byte[]{}, ""));
        if (AdSwitches.InterstitialConfig.isShowOnStart()) {
            showInterstitialAd();
        }
        // Banner and floating ads start 10000 ms later, after any start-up interstitial request.
        mainHandler.execute(() -> playDelayedAds(), 10000);
    }

    /** 延迟播放广告 */
    private void playDelayedAds() {
        showBannerAd();
        showFloatingAd();
    }

    /** 重启广告 */
    public void restartAds() {
        Logger.warn(StringDecoder.decode(new byte[]{}, ""));
        hideAll();
        // The 1000 ms delay lets the hides from hideAll take effect before new ads are requested.
        mainHandler.execute(() -> runRestart(), 1000);
    }

    private void runRestart() {
        if (AdSwitches.VideoConfig.isSplashAdEnabled()) {
            requestAd(AdKeys.keySplash);
        }
        if (AdSwitches.InterstitialConfig.isShowOnRestart()) {
            showInterstitialAd();
        }
        showBannerAd();
        showFloatingAd();
    }

    /** 定时刷新 */
    public void scheduleRefresh() {
        Logger.debug(StringDecoder.decode(new byte[]{}, ""));
        // Fires when the interval N is positive and the counter is a non-zero multiple of N+1.
        // With N = 2, the third interstitial triggers it; N = 0 never does.
        int interval = AdSwitches.InterstitialConfig.getRefreshInterval() + 1;
        if (AdSwitches.InterstitialConfig.getRefreshInterval() * switchCounter > 0 &&
                switchCounter % interval == 0) {
            Logger.debug(StringDecoder.decode(new byte[]{}, ""));
            switchCounter = 0;
            // showDefaultGroup calls requestAd directly, so this extra interstitial neither raises
            // switchCounter nor hides the native group.
            mainHandler.execute(() -> showDefaultGroup(), 500);
        } else {
            // When no refresh is due, any waiting action runs instead; the two never happen in the
            // same call.
            if (!TextUtils.isEmpty(pendingAction)) {
                Logger.debug(StringDecoder.decode(new byte[]{}, ""));
                handlePendingAction();
            }
        }
    }

    /** 显示默认组 */
    private void showDefaultGroup() {
        requestAd(AdKeys.keyInterstitial);
    }


	/**
	 * loaders holds every slot in config order; activeLoaders is the subset updateGroup refreshes;
	 * fallbackLoaders is appended after the rotated loaders on requests and is included in hides
	 * and readiness checks.
	 */
	static class AdGroup {
        List<BaseAd> activeLoaders = new ArrayList<>();
        List<BaseAd> loaders = new ArrayList<>();
        List<BaseAd> fallbackLoaders = new ArrayList<>();
    }
}
