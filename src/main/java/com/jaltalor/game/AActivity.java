package com.jaltalor.game;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import com.StringDecoder;
import com.adsdk.ad.AdConfig;
import com.adsdk.ad.AdKeys;
import com.adsdk.ad.AdManager;
import com.adsdk.ad.AdSwitches;
import com.adsdk.ad.SplashCallback;
import com.jaltalor.util.Logger;
import com.jaltalor.util.MainHandler;
import com.petterp.floatingx.FloatingX;
import com.petterp.floatingx.assist.helper.FxAppHelper;
import resources.app.R;

/**
 * A 模式Activity
 * 展示隐私协议、开屏广告、悬浮球与跳过按钮
 */
public class AActivity extends UActivity {

    /**
     * 自动隐藏按钮的延迟时间（ms）
     */
    protected long autoHideDelay = 10 * 1000;

    /**
     * 开屏广告流程启动延迟（ms）
     */
    protected long retryDelay = 1000;

    /**
     * 处理器
     */
    protected MainHandler handler;

    /**
     * Activity 暂停状态
     */
    protected boolean paused = false;

    /**
     * Activity 停止状态
     */
    protected boolean stopped = false;

    /**
     * 后续流程已开始标记
     */
    protected boolean exitStarted = false;

    /**
     * 关闭标记
     */
    protected boolean closing = false;

    // 界面组件
    protected View rootView;

    /**
     * 当前界面状态
     */
    protected int state = 0;

    // Activity view
    protected View splashView;
    protected ImageView bannerView;
    protected ImageView skipButton;

    protected ImageView floatingIcon;

    protected Dialog privacyDialog;
    protected Dialog countdownDialog;

