// Stand-in for the Xiaomi ad SDK (not the real SDK): a loaded banner shown as a plain ad view in the banner container.
package com.xiaomi.ad.mediation.bannermimo;

import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.AdViews;

public class MMBannerAd {
    public interface AdBannerActionListener {
        void onAdShow();
        void onAdClicked();
        void onAdDismissed();
        void onAdRenderFail(int code, String msg);
    }

    private final String unitId;
    private final ViewGroup container;
    private View view;

    MMBannerAd(String unitId, ViewGroup container) {
        this.unitId = unitId;
        this.container = container;
    }

    public void show(AdBannerActionListener listener) {
        if (container == null) {
            listener.onAdRenderFail(-200, "no banner container");
            return;
        }
        destroy();
        view = AdViews.create(container.getContext(), "banner", unitId, "#1565C0", "X",
                listener::onAdClicked,
                () -> {
                    if (view != null) {
                        destroy();
                        listener.onAdDismissed();
                    }
                });
        // The banner is a plain coloured view 60 dp high, not the ad creative that the Xiaomi SDK
        // renders into the container.
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, AdViews.dp(container.getContext(), 60)));
        listener.onAdShow();
    }

    public void destroy() {
        AdViews.remove(view);
        view = null;
    }

    @Override
    public String toString() {
        return "MMBannerAd{" + unitId + "}";
    }
}
