// Stand-in for the Xiaomi ad SDK (not the real SDK): a loaded template ad rendered as a plain ad view
// in the template container.
package com.xiaomi.ad.mediation.template;

import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.AdViews;
import com.xiaomi.ad.mediation.MMAdError;

public class MMTemplateAd {
    public interface TemplateAdInteractionListener {
        void onAdLoaded();
        void onAdRenderFailed();
        void onError(MMAdError error);
        void onAdShow();
        void onAdClicked();
        void onAdDismissed();
    }

    private final String unitId;
    private final ViewGroup container;
    private View view;

    MMTemplateAd(String unitId, ViewGroup container) {
        this.unitId = unitId;
        this.container = container;
    }

    public void showAd(TemplateAdInteractionListener listener) {
        if (container == null) {
            listener.onAdRenderFailed();
            return;
        }
        destroy();
        view = AdViews.create(container.getContext(), "template", unitId, "#EF6C00", "X",
                listener::onAdClicked,
                () -> {
                    if (view != null) {
                        destroy();
                        listener.onAdDismissed();
                    }
                });
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, AdViews.dp(container.getContext(), 120)));
        listener.onAdLoaded();
        listener.onAdShow();
    }

    public void destroy() {
        AdViews.remove(view);
        view = null;
    }

    @Override
    public String toString() {
        return "MMTemplateAd{" + unitId + "}";
    }
}