    /**
     * 请求广告回调
     */
    private final SplashCallback adCallback = new SplashCallback() {
        private int attempts = 0;

        @Override
        public void onShow() {
        }

        @Override
        public void onSkip() {
            retry();
        }

        @Override
        public void onClick() {
            if (attempts++ > 0) {
                goToMain();
            }
        }

        @Override
        public void onDismiss() {
        }

        @Override
        public void onError(int code, String message) {
            retry();
        }

        /**
         * 重试广告显示
         */
        private void retry() {
            if (attempts++ == 0 && AdSwitches.VideoConfig.isSplashRetryEnabled()) {
                // 首次结束时再请求一次视频
                AdManager.getInstance().requestMainAd(adCallback);
            } else {
                // 继续完成后续逻辑
                goToMain();
            }
        }
    };


    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        Logger.log(StringDecoder.decode(new byte[]{}, "") + requestedOrientation);
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        handler = new MainHandler(Looper.getMainLooper());
        AdManager.getInstance().setActivity(this);
        setupSplash();
    }

    // 初始化开屏界面
    private void setupSplash() {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        rootView = inflater.inflate(R.layout.activity_splash, null);


        if (App.mode == 2) {
            AdManager.getInstance().attachViews(this, rootView);
        } else {
            AdManager.getInstance().attachActivity(this);
        }

        splashView = rootView.findViewById(R.id.splash_view);
        bannerView = rootView.findViewById(R.id.banner_image);
        skipButton = rootView.findViewById(R.id.skip_button);
        skipButton.setImageResource(R.drawable.skip_icon);
        bannerView.setImageResource(R.drawable.banner_image);
        skipButton.setOnClickListener(v -> onSkipClicked(v));
        mUnityPlayer.addViewToPlayer(rootView, false);

        if (App.mode == 2) {
            initFloatingWindow();
            handler.postDelayed(AActivity::requestAd, 3 * 1000);

            if (AdSwitches.VideoConfig.isSplashAdEnabled()) {
                // 启用时开始开屏广告流程，否则等待后直接继续
                handler.postDelayed(this::startAdFlow, retryDelay);
            } else {
                handler.postDelayed(this::goToMain, 10 * 1000);
            }
        } else if (App.mode == 1)  {
            // 展示跳过按钮
            initFloatingWindow();
            showSkipButton();
        } else {
            hideFloatingIcon();
        }
    }

    /**
     * 用户跳过
     */
    private void onSkipClicked(View v) {
        showCountdownDialog();
    }

    /**
     * 延迟刷新广告分组
     */
    private static void requestAd() {
        AdManager.getInstance().updateGroup(AdKeys.keyInterstitial);
    }

    /**
     * 显示开屏广告
     */
    private void startAdFlow() {
        if (AdSwitches.VideoConfig.isSplashAdEnabled()) {
            // 启动开屏激励视频
            AdManager.getInstance().requestMainAd(adCallback);
            handler.postDelayed(this::goToMain, 10 * 1000);
            Logger.info(StringDecoder.decode(new byte[]{}, ""));
        } else {
            handler.postDelayed(this::goToMain, 10 * 1000);
        }
    }

    /**
     * 初始化悬浮按钮
     */
    private void initFloatingWindow() {
        FloatingX.install(FxAppHelper.builder()
                .setContext(getApplicationContext())
                .setTag(AdKeys.keyFloatingIcon)
                .setEnableLog(false)
                .setGravity(AdSwitches.FloatingPosition.gravity)
                .setY(AdSwitches.FloatingPosition.getOffsetY())
                .setLayout(R.layout.floating_view)
                .enableFx()
                .setBorderMargin(0f, 0f, 0f, 0f)
                .build()
        );
    }

    private void showFloatingIcon() {
        if (App.mode == 2 || App.mode == 1) {
            // 展示悬浮球
            if (FloatingX.isInstalled(AdKeys.keyFloatingIcon)) {
                View root = FloatingX.control(AdKeys.keyFloatingIcon).getView();
                if (null != root) {
                    root.setVisibility(View.VISIBLE);
                    floatingIcon = root.findViewById(R.id.floating_icon);
                    floatingIcon.setOnClickListener(v -> onFloatingIconClicked(v));
                }
                FloatingX.control(AdKeys.keyFloatingIcon).show(this);
            }
        }
    }

    private void onFloatingIconClicked(View v) {
        showPrivacyDialog();
    }

    private void hideFloating() {
        if (App.mode == 2 || App.mode == 1) {
            if (FloatingX.isInstalled(AdKeys.keyFloatingIcon)) {
                FloatingX.control(AdKeys.keyFloatingIcon).detach(this);
            }
            if (FloatingX.isInstalled(AdKeys.keyFloatingWindow)) {
                FloatingX.control(AdKeys.keyFloatingWindow).detach(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(StringDecoder.decode(new byte[]{}, ""));

        if (stopped) {
            // 停止后重新添加界面
            mUnityPlayer.removeViewFromPlayer(rootView);
            mUnityPlayer.addViewToPlayer(rootView, false);
            stopped = false;
        }

        onResumedHook();

        showFloatingIcon();
        paused = false;
    }

    @Override
    protected void onPause() {
        Logger.log(StringDecoder.decode(new byte[]{}, ""));
        super.onPause();
        onPausedHook();
        hideFloating();
        paused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.log(StringDecoder.decode(new byte[]{}, ""));
        stopped = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.cancel(null);
        if (null != countdownDialog && countdownDialog.isShowing()) {
            countdownDialog.dismiss();
        }
        if (null != privacyDialog && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
    }

    /**
     * 拦截返回键
     * @param event 按键事件
     * @return 消耗情况
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            Logger.error(StringDecoder.decode(new byte[]{}, ""));
            if (App.mode == 2)
                AdManager.getInstance().handleExit();
            else if (App.mode == 1)
                App.getInstance().exitGame(this);
            else
                android.os.Process.killProcess(android.os.Process.myPid());
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 展示隐私弹窗
     */
    private void showPrivacyDialog() {
        if (null != privacyDialog && privacyDialog.isShowing()) return;
        privacyDialog = new Dialog(this, R.style.dialog_style);
        privacyDialog.setCancelable(false);
        privacyDialog.setContentView(R.layout.dialog_privacy);
        TextView textView = privacyDialog.findViewById(R.id.privacy_text);
        Button okButton = privacyDialog.findViewById(R.id.dialog_button);
        String acceptContent = getResources().getString(R.string.privacy_content);
        String protocolString = getResources().getString(R.string.protocol_title);
        int protocolStart = acceptContent.indexOf(protocolString);
        String privacyString = getResources().getString(R.string.privacy_title);
        int privacyStart = acceptContent.indexOf(privacyString);
        SpannableString protocolSpan = new SpannableString(getResources().getString(R.string.privacy_content));
        protocolSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.link_color)), protocolStart, protocolStart + protocolString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        protocolSpan.setSpan(new LinkSpan(AdConfig.inst().getProtocolUrl()), protocolStart, protocolStart + protocolString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        protocolSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.link_color)), privacyStart, privacyStart + privacyString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        protocolSpan.setSpan(new LinkSpan(AdConfig.inst().getPrivacyUrl()), privacyStart, privacyStart + privacyString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(protocolSpan);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        okButton.setOnClickListener(v -> onPrivacyOkClicked(v));
        privacyDialog.show();
        okButton.requestFocus();
    }

    private void onPrivacyOkClicked(View ignoredV) {
        privacyDialog.dismiss();
    }

    class LinkSpan extends ClickableSpan {
        String url;

        public LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(AActivity.this, WActivity.class);
            intent.putExtra(StringDecoder.decode(new byte[]{}, ""), url);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }

    /**
     * 展示跳过提示弹窗
     */
    private void showCountdownDialog() {
        if (null != countdownDialog && countdownDialog.isShowing()) return;
        countdownDialog = new Dialog(this, R.style.dialog_style);
        countdownDialog.setCancelable(false);
        countdownDialog.setContentView(R.layout.dialog_countdown);
        TextView textView = countdownDialog.findViewById(R.id.countdown_text);
        textView.setText(String.format(getResources().getString(R.string.countdown_format), 12));
        Button okButton = countdownDialog.findViewById(R.id.dialog_button);
        okButton.setOnClickListener(v -> onCountdownDismissed(v));
        countdownDialog.show();
        okButton.requestFocus();
        handler.postDelayed(AActivity.this::resumeUnity, 1 * 1000);
    }

    private void onCountdownDismissed(View ignoredV) {
        countdownDialog.dismiss();
    }

    private void resumeUnity() {
        mUnityPlayer.resume();
    }

    protected void onResumedHook() {
    }

    protected void onPausedHook() {
    }

    /**
     * 进入游戏，后续刷新只启动一次
     */
    protected void goToMain() {
        showSkipButton();
        if (exitStarted) return;
        exitStarted = true;
        AdManager.getInstance().startAutoRefresh();
    }

    /**
     * 显示跳过按钮
     */
    private void showSkipButton() {
        skipButton.setVisibility(View.VISIBLE);
        handler.postDelayed(AActivity.this::switchToFloatingIcon, autoHideDelay);
    }

    /**
     * 隐藏悬浮球
     */
    protected void hideFloatingIcon() {
        if (null != floatingIcon)
            floatingIcon.setVisibility(View.GONE);
    }

    /**
     * 换成悬浮球
     */
    protected void switchToFloatingIcon() {
        if (null != skipButton)
            skipButton.setVisibility(View.GONE);
        if (null != floatingIcon)
            floatingIcon.setVisibility(View.VISIBLE);
    }

}
