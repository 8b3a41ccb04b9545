/*
 * Loads one mediation template ad for a place and shows it inside a floating window whose layout
 * holds an ad container. load() requests the ad into a fresh ContainerFrame and, when asked,
 * re-enters show() on the UI handler once an ad arrives. show() attaches that frame to the
 * window's container and forwards SDK interaction events to the caller's SplashCallback. loadState
 * tracks each request (0 reset, 1 in flight, 2 loaded, 3 failed) and, together with
 * lastRequestTime and requestIntervalMillis, throttles repeated requests. Loaded ads age out after
 * expireMillis, and hide(), which also runs after a click or a dismissal, tears down both the ad
 * and the window.
 */
package com.adsdk.ad;

import android.view.View;
import android.widget.FrameLayout;

import com.StringDecoder;
import com.jaltalor.ad.view.ContainerFrame;
import com.jaltalor.game.App;
import com.jaltalor.util.Logger;
import com.petterp.floatingx.FloatingX;
import com.petterp.floatingx.assist.helper.FxAppHelper;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;

import resources.app.R;

public class TemplateAdSlot extends BaseAd {
    private static boolean clicked;
    /**
     * Static, so FloatingX is installed only by the first slot constructed in the process, and
     * later slots reuse the same keyed window.
     */
    private static boolean floatingInitialized;
    protected MMAdTemplate loaderTemplate;
    /**
     * Ad from the most recent successful load; it is destroyed and cleared before each new request
     * and in hide(), so show() treats null as needing a load.
     */
    private MMTemplateAd templateAd;
    /**
     * Frame handed to the SDK as the template container and later attached to the floating
     * window's container; load() replaces it with a full-size frame on each request.
     */
    private ContainerFrame templateView;

    public TemplateAdSlot(String placeId, String adUnitId, long expireMillis) {
        this.placeId = placeId;
        this.adUnitId = adUnitId;
        this.expireMillis = expireMillis;
        if (!floatingInitialized) {
            floatingInitialized = true;
            FloatingX.install(FxAppHelper.builder()
                    .setContext(App.getInstance())
                    .setTag(AdKeys.keyFloatingWindow)
                    .setEnableLog(false)
                    .setGravity(AdSwitches.FloatingWindowConfig.gravity)
                    .setX(AdSwitches.FloatingWindowConfig.getOffsetX())
                    .setY(AdSwitches.FloatingWindowConfig.getOffsetY())
                    .setLayout(R.layout.floating_window)
                    .enableFx()
                    .setBorderMargin(0f, 0f, 0f, 0f)
                    .build());
        }
        this.templateView = new ContainerFrame(App.getInstance());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        templateView.setLayoutParams(lp);
    }

