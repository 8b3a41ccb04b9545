package com.adsdk.ad;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.StringDecoder;
import com.jaltalor.ad.view.RewardVideoHelper;
import com.jaltalor.game.App;
import com.jaltalor.util.Logger;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

/**
 * 激励视频广告类
 *
 * 激励视频是用户按照广告提示进行观看，全部观看完成后给予用户奖励。
 * 使用方式：
 *   1. 通过 show(listener) 显示广告
 *   2. 通过 update() 定时检查并预加载
 *   3. 监听广告关闭和奖励事件
 */
public class RewardVideoAd extends BaseAd {

    /** 广告SDK提供的激励视频广告对象 */
    private MMRewardVideoAd rewardVideoAd;

    /**
     * 构造函数
     * @param placeId 广告位ID
     * @param adUnitId 广告单元ID
     * @param expireMillis 广告过期时间（毫秒）
     */
    public RewardVideoAd(String placeId, String adUnitId, long expireMillis) {
        this.placeId = placeId;
        this.adUnitId = adUnitId;
        this.expireMillis = expireMillis;
    }

    /**
     * 显示广告
     * 如果广告已加载则直接显示，否则自动加载
     * @param listener 广告回调监听器
     */
    @Override
    public void show(SplashCallback listener) {
        this.listener = listener;
        Logger.debug(StringDecoder.decode(new byte[]{}, "")+placeId+StringDecoder.decode(new byte[]{}, "")+adUnitId);
        if(rewardVideoAd !=null){
            if(isAvailable()){
                rewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                    @Override
                    public void onAdShown(MMRewardVideoAd ad) {
                        //曝光回调
                        Logger.info(StringDecoder.decode(new byte[]{}, "")+placeId+StringDecoder.decode(new byte[]{}, "")+adUnitId+StringDecoder.decode(new byte[]{}, "")+ ad.toString());
                        BaseAd.showToast(StringDecoder.decode(new byte[]{}, "")+placeId);
                        loaded = false;
                        shown = true;
                        AdTracker.reportEvent(adUnitId, 3);
                        if (RewardVideoAd.this.listener != null) {
                            uiHandler.post(() -> dispatchShown());
                        }
                    }
                    private void dispatchShown() { RewardVideoAd.this.listener.onShow(); }

                    @Override
                    public void onAdClicked(MMRewardVideoAd ad) {
                        //广告点击回调
                        Logger.warn(StringDecoder.decode(new byte[]{}, ""));
                        AdTracker.reportEvent(adUnitId, 4);
                        if (RewardVideoAd.this.listener != null) {
                            uiHandler.post(() -> dispatchClicked());
                        }
                        
                        // 点击后重置激励视频全局状态
                        RewardVideoHelper.rewardLoaded = false;
                        
                        if (App.getInstance().needsRestart){
                            App.getInstance().needsRestart=false;
                            uiHandler.postDelayed(() -> refreshAt500(), 500L);
                            uiHandler.postDelayed(() -> refreshAt1000(), 1000L);
                            uiHandler.postDelayed(() -> refreshAt1500(), 1500L);
                            uiHandler.postDelayed(() -> refreshAt2000(), 2000L);
                        }
                        hide();
                        AdManager.getInstance().scheduleRefresh();
                    }
                    private void dispatchClicked() { RewardVideoAd.this.listener.onClick(); }
                    private static void refreshAt500() { App.getInstance().startMainActivity(); }
                    private static void refreshAt1000() { App.getInstance().startMainActivity(); }
                    private static void refreshAt1500() { App.getInstance().startMainActivity(); }
                    private static void refreshAt2000() { App.getInstance().startMainActivity(); }

                    /**
                     * 广告投放错误的时回调
                     * @param e 错误信息
                     */
                    @Override
                    public void onAdError(MMRewardVideoAd ad, MMAdError e) {
                        Logger.warn(StringDecoder.decode(new byte[]{}, ""));
                        loaded = false;
                        shown = false;
                        AdTracker.reportEvent(adUnitId, 2, e.toString());
                        if (RewardVideoAd.this.listener != null) {
                            uiHandler.post(() -> dispatchError(e));
                        }
                        AdManager.getInstance().launchXActivity();
                    }

                    private void dispatchError(MMAdError e) { RewardVideoAd.this.listener.onError(e.errorCode, e.errorMessage); }

                    /**
                     * 视频播放完成的回调
                     */
                    @Override
                    public void onAdVideoComplete(MMRewardVideoAd ad) {
                        Logger.debug(StringDecoder.decode(new byte[]{}, ""));
                    }



                    /**
                     * 广告关闭的回调
                     */
                    @Override
                    public void onAdClosed(MMRewardVideoAd ad) {
                        Logger.debug(StringDecoder.decode(new byte[]{}, ""));
                        shown = false;
                        loaded = false;
                        uiHandler.post(() -> dispatchClosed());
                        AdTracker.reportEvent(adUnitId, 5);
                        if (RewardVideoAd.this.listener != null) {
                            uiHandler.post(() -> dispatchDismissed());
                        }
                        AdManager.getInstance().scheduleRefresh();
                    }

                    private void dispatchClosed() { hide(); }
                    private void dispatchDismissed() { RewardVideoAd.this.listener.onDismiss(); }

                    /**
                     * 获得奖励的回调
                     *
                     * @param reward 奖励数据
                     */
                    @Override
                    public void onAdReward(MMRewardVideoAd ad, MMAdReward reward) {
                        Logger.warn(StringDecoder.decode(new byte[]{}, ""));
                        loaded = false;
                        uiHandler.post(() -> dispatchReward());
                        App.getInstance().setData(200, 0);
                    }

                    private void dispatchReward() { hide(); }

                    /**
                     * 视频被跳过的回调
                     * @param ad 广告实例
                     */
                    @Override
                    public void onAdVideoSkipped(MMRewardVideoAd ad) {
                        Logger.warn(StringDecoder.decode(new byte[]{}, ""));
                        loaded = false;
                        uiHandler.post(() -> dispatchSkipped());
                    }

                    private void dispatchSkipped() { hide(); }
                });
                shown = true;
                rewardVideoAd.showAd(AdManager.getInstance().getActivity());
                return;
            }
        }
        load(true, listener);
    }
    /**
     * 更新/刷新广告
     * 在控制器的定时刷新中调用
     */
    @Override
    public void update() {
        Logger.debug(StringDecoder.decode(new byte[]{}, "")+placeId+StringDecoder.decode(new byte[]{}, "")+adUnitId);
        long now = System.currentTimeMillis();
        if (now - lastRequestTime < requestIntervalMillis) {
            Logger.verbose(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (!isAvailable() && !shown) {
            // 重置加载状态，允许重新请求
            loadState = 0;
            lastRequestTime = now;
            loaded = false;
            listener = null;
            Logger.info(StringDecoder.decode(new byte[]{}, "")+adUnitId);
            load(false, null);
        }else {
            Logger.info(StringDecoder.decode(new byte[]{}, "")+adUnitId);
        }
    }

    /**
     * 加载广告
     * 调用广告sdk的接口获取广告数据
     * @param autoShow 是否加载成功后自动显示广告
     * @param listener 广告回调监听器
     */
    @Override
    protected void load(boolean autoShow,SplashCallback listener) {
        Logger.debug(StringDecoder.decode(new byte[]{}, "")+placeId+StringDecoder.decode(new byte[]{}, "")+adUnitId);
        long now = System.currentTimeMillis();

        // 超过请求间隔后重置加载状态
        if (now - lastRequestTime > requestIntervalMillis) {
            loadState = 0;
        }

        // 防止重复请求
        if (loadState == 1) {
            Logger.info(StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        lastRequestTime = now;
        if(rewardVideoAd != null){
            rewardVideoAd.destroy();
            rewardVideoAd=null;
        }
        Resources resources = AdManager.getInstance().getActivity().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float density = dm.density;
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = (int) (height /density); //图片的高度 单位dp
        adConfig.imageWidth = (int) (width/ density); //图片的宽度 单位dp
        adConfig.viewWidth = (int) (width/ density); //view的宽度 单位dp
        adConfig.viewHeight = (int) (height /density); //view的高度 单位dp
        adConfig.rewardCount = 200;
        adConfig.rewardName = StringDecoder.decode(new byte[]{}, "");
        adConfig.userId = AdSwitches.userId;
        adConfig.setRewardVideoActivity(AdManager.getInstance().getActivity());
        loadState = 1;

        MMAdRewardVideo mAd = new MMAdRewardVideo(AdManager.getInstance().getActivity(),adUnitId);
        mAd.onCreate();
        mAd.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd e) {
                Logger.warn(StringDecoder.decode(new byte[]{}, ""));
                scale=toFloat(e.getWeight());
                loadState = 2;
                rewardVideoAd = e;
                loaded = true;
                lastLoadTime = System.currentTimeMillis();
                AdTracker.reportEvent(adUnitId, 1);
                if (listener != null) {
                    uiHandler.post(listener::onDismiss);
                }
                if (autoShow) uiHandler.post(() -> notifyLoaded(listener));
            }

            private void notifyLoaded(SplashCallback listener) {
                RewardVideoAd.this.show(listener);
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                Logger.warn(StringDecoder.decode(new byte[]{}, "")+mmAdError);
                lastRequestTime = 0;
                loadState = 3;
                loaded = false;
                AdTracker.reportEvent(adUnitId, 2, mmAdError.toString());
                if (listener != null) {
                    uiHandler.post(() -> notifyLoadError(listener, mmAdError));
                }
            }

            private static void notifyLoadError(SplashCallback listener, MMAdError mmAdError) {
                listener.onError(mmAdError.errorCode, mmAdError.errorMessage);
            }
        });
    }

    /**
     * 检查广告是否可用
     * @return true=广告已加载可展示, false=广告不可用或已过期
     */
    @Override
    public boolean isAvailable() {
        if (isExpired()) {
            // 标记为未加载，触发后续的自动刷新
            loaded = false;
        }
        return loaded;
    }

    /**
     * 检查广告是否正在显示
     * @return true=广告正在显示给用户, false=广告未显示或已关闭
     */
    @Override
    public boolean isShowing() {
        return shown;
    }


    /**
     * 检查广告是否过期
     * @return true=已过期, false=未过期
     */
    public boolean isExpired() {
        long now = System.currentTimeMillis();
        if (lastLoadTime > 0 && now - lastLoadTime > expireMillis) {
            Logger.warn(StringDecoder.decode(new byte[]{}, "")+adUnitId);
            return true;
        }
        return false;
    }

    /**
     * 隐藏广告
     * 重置显示和加载状态
     */
    @Override
    public void hide() {
        RewardVideoHelper.rewardShown = false;
        shown = false;
        loadState = 0;
    }

}
