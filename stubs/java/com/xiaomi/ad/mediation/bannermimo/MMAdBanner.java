// Stand-in for the Xiaomi ad SDK (not the real SDK): loads one banner ad on the main looper.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdLoader;

import java.util.Collections;
import java.util.List;

public class MMAdBanner extends MMAdLoader {
    public interface BannerAdListener {
        void onBannerAdLoaded(List<MMBannerAd> ads);
        void onBannerAdLoadError(MMAdError e);
    }

    public MMAdBanner(Context context, String unitId) {
        super(context, unitId);
    }

    public void load(MMAdConfig config, BannerAdListener listener) {
        loadAsync(listener::onBannerAdLoadError, () -> listener.onBannerAdLoaded(
                Collections.singletonList(new MMBannerAd(unitId, containerOf(config)))));
    }
}
