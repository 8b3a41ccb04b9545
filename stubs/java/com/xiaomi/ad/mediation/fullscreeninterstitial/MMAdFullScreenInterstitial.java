// Stand-in for the Xiaomi ad SDK (not the real SDK): loads one full-screen interstitial ad on the main looper.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdLoader;

public class MMAdFullScreenInterstitial extends MMAdLoader {
    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);
        void onFullScreenInterstitialAdLoadError(MMAdError e);
    }

    public MMAdFullScreenInterstitial(Context context, String unitId) {
        super(context, unitId);
    }

    public void load(MMAdConfig config, FullScreenInterstitialAdListener listener) {
        loadAsync(listener::onFullScreenInterstitialAdLoadError, () -> listener.onFullScreenInterstitialAdLoaded(
                new MMFullScreenInterstitialAd(unitId, weight())));
    }
}
