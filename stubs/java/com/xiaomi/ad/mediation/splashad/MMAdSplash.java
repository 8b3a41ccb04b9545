// Stand-in for the Xiaomi ad SDK (not the real SDK): loads a splash ad on the main looper and shows it at once
// as a plain ad view in the splash container, with a "Skip" control; it dismisses itself after the time-out.
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.AdViews;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdLoader;

public class MMAdSplash extends MMAdLoader {
    public interface SplashAdInteractionListener {
        void onAdSkip();
        void onAdShow();
        void onError(MMAdError error);
        void onAdDismissed();
        void onAdClicked();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private View view;

    public MMAdSplash(Context context, String unitId) {
        super(context, unitId);
    }

    public void load(MMAdConfig config, SplashAdInteractionListener listener) {
        ViewGroup container = containerOf(config);
        loadAsync(listener::onError, () -> {
            if (container == null) {
                listener.onError(new MMAdError(-200, "no splash container"));
                return;
            }
            View shown = AdViews.create(container.getContext(), "splash", unitId, "#2E7D32", "Skip",
                    listener::onAdClicked,
                    () -> {
                        if (remove(view)) {
                            listener.onAdSkip();
                        }
                    });
            view = shown;
            container.addView(shown, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdShow();
            int timeOut = config.splashAdTimeOut > 0 ? config.splashAdTimeOut : 5000;
            handler.postDelayed(() -> {
                if (remove(shown)) {
                    listener.onAdDismissed();
                }
            }, timeOut);
        });
    }

    /** Removes the shown view; true if it was still shown. */
    private boolean remove(View shown) {
        if (shown == null || shown != view) {
            return false;
        }
        AdViews.remove(shown);
        view = null;
        return true;
    }
}
