/*
 * Wraps a mediation-SDK banner so it can be fetched ahead of time and then attached to a host
 * FrameLayout on demand. show() either attaches the cached MMBannerAd through the reusable adView
 * frame, or calls load(true, ...); a successful load then posts back into show(). update() is a
 * throttled background preload that calls load(false, null). The inherited loadState flag blocks
 * overlapping requests. The loaded flag and lastLoadTime decide availability through isAvailable()
 * and isExpired(), and shown tracks whether the banner is on screen. Every SDK callback is
 * reposted to uiHandler before it reaches the SplashCallback.
 */
package com.adsdk.ad;

import android.view.View;
import android.widget.FrameLayout;

import com.StringDecoder;
import com.jaltalor.ad.view.ContainerFrame;
import com.jaltalor.game.App;
import com.jaltalor.util.Logger;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;

public class BannerAd extends BaseAd {
    protected MMAdBanner bannerAd;
    protected MMBannerAd loadedAd;
    private final FrameLayout bannerContainer;
    /**
     * Frame handed to the SDK as its banner container in load() and later added into
     * bannerContainer by show(). The same instance is reused for every load and is cleared before
     * each request.
     */
    private final ContainerFrame adView;

    public BannerAd(String placeId, String adUnitId, long expireMillis, FrameLayout container) {
        this.placeId = placeId;
        this.adUnitId = adUnitId;
        this.expireMillis = expireMillis;
        this.bannerContainer = container;
        this.adView = new ContainerFrame(App.getInstance());
        // Zero padding lets the banner fill the host container; onAdShow zeroes it again after
        // rendering.
        if (container != null) container.setPadding(0,0,0,0);
    }

