// Stand-in for the Xiaomi ad SDK (not the real SDK): a loaded interstitial shown as a full-screen plain ad view
// over the activity; its "video" completes 5 s after it is shown.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.AdViews;

public class MMFullScreenInterstitialAd {
    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);
        void onAdClicked(MMFullScreenInterstitialAd ad);
        void onAdVideoComplete(MMFullScreenInterstitialAd ad);
        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);
        void onAdClosed(MMFullScreenInterstitialAd ad);
        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String msg);
    }

    private final String unitId;
    private final String weight;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable videoComplete = this::onVideoComplete;
    private FullScreenInterstitialAdInteractionListener listener;
    private View view;
    private boolean completed;

    MMFullScreenInterstitialAd(String unitId, String weight) {
        this.unitId = unitId;
        this.weight = weight;
    }

    public String getWeight() {
        return weight;
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        ViewGroup content = activity == null || activity.isFinishing()
                ? null : activity.findViewById(android.R.id.content);
        if (content == null) {
            if (listener != null) {
                listener.onAdRenderFail(this, -200, "no activity to show the interstitial in");
            }
            return;
        }
        AdViews.remove(view);
        view = AdViews.create(activity, "interstitial", unitId, "#6A1B9A", "X",
                () -> {
                    if (listener != null) {
                        listener.onAdClicked(this);
                    }
                },
                this::close);
        // The interstitial here is a plain coloured view laid over the activity's content, not the
        // rendered ad creative of the Xiaomi SDK.
        content.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        completed = false;
        if (listener != null) {
            listener.onAdShown(this);
        }
        handler.postDelayed(videoComplete, 5000);
    }

    private void onVideoComplete() {
        if (view != null && !completed) {
            completed = true;
            if (listener != null) {
                listener.onAdVideoComplete(this);
            }
        }
    }

    private void close() {
        if (view == null) {
            return;
        }
        handler.removeCallbacks(videoComplete);
        AdViews.remove(view);
        view = null;
        if (listener != null) {
            if (!completed) {
                listener.onAdVideoSkipped(this);
            }
            listener.onAdClosed(this);
        }
    }

    @Override
    public String toString() {
        return "MMFullScreenInterstitialAd{" + unitId + ", weight=" + weight + "}";
    }
}
