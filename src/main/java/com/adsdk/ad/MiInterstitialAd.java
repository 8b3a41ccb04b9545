/*
 * Wraps a Xiaomi mediation full-screen interstitial behind BaseAd. load requests an ad and caches
 * it, show displays the cached ad or loads one that shows itself on arrival, and update runs a
 * throttled background reload. State lives in inherited fields: loadState (0 idle, 1 requesting, 2
 * loaded, 3 failed), loaded, shown, lastRequestTime and lastLoadTime. SDK callbacks reach the
 * listener through uiHandler. After a click or close, hide resets state and AdManager schedules a
 * refresh.
 */
package com.adsdk.ad;

import com.StringDecoder;
import com.jaltalor.util.Logger;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

/**
 * Implementation of {@link BaseAd} backed by the Xiaomi ad SDK using full-screen interstitials.
 */
public class MiInterstitialAd extends BaseAd {
    /**
     * Decides which of the two static flags the click handler clears.
     */
    private boolean useSecondarySlot;
    private MMFullScreenInterstitialAd fullScreenAd;
    private MMAdFullScreenInterstitial adSource;

    /**
     * Shared by every instance; this class only clears them on click and never sets them.
     */
    static boolean showingPrimary = false;
    static boolean showingSecondary = false;

    /**
     * expiredMillis is the maximum age after lastLoadTime before isAvailable treats the cached ad
     * as gone.
     */
    public MiInterstitialAd(String placeId, String codeId, long expiredMillis, boolean useSecondarySlot) {
        this.placeId = placeId;
        this.adUnitId = codeId;
        this.expireMillis = expiredMillis;
        this.useSecondarySlot = useSecondarySlot;
    }

    @Override
    public void show(final SplashCallback listener) {
        this.listener = listener;
        Logger.debug(StringDecoder.decode(new byte[]{}, "") + placeId + StringDecoder.decode(new byte[]{}, "") + adUnitId);

        // With no cached ad, or an expired one, load(true, listener) runs instead, and its success
        // callback calls show again with the same listener.
        if (fullScreenAd != null) {
            // Check if ad is expired before showing
            if (!isAvailable()) {
                load(true, listener);
                return;
            }

            // Set interaction listener before showing
            fullScreenAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                @Override
                public void onAdShown(MMFullScreenInterstitialAd ad) {
                    Logger.debug(StringDecoder.decode(new byte[]{}, ""));
                    showToast(StringDecoder.decode(new byte[]{}, "") + placeId);
                    shown = true;
                    AdTracker.reportEvent(adUnitId, 3);
                    if (MiInterstitialAd.this.listener != null) uiHandler.post(() -> MiInterstitialAd.this.listener.onShow());
                }

                @Override
                public void onAdClicked(MMFullScreenInterstitialAd ad) {
                    Logger.debug(StringDecoder.decode(new byte[]{}, ""));
                    // A click drops the cached ad so it is not shown again, then waits 500 ms
                    // before refreshing and hiding.
                    loaded = false;
                    shown = false;
                    AdTracker.reportEvent(adUnitId, 4);
                    if (MiInterstitialAd.this.listener != null) uiHandler.post(() -> MiInterstitialAd.this.listener.onClick());
                    if (useSecondarySlot) {
                        showingSecondary = false;
                    } else {
                        showingPrimary = false;
                    }
                    uiHandler.postDelayed(() -> {
                        AdManager.getInstance().scheduleRefresh();
                        hide();
                    }, 500L);
                }

                @Override
                public void onAdVideoComplete(MMFullScreenInterstitialAd ad) {
                    Logger.debug(StringDecoder.decode(new byte[]{}, ""));
                }

                @Override
                public void onAdVideoSkipped(MMFullScreenInterstitialAd ad) {
                    // Skipping only calls hide, which leaves loaded untouched.
                    uiHandler.post(() -> hide());
                    Logger.debug(StringDecoder.decode(new byte[]{}, ""));
                }

                @Override
                public void onAdClosed(MMFullScreenInterstitialAd ad) {
                    Logger.debug(StringDecoder.decode(new byte[]{}, ""));
                    // Closing clears loaded, so the next show or update must load a fresh ad.
                    loaded = false;
                    shown = false;
                    uiHandler.post(() -> {
                        AdManager.getInstance().scheduleRefresh();
                        hide();
                    });
                    AdTracker.reportEvent(adUnitId, 5);
                    if (MiInterstitialAd.this.listener != null) uiHandler.post(() -> MiInterstitialAd.this.listener.onDismiss());
                }

                @Override
                public void onAdRenderFail(MMFullScreenInterstitialAd ad, int errCode, String errMsg) {
                    Logger.debug(StringDecoder.decode(new byte[]{}, "") + errCode + StringDecoder.decode(new byte[]{}, "") + errMsg);
                    loaded = false;
                    shown = false;
                    // A render failure reports event code 2, the same code a load error uses, with
                    // the SDK message attached.
                    AdTracker.reportEvent(adUnitId, 2, errMsg);
                    if (MiInterstitialAd.this.listener != null) uiHandler.post(() -> MiInterstitialAd.this.listener.onError(errCode, errMsg));
                }
            });

