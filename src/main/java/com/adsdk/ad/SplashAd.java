/*
 * Shows a full-screen splash ad through the mediation SDK inside a container that the caller
 * supplies, and reports events to a SplashCallback through uiHandler. show() uses loadState and
 * lastRequestTime, shared with the base class, to refuse overlapping requests. It then sizes the
 * config to the screen and starts the load. The SDK listener updates the loaded and shown flags,
 * reports tracker events, and calls hide() on skip, dismiss or click.
 */
package com.adsdk.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.StringDecoder;
import com.jaltalor.game.App;
import com.jaltalor.util.Logger;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

public class SplashAd extends BaseAd {

    protected MMAdSplash splashAd;
    /**
     * The caller owns this container and it may be null: show() then does nothing and hide() skips
     * view cleanup.
     */
    private final FrameLayout splashContainer;

    public SplashAd(String placeId, String adUnitId,long expireMillis, FrameLayout splashContainer) {
        this.placeId = placeId;
        this.adUnitId = adUnitId;
        this.expireMillis = expireMillis;
        this.splashContainer = splashContainer;
    }



    @Override
    public void show(SplashCallback callback) {
        Logger.info(StringDecoder.decode(new byte[]{}, "") + placeId + StringDecoder.decode(new byte[]{}, "") + adUnitId);
        // 先检查必要条件，不满足直接返回，不改变任何状态
        if (splashContainer == null) {
            // Returning before loadState changes means a missing container never blocks later
            // requests.
            return;
        }
        // 检查请求间隔，超时则重置为空闲状态(0)
        long currentTime = System.currentTimeMillis();
        // A stale busy state is cleared: with, say, a 3000 ms interval, a call 3500 ms after the
        // last request resets loadState to 0 even if that load never reported back.
        if (currentTime - lastRequestTime > requestIntervalMillis) {
            loadState = 0;
        }
        // 检查是否正在加载(1)
        if (loadState == 1) {
            Logger.warn(StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // 更新请求时间并标记加载中
        lastRequestTime = currentTime;
        loadState = 1;

        // 获取屏幕尺寸
        Activity activity = AdManager.getInstance().getActivity();
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // 广告配置
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = displayMetrics.widthPixels;
        adConfig.imageHeight = displayMetrics.heightPixels;
        // 开屏广告专用配置
        adConfig.splashAdTimeOut = 5000;
        adConfig.setSplashActivity(AdManager.getInstance().getActivity());
        adConfig.setSplashContainer(splashContainer);
        // The container is made visible here, and hide() makes it invisible again on the skip,
        // dismiss and click paths.
        splashContainer.setVisibility(View.VISIBLE);
        splashAd = new MMAdSplash(App.getInstance(), adUnitId);
        splashAd.onCreate();
        splashAd.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {

            @Override
            public void onAdSkip() {
                Logger.info(StringDecoder.decode(new byte[]{}, "") + adUnitId);
                // 隐藏容器
                uiHandler.post(this::hideOnSkip);
                if (callback != null) uiHandler.post(callback::onSkip);
            }

            private void hideOnSkip() {
                SplashAd.this.hide();
            }

            @Override
            public void onAdShow() {
                Logger.info(StringDecoder.decode(new byte[]{}, "") + adUnitId);
                showToast(StringDecoder.decode(new byte[]{}, "") + placeId);
                shown = true;
                if (callback != null) uiHandler.post(() -> callback.onShow());
            }

            @Override
            public void onError(MMAdError error) {
                Logger.warn(StringDecoder.decode(new byte[]{}, "") + error.errorMessage + StringDecoder.decode(new byte[]{}, "") +adUnitId);

                // 错误信息包含特定内容时不处理
                if (!TextUtils.isEmpty(error.errorMessage) &&
                        error.errorMessage.contains(StringDecoder.decode(new byte[]{}, ""))) {
                    // An error that matches this filter leaves loadState at 1, so show() stays
                    // blocked until the interval passes or hide() runs.
                    return;
                }

                loaded = false;
                // State 3 marks a failed load, and the next show() still goes ahead because only
                // state 1 blocks it.
                loadState = 3;
                AdTracker.reportEvent(adUnitId, 2, error.toString());
                if (callback != null)
                    uiHandler.post(() -> notifyError(callback, error));
            }

            private static void notifyError(SplashCallback callback, MMAdError error) {
                callback.onError(error.errorCode, error.errorMessage);
            }

            @Override
            public void onAdDismissed() {
                Logger.warn(StringDecoder.decode(new byte[]{}, "")  + adUnitId);
                loaded = false;
                shown = false;
                if (callback != null) uiHandler.post(() -> notifySkip(callback));
                uiHandler.post(this::hideOnDismiss);
                AdTracker.reportEvent(adUnitId, 5);
            }

            private static void notifySkip(SplashCallback callback) {
                callback.onSkip();
            }

            private void hideOnDismiss() {
                SplashAd.this.hide();
            }

            @Override
            public void onAdClicked() {
                Logger.info(StringDecoder.decode(new byte[]{}, "") + adUnitId);
                loaded = false;
                shown = false;
                // A click also clears loaded and shown, so isShowing() reports false at once.
                uiHandler.post(this::hideOnClick);
                AdTracker.reportEvent(adUnitId, 4);
            }

            private void hideOnClick() {
                SplashAd.this.hide();
            }
        });
    }

    @Override
    public void update() {
        Logger.info(StringDecoder.decode(new byte[]{}, "") + placeId + StringDecoder.decode(new byte[]{}, "") + adUnitId);
    }

    @Override
    protected void load(boolean show, SplashCallback callback) {
        Logger.info(StringDecoder.decode(new byte[]{}, "") + placeId + StringDecoder.decode(new byte[]{}, "") + adUnitId);
        // With show false nothing is requested, because loading happens only inside show().
        if (show) {
            show(callback);
        }
    }

    @Override
    public void hide() {
        // 重置状态并清空、隐藏容器
        loadState = 0;
        shown = false;
        if (splashContainer != null) {
            splashContainer.removeAllViews();
            splashContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isShowing() {
        return shown;
    }

    public boolean isExpired() {
        long currentTime = System.currentTimeMillis();
        // A lastLoadTime of 0 means no load has been recorded and counts as not expired; with
        // expireMillis 1800000, a load 1900000 ms ago returns true.
        if (lastLoadTime > 0 && (currentTime - lastLoadTime) > expireMillis) {
            Logger.warn(StringDecoder.decode(new byte[]{}, "") + adUnitId);
            return true;
        }
        return false;
    }

    @Override
    public boolean isAvailable() {
        // Expiry clears loaded as a side effect, so the ad stays unavailable until loaded is set
        // again.
        if (isExpired()) {
            loaded = false;
        }
        return loaded;
    }
}
