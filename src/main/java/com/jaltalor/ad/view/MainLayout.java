package com.jaltalor.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.StringDecoder;
import com.adsdk.ad.AdManager;
import com.jaltalor.util.Logger;
import com.jaltalor.util.MainHandler;

/**
 * 主布局容器
 * 每次挂载或触摸时重新计时，60 秒无操作后通知广告管理器
 */
public class MainLayout extends RelativeLayout {

    /**
     * 延迟触发的处理器
     */
    private MainHandler handler;

    public MainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAd();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.cancel(null);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        scheduleAd();
        return super.onInterceptTouchEvent(ev);
    }

    private void scheduleAd() {
        Logger.log(StringDecoder.decode(new byte[]{}, ""));
        if (handler == null) {
            handler = new MainHandler();
        }
        handler.cancel(null);
        handler.postDelayed(MainLayout::showAd, 60 * 1000);
    }

    private static void showAd() {
        Logger.log(StringDecoder.decode(new byte[]{}, ""));
        AdManager.getInstance().scheduleRefresh();
    }

}
