// Stand-in for the Xiaomi ad SDK (not the real SDK): the reward video screen. Shows the ad in the
// mimo_reward_video layout; its "video" completes 5 s after creation and then grants the reward.
package com.miui.zeus.mimo.sdk.ad.reward;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd.RewardVideoAdInteractionListener;

import resources.app.R;

public class RewardVideoAdActivityNewPE extends Activity {
    /** The ad being shown; set by MMRewardVideoAd.showAd, cleared by MMRewardVideoAd.destroy. */
    public static MMRewardVideoAd showing;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable videoEnd = this::onVideoEnd;
    private MMRewardVideoAd ad;
    private boolean completed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = showing;
        if (ad == null) {
            finish();
            return;
        }
        setContentView(R.layout.mimo_reward_video);
        TextView title = findViewById(R.id.reward_title);
        title.setText("Reward video " + ad.getUnitId());
        View.OnClickListener click = v -> {
            if (listener() != null) {
                listener().onAdClicked(ad);
            }
        };
        title.setOnClickListener(click);
        findViewById(R.id.reward_bottom_layout).setOnClickListener(click);
        findViewById(R.id.reward_close).setOnClickListener(v -> close());
        if (listener() != null) {
            listener().onAdShown(ad);
        }
        // A fixed 5 s timer stands in for playback of a real ad video, which the Xiaomi SDK plays
        // to the video's own length before granting the reward.
        handler.postDelayed(videoEnd, 5000);
    }

    private RewardVideoAdInteractionListener listener() {
        return ad.getInteractionListener();
    }

    private void onVideoEnd() {
        if (isFinishing() || completed) {
            return;
        }
        completed = true;
        if (listener() != null) {
            listener().onAdVideoComplete(ad);
            listener().onAdReward(ad, ad.getReward());
        }
    }

    private void close() {
        if (isFinishing()) {
            return;
        }
        handler.removeCallbacks(videoEnd);
        if (listener() != null) {
            if (!completed) {
                listener().onAdVideoSkipped(ad);
            }
            listener().onAdClosed(ad);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(videoEnd);
        super.onDestroy();
    }
}
