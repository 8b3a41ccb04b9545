// Stand-in for the Xiaomi ad SDK (not the real SDK): loads one reward video ad on the main looper.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdLoader;

public class MMAdRewardVideo extends MMAdLoader {
    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);
        void onRewardVideoAdLoadError(MMAdError e);
    }

    public MMAdRewardVideo(Context context, String unitId) {
        super(context, unitId);
    }

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        MMAdReward reward = config == null ? new MMAdReward(null, 0, null)
                : new MMAdReward(config.rewardName, config.rewardCount, config.userId);
        loadAsync(listener::onRewardVideoAdLoadError,
                () -> listener.onRewardVideoAdLoaded(new MMRewardVideoAd(unitId, weight(), reward)));
    }
}