    @Override
    public void show(SplashCallback listener) {
        this.listener = listener;
        Logger.log(StringDecoder.OooOOoo0oo(new byte[]{}, "") + placeId + StringDecoder.OooOOoo0oo(new byte[]{}, "") + adUnitId);
        // Without a host container nothing can be displayed, so this returns without loading and
        // without notifying the listener.
        if (bannerContainer == null) {
            Logger.log(StringDecoder.OooOOoo0oo(new byte[]{}, "") + placeId + StringDecoder.OooOOoo0oo(new byte[]{}, "") + adUnitId + StringDecoder.OooOOoo0oo(new byte[]{}, ""));
            return;
        }
        // isAvailable() also clears loaded once the ad has expired. A stale ad therefore triggers
        // a fresh load with show=true, which re-enters show() after success.
        if(!isAvailable()) {
            Logger.log(StringDecoder.OooOOoo0oo(new byte[]{}, ""));
            load( true, listener);
        } else {
            Logger.log(StringDecoder.OooOOoo0oo(new byte[]{}, ""));
            if(loadedAd!=null && adView != null) {
                Logger.log(StringDecoder.OooOOoo0oo(new byte[]{}, ""));
                // Clearing the container first detaches adView if an earlier show() added it,
                // since adding a view that still has a parent throws IllegalStateException.
                bannerContainer.removeAllViews();
                bannerContainer.setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);
                bannerContainer.addView(adView);
                Logger.log(StringDecoder.OooOOoo0oo(new byte[]{}, ""));
                // Marked as shown before the SDK confirms; onAdShow sets it again once rendering
                // is reported.
                shown = true;
                loadedAd.show(new MMBannerAd.AdBannerActionListener() {
                    @Override
                    public void onAdShow() {
                        Logger.logEvent(StringDecoder.OooOOoo0oo(new byte[]{}, "") + placeId + StringDecoder.OooOOoo0oo(new byte[]{}, "") + adUnitId + StringDecoder.OooOOoo0oo(new byte[]{}, "") + loadedAd.toString());
                        shown = true;
                        bannerContainer.setPadding(0,0,0,0);
                        if(BannerAd.this.listener != null) {
                            // Listener callbacks are posted to uiHandler so the caller receives
                            // them on that handler's thread rather than the SDK's.
                            uiHandler.post(this::notifyShow);
                        }
                    }

                    private void notifyShow() {
                        BannerAd.this.listener.onShow();
                    }

                    @Override
                    public void onAdClicked() {
                        Logger.log(StringDecoder.OooOOoo0oo(new byte[]{}, ""));
                        // A click consumes the banner: clearing loaded makes the next show()
                        // request a new ad, and the container is hidden.
                        loaded = false;
                        shown = false;
                        uiHandler.post(this::hideOnClick);
                        AdTracker.reportEvent(adUnitId, 4);
                    }

                    private void hideOnClick() {
                        BannerAd.this.hide();
                    }

                    @Override
                    public void onAdDismissed() {
                        Logger.log(StringDecoder.OooOOoo0oo(new byte[]{}, ""));
                        loaded = false;
                        shown = false;
                        uiHandler.post(this::hideOnDismiss);
                        AdTracker.reportEvent(adUnitId, 5);
                    }

                    private void hideOnDismiss() {
                        BannerAd.this.hide();
                    }

                    @Override
                    public void onAdRenderFail(int code, String msg) {
                        Logger.log(StringDecoder.OooOOoo0oo(new byte[]{}, "") + code + StringDecoder.OooOOoo0oo(new byte[]{}, "") + msg);
                        loaded = false;
                        shown = false;
                        // Render failures are reported with the same event code as load failures,
                        // along with the SDK message.
                        AdTracker.reportEvent(adUnitId, 2, msg);
                        if (BannerAd.this.listener != null) {
                            uiHandler.post(() -> reportError(code, msg));
                        }
                    }

                    private void reportError(int code, String msg) {
                        BannerAd.this.listener.onError(code,  msg);
                    }
                });
            } else {
                load( true, listener);
            }
        }
    }
    @Override
    public void update() {
        Logger.debug(StringDecoder.OooOOoo0oo(new byte[]{}, "") + placeId + StringDecoder.OooOOoo0oo(new byte[]{}, "") + adUnitId);

        long now = System.currentTimeMillis();
        // Throttle: with the default 10000 ms interval, a request at t=0 makes an update at t=9000
        // return early, while an update at t=10000 proceeds.
        if(now - lastRequestTime < requestIntervalMillis) {
            Logger.verbose(StringDecoder.OooOOoo0oo(new byte[]{}, ""));
            return;
        }
        if(!isAvailable()) {
            loadState = 0;
            lastRequestTime = now;
            loaded = false;
            // Dropping the listener keeps a background preload from notifying an earlier show()
            // caller, and show=false keeps the result from being displayed automatically.
            listener = null;
            Logger.debug(StringDecoder.OooOOoo0oo(new byte[]{}, ""));
            load(false, null);
        } else {
            Logger.debug(StringDecoder.OooOOoo0oo(new byte[]{}, ""));
        }
    }

    @Override
    protected void load(boolean show, SplashCallback callback) {
        Logger.debug(StringDecoder.OooOOoo0oo(new byte[]{},"") + placeId + StringDecoder.OooOOoo0oo(new byte[]{},"") + adUnitId);

        long now = System.currentTimeMillis();

        // A loading state older than the interval is treated as stale and reset, so a request that
        // never called back cannot block loading forever. For example, loadState 1 set at t=0 is
        // cleared by a load at t=10001.
        if(now - lastRequestTime > requestIntervalMillis) {
            loadState = 0;

        }

        // Drops duplicate requests while one is in flight.
        if(loadState ==  1) {
            Logger.debug(StringDecoder.OooOOoo0oo(new byte[]{},""));
            return;
        }

        this.lastRequestTime = now;
        // Any cached ad is destroyed before the new request, even if it was still valid.
        if(this.loadedAd != null) {
            this.loadedAd.destroy();
            this.loadedAd = null;
        }

        if(bannerContainer != null) {
            bannerContainer.removeAllViews();
        }

        MMAdConfig adCfg = new MMAdConfig();
        adCfg.supportDeeplink = true;
        // The banner is always requested at a fixed 600 by 90 size.
        adCfg.viewWidth = 600;
        adCfg.viewHeight = 90;
        adView.removeAllViews();
        adCfg.setBannerContainer(adView);
        adCfg.setBannerActivity(AdManager.getInstance().getActivity());

        // loadState is set before the SDK call so that calls arriving during the request return
        // early at the check above.
        loadState = 1;
        bannerAd = new MMAdBanner(AdManager.getInstance().getActivity(), adUnitId);
        // Each load creates a new MMAdBanner and calls onCreate on it before load; the previous
        // instance is simply replaced.
        bannerAd.onCreate();
        bannerAd.load(adCfg, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoaded(List<MMBannerAd> ads) {
                Logger.debug(StringDecoder.OooOOoo0oo(new byte[]{},""));
                if(ads == null || ads.isEmpty()) {
                    Logger.debug(StringDecoder.OooOOoo0oo(new byte[]{},""));
                    loaded = false;

                    AdTracker.reportEvent(adUnitId, 2, StringDecoder.OooOOoo0oo(new byte[]{},""));
                    if(callback != null) {
                        uiHandler.post(() -> reportEmptyError(callback));
                    }
                } else {
                    loaded = true;
                    // Only the first returned ad is kept.
                    loadedAd = ads.get(0);
                    Logger.debug(StringDecoder.OooOOoo0oo(new byte[]{},"") + loadedAd.toString());
                    String s = loadedAd.toString();
                    // An ad whose string form contains a particular marker text is rejected.
                    // loadState stays 1 and no tracker event is sent, so later loads wait until
                    // the request interval has passed.
                    if(s.contains(StringDecoder.OooOOoo0oo(new byte[]{},""))) {
                        loaded = false;
                        if(callback != null) {
                            uiHandler.post(() -> reportLoadedError(callback));
                        }
                        return;
                    }
                    // State 2 plus lastLoadTime starts the expiry clock that isExpired() checks.
                    loadState = 2;
                    lastLoadTime =  System.currentTimeMillis();
                    AdTracker.reportEvent(adUnitId, 1);
                    if(callback != null) {
                        // On a successful load the callback's onDismiss is invoked, and it is
                        // posted before the optional show.
                        uiHandler.post(callback::onDismiss);
                    }
                    if(show) {
                        // Re-entering show() now finds isAvailable() true and attaches the ad;
                        // posting keeps it on uiHandler.
                        uiHandler.post(() -> showAd(callback));
                    }
                }
            }

            private static void reportEmptyError(SplashCallback callback) {
                callback.onError(-1, StringDecoder.OooOOoo0oo(new byte[]{},""));
            }

            private void reportLoadedError(SplashCallback callback) {
                callback.onError(-1, StringDecoder.OooOOoo0oo(new byte[]{},"") + loadedAd.toString() + StringDecoder.OooOOoo0oo(new byte[]{},""));
            }

            private void showAd(SplashCallback callback) {
                BannerAd.this.show(callback);
            }

            @Override
            public void onBannerAdLoadError(MMAdError mmAdError) {
                Logger.log(StringDecoder.OooOOoo0oo(new byte[]{},"") + mmAdError);
                loaded = false;
                // State 3 does not block the next load() call, because only state 1 returns early
                // there. update() still waits out the interval, since lastRequestTime was already
                // set.
                loadState = 3;
                AdTracker.reportEvent(adUnitId, 2,  mmAdError.toString());
                if(callback != null) {
                    uiHandler.post(() -> reportLoadError(callback,mmAdError));
                }
            }

            private static void reportLoadError(SplashCallback callback, MMAdError mmAdError) {
                callback.onError(mmAdError.errorCode, mmAdError.errorMessage);
            }
        });
    }

    @Override
    public void hide() {
        // Resetting loadState unblocks loading. loaded is left as it is, so after a plain hide()
        // the cached ad can be reattached by the next show().
        loadState = 0;
        shown = false;
        if(bannerContainer != null) {
            bannerContainer.removeAllViews();
            // INVISIBLE keeps the container's layout space; show() sets it back to VISIBLE.
            bannerContainer.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public boolean isShowing() {
        return shown;
    }

    public boolean isExpired() {
        long now = System.currentTimeMillis();
        // A zero lastLoadTime means nothing was ever loaded, so it never expires. With
        // expireMillis 1800000, an ad loaded at t is expired at t+1800001.
        if(lastLoadTime > 0 && now - lastLoadTime > expireMillis) {
            Logger.log(StringDecoder.OooOOoo0oo(new byte[]{},"") + adUnitId);
            return true;
        }
        return false;
    }

    @Override
    public boolean isAvailable() {
        // Checking availability has a side effect: an expired ad stays unavailable until a new
        // load succeeds.
        if(isExpired()) {
            loaded = false;
        }
        return loaded;
    }
}
