package com.jaltalor.ad.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.StringDecoder;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivityNewPE;
import com.adsdk.ad.BaseAd;
import com.adsdk.ad.AdSwitches;
import com.jaltalor.game.App;
import com.jaltalor.util.ActivityHolder;
import com.jaltalor.util.Logger;
import resources.app.R;

import java.util.Locale;

/**
 * 激励视频辅助类
 * 修改激励视频界面并标记游戏需要重启
 */
public class RewardVideoHelper {

    public static boolean rewardShown = false;
    public static boolean rewardLoaded = false;
    static Activity rewardActivity = null;

    public static void onRewardActivityStarted(Activity activity) {
        Logger.info(StringDecoder.decode(new byte[]{}, "") + activity.getLocalClassName());
        if (activity instanceof RewardVideoAdActivityNewPE) {
            rewardActivity = activity;
            rewardShown = false;
        } else {
            rewardActivity = null;
            return;
        }
        int showCount = ActivityHolder.getCount(AdSwitches.InsertConfig.unitId);
        if (!rewardLoaded) {
            int intervalS = AdSwitches.InsertConfig.getShowInterval();
            Logger.debug(StringDecoder.decode(new byte[]{}, "") + String.format(Locale.getDefault(),
                    StringDecoder.decode(new byte[]{}, ""), showCount, intervalS));
            rewardLoaded = BaseAd.shouldShowAd(showCount, intervalS, AdSwitches.InsertConfig.maxShows);
        }
        if (!rewardLoaded) {
            return;
        }
        ViewGroup rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (null != rootView) {
            View bottomLayout = rootView.findViewById(R.id.reward_bottom_layout);
            if (null != bottomLayout) {
                ((ViewGroup) bottomLayout.getParent()).removeView(bottomLayout);
            }

            View titleView = rootView.findViewById(R.id.reward_title);
            if (titleView instanceof TextView) {
                ((TextView) titleView).setText(StringDecoder.decode(new byte[]{}, ""));
            }
            App.getInstance().needsRestart = true;
            rewardShown = true;
        }
    }
}