    @Override
    public void show(SplashCallback callback) {
        // Stored so SDK events can still reach the caller through listener; update() clears it
        // before a background reload.
        listener = callback;
        Logger.debug(StringDecoder.decode(new byte[]{}, "") + placeId + StringDecoder.decode(new byte[]{}, "") + adUnitId);
        // The container lives inside the floating window's layout, so it is looked up on each call
        // and the window is made visible before the ad is placed.
        if (FloatingX.isInstalled(AdKeys.keyFloatingWindow)) {
            View rootView = FloatingX.control(AdKeys.keyFloatingWindow).getView();
            if (rootView != null) {
                rootView.setVisibility(View.VISIBLE);
                container = rootView.findViewById(R.id.adContainer);
            }
        }

        // Without a container there is nowhere to render, so the call ends without any callback.
        if (container == null) return;
        // An expired or never-loaded slot requests an ad with needShow true, and the load success
        // path posts show() again with the same callback.
        if (!isAvailable()) {
            load(true, callback);
            return;
        }
        if (templateAd != null) {
            // A view that already has a parent cannot be added again, so the frame is attached
            // only when detached, for example after hide() emptied the container.
            if (templateView != null && templateView.getParent() == null) {
                container.removeAllViews();
                container.addView(templateView);
                container.setVisibility(View.VISIBLE);
            }
            // Marked shown before the SDK confirms, so isShowing() reports true while rendering is
            // still in progress.
            shown = true;
            templateAd.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
                @Override
                public void onAdLoaded() {
                    Logger.info(placeId + StringDecoder.decode(new byte[]{}, ""));
                }

                @Override
                public void onAdRenderFailed() {
                    Logger.info(placeId + StringDecoder.decode(new byte[]{}, ""));
                    // A render failure reports event type 2 and leaves the slot unloaded, so the
                    // next show() or update() reloads.
                    loaded = false;
                    shown = false;
                    AdTracker.reportEvent(adUnitId, 2, StringDecoder.decode(new byte[]{}, ""));
                    if (callback != null) uiHandler.post(() -> callback.onError(-1, StringDecoder.decode(new byte[]{}, "")));
                }

                @Override
                public void onError(MMAdError error) {
                    Logger.info(placeId + StringDecoder.decode(new byte[]{}, "") + error.errorMessage);
                    loaded = false;
                    shown = false;
                    AdTracker.reportEvent(adUnitId, 2, error.errorMessage);
                    if (callback != null) uiHandler.post(() -> callback.onError(error.errorCode, error.errorMessage));
                }

                @Override
                public void onAdShow() {
                    Logger.info(placeId + StringDecoder.decode(new byte[]{}, ""));
                    // callback is captured from show(); the listener branch runs only when
                    // callback is null and reads whatever the field holds when the event fires.
                    shown = true;
                    if (callback != null) {
                        uiHandler.post(callback::onShow);
                    } else if (listener != null) {
                        uiHandler.post(this::notifyShow);
                    }
                }

                private void notifyShow() {
                    listener.onShow();
                }

                @Override
                public void onAdClicked() {
                    Logger.info(placeId + StringDecoder.decode(new byte[]{}, ""));
                    // A click consumes the ad: state is reset and event type 4 is reported. hide()
                    // is queued after the click notification on the same handler, so the caller
                    // hears the click before the window closes.
                    loaded = false;
                    shown = false;
                    clicked = false;
                    AdTracker.reportEvent(adUnitId, 4);
                    if (callback != null) {
                        uiHandler.post(callback::onClick);
                    } else if (listener != null) {
                        uiHandler.post(this::notifyClick);
                    }
                    uiHandler.post(this::hideAfterClick);
                }

                private void notifyClick() {
                    listener.onClick();
                }

                private void hideAfterClick() {
                    hide();
                }

                @Override
                public void onAdDismissed() {
                    Logger.info(placeId + StringDecoder.decode(new byte[]{}, ""));
                    loaded = false;
                    shown = false;
                    // Records the dismissal time for this place in the shared timestamps map.
                    timestamps.put(placeId, System.currentTimeMillis());
                    if (callback != null) {
                        uiHandler.post(callback::onDismiss);
                    } else if (listener != null) {
                        uiHandler.post(this::notifySkip);
                    }
                    // Queued after the dismiss notification, so the caller's handler runs first
                    // and the window then disappears.
                    uiHandler.post(this::hideOnDismiss);
                }

                private void notifySkip() {
                    listener.onDismiss();
                }

                private void hideOnDismiss() {
                    hide();
                }
            });
        } else {
            load(true, callback);
        }
    }

    @Override
    public void update() {
        Logger.debug(StringDecoder.decode(new byte[]{}, "") + placeId + StringDecoder.decode(new byte[]{}, "") + adUnitId);
        // Background refresh with throttling. Example: with requestIntervalMillis at 60000 and the
        // last request 20000 ms ago, 20000 < 60000, so the call returns without loading.
        long now = System.currentTimeMillis();
        if (now - lastRequestTime < requestIntervalMillis) {
            Logger.debug(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Only an unavailable slot reloads. loadState is reset so an earlier unfinished request
        // does not block this one, and listener is cleared because no caller waits on this load.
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
    protected void load(boolean needShow, SplashCallback callback) {
        Logger.debug(StringDecoder.decode(new byte[]{}, "") + placeId + StringDecoder.decode(new byte[]{}, "") + adUnitId);
        long now = System.currentTimeMillis();
        // A request older than the interval is treated as stale, so a loadState stuck at 1 clears
        // itself; for example, an interval of 60000 and a last request 61000 ms ago resets it to
        // 0.
        if (now - lastRequestTime > requestIntervalMillis) {
            loadState = 0;
        }
        // A request still in flight within the interval blocks duplicates.
        if (loadState == 1) {
            Logger.warn(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        lastRequestTime = now;

        // Only one ad is held at a time, so the previous one is released before a new request is
        // made.
        if (templateAd != null) {
            templateAd.destroy();
            templateAd = null;
        }
        MMAdTemplate template = new MMAdTemplate(AdManager.getInstance().getActivity(), adUnitId);
        template.onCreate();
        MMAdConfig adConfig = new MMAdConfig();
        // A new full-size frame on each load, so the SDK renders into a frame with no old content
        // and no parent.
        this.templateView = new ContainerFrame(App.getInstance());
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        templateView.setLayoutParams(frameLayoutParams);
        adConfig.setTemplateContainer(templateView);
        // Set before the request is issued, so calls made while it is pending see it as in flight.
        loadState = 1;

        this.loaderTemplate = new MMAdTemplate(AdManager.getInstance().getActivity(), adUnitId);
        this.loaderTemplate.onCreate();

        template.load(adConfig, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> list) {
                Logger.info(StringDecoder.decode(new byte[]{}, "") + placeId + StringDecoder.decode(new byte[]{}, "") + adUnitId);
                // An empty result reports a failure but leaves loadState at 1, so further loads
                // wait until the request interval passes.
                if (list == null || list.isEmpty()) {
                    loaded = false;
                    AdTracker.reportEvent(adUnitId, 2, StringDecoder.decode(new byte[]{}, ""));
                    if (callback != null) {
                        uiHandler.post(() -> notifyError(callback));
                    }
                } else {
                    loaded = true;
                    // Only the first returned ad is kept; lastLoadTime starts the expiry clock
                    // that isExpired() checks.
                    templateAd = list.get(0);
                    loadState = 2;
                    lastLoadTime = System.currentTimeMillis();
                    AdTracker.reportEvent(adUnitId, 1);
                    if (callback != null) {
                        uiHandler.post(callback::onDismiss);
                    }
                    // Posted rather than called directly, so show() runs on the UI handler, where
                    // the views are touched.
                    if (needShow) {
                        uiHandler.post(() -> showCallback(callback));
                    }
                }
            }

            private static void notifyError(SplashCallback callback) {
                callback.onError(-1, StringDecoder.decode(new byte[]{}, ""));
            }

            private void showCallback(SplashCallback callback) {
                show(callback);
            }

            @Override
            public void onTemplateAdLoadError(MMAdError error) {
                Logger.info(StringDecoder.decode(new byte[]{}, "") + error);
                loaded = false;
                // State 3 rather than 1 lets the next load() proceed immediately.
                loadState = 3;
                AdTracker.reportEvent(adUnitId, 2, error.toString());
                if (callback != null) {
                    uiHandler.post(() -> notifyLoadError(callback, error));
                }
            }

            private static void notifyLoadError(SplashCallback callback, MMAdError error) {
                callback.onError(error.errorCode, error.errorMessage);
            }
        });
    }

    @Override
    public void hide() {
        // Resets state so the next show() must load again; the container is made invisible and the
        // floating window root is set to GONE.
        loadState = 0;
        loaded = false;
        shown = false;
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.INVISIBLE);
        }
        if (templateAd != null) {
            templateAd.destroy();
            templateAd = null;
        }
        if (FloatingX.isInstalled(AdKeys.keyFloatingWindow)) {
            View rootView = FloatingX.control(AdKeys.keyFloatingWindow).getView();
            if (rootView != null) {
                rootView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean isShowing() {
        return shown;
    }

    public boolean isExpired() {
        long now = System.currentTimeMillis();
        // The lastLoadTime check keeps a never-loaded slot from counting as expired. Example: with
        // expireMillis at 1800000, a load 1800001 ms ago gives true.
        if (lastLoadTime > 0 && now - lastLoadTime > expireMillis) {
            Logger.info(StringDecoder.decode(new byte[]{}, "") + adUnitId);
            return true;
        }
        return false;
    }

    @Override
    public boolean isAvailable() {
        // Expiry clears loaded, so later checks stay false until a new load succeeds.
        if (isExpired()) loaded = false;
        return loaded;
    }
}