            // shown is set before showAd, so isShowing already returns true before onAdShown
            // fires.
            shown = true;
            fullScreenAd.showAd(AdManager.getInstance().getActivity());
        } else {
            load(true, listener);
        }
    }

    @Override
    public void update() {
        Logger.debug(StringDecoder.decode(new byte[]{}, "") + placeId + StringDecoder.decode(new byte[]{}, "") + adUnitId);
        long now = System.currentTimeMillis();
        // Throttles requests: with a 30000 ms interval and a last request 10 s ago, 10000 < 30000,
        // so the method returns without loading.
        if (now - lastRequestTime < requestIntervalMillis) {
            Logger.debug(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // When no usable ad is cached, state is reset and the listener dropped, so this background
        // load notifies no one and never auto-shows. loadState = 0 lets load pass its in-flight
        // check.
        if (!isAvailable()) {
            loadState = 0;
            lastRequestTime = now;
            loaded = false;
            listener = null;
            Logger.debug(StringDecoder.decode(new byte[]{}, ""));
            load(false, null);
        } else {
            Logger.debug(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    @Override
    protected void load(final boolean imme, final SplashCallback listener) {
        Logger.debug(StringDecoder.decode(new byte[]{}, "") + placeId + StringDecoder.decode(new byte[]{}, "") + adUnitId);
        long now = System.currentTimeMillis();
        // An older request counts as stale: with a 30000 ms interval and a request 45 s ago still
        // at state 1, 45000 > 30000 resets loadState to 0, so a new request can go out.
        if (now - lastRequestTime > requestIntervalMillis) {
            loadState = 0;
        }
        // A request still in flight within the interval makes the method return without calling
        // the listener.
        if (loadState == 1) {
            Logger.debug(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        lastRequestTime = now;

        // Requests a portrait 1080x1920 ad with deeplink support, attached to AdManager's current
        // activity.
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 1080;
        adConfig.imageHeight = 1920;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.interstitialOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
        adConfig.setInsertActivity(AdManager.getInstance().getActivity());

        loadState = 1;
        // A new source is created on each load, replacing the previous one.
        adSource = new MMAdFullScreenInterstitial(AdManager.getInstance().getActivity(), adUnitId);
        adSource.onCreate();
        adSource.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
                Logger.debug(StringDecoder.decode(new byte[]{}, ""));
                // The ad's weight, converted by toFloat, becomes scale.
                scale = toFloat(ad.getWeight());
                loadState = 2;
                fullScreenAd = ad;
                loaded = true;
                AdTracker.reportEvent(adUnitId, 1);
                lastLoadTime = System.currentTimeMillis();
                // Both posts run in order, so a waiting listener gets onDismiss first and then,
                // when imme is set, the callbacks from show.
                if (listener != null) uiHandler.post(listener::onDismiss);
                if (imme) uiHandler.post(() -> show(listener));
            }

            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                Logger.debug(StringDecoder.decode(new byte[]{}, "") + mmAdError);
                // State 3 is not 1, so the next load is not blocked.
                loadState = 3;
                loaded = false;
                AdTracker.reportEvent(adUnitId, 2, mmAdError.errorMessage);
                if (listener != null)
                    uiHandler.post(() -> listener.onError(mmAdError.errorCode, mmAdError.errorMessage));
            }
        });
    }

    @Override
    public void hide() {
        // Resetting loadState to 0 lets the next load proceed at once; fullScreenAd and loaded are
        // left as they are.
        loadState = 0;
        shown = false;
    }

    @Override
    public boolean isShowing() {
        return shown;
    }

    public boolean isExpired() {
        long now = System.currentTimeMillis();
        // A lastLoadTime of 0 means nothing has loaded yet and counts as not expired. With
        // expireMillis 3600000 and a load 2 h ago, 7200000 > 3600000, so the ad is expired.
        if (lastLoadTime > 0 && now - lastLoadTime > expireMillis) {
            Logger.warn(StringDecoder.decode(new byte[]{}, "") + adUnitId);
            return true;
        }
        return false;
    }

    @Override
    public boolean isAvailable() {
        // Expiry clears loaded as a side effect, so the ad stays unavailable until the next
        // successful load.
        if (isExpired()) {
            loaded = false;
        }
        return loaded;
    }
}
