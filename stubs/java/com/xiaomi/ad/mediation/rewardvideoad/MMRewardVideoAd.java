// Stand-in for the Xiaomi ad SDK (not the real SDK): a loaded reward video, shown by starting
// RewardVideoAdActivityNewPE, which reads the ad from its static "showing" field.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.content.Intent;

import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivityNewPE;
import com.xiaomi.ad.mediation.MMAdError;

public class MMRewardVideoAd {
    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);
        void onAdClicked(MMRewardVideoAd ad);
        void onAdError(MMRewardVideoAd ad, MMAdError e);
        void onAdVideoComplete(MMRewardVideoAd ad);
        void onAdClosed(MMRewardVideoAd ad);
        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);
        void onAdVideoSkipped(MMRewardVideoAd ad);
    }

    private final String unitId;
    private final String weight;
    private final MMAdReward reward;
    private RewardVideoAdInteractionListener listener;

    MMRewardVideoAd(String unitId, String weight, MMAdReward reward) {
        this.unitId = unitId;
        this.weight = weight;
        this.reward = reward;
    }

    public String getWeight() {
        return weight;
    }

    public String getUnitId() {
        return unitId;
    }

    public MMAdReward getReward() {
        return reward;
    }

    public RewardVideoAdInteractionListener getInteractionListener() {
        return listener;
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onAdError(this, new MMAdError(-200, "no activity to show the reward video from"));
            }
            return;
        }
        RewardVideoAdActivityNewPE.showing = this;
        activity.startActivity(new Intent(activity, RewardVideoAdActivityNewPE.class));
    }

    public void destroy() {
        if (RewardVideoAdActivityNewPE.showing == this) {
            RewardVideoAdActivityNewPE.showing = null;
        }
    }

    @Override
    public String toString() {
        return "MMRewardVideoAd{" + unitId + ", weight=" + weight + "}";
    }
}
