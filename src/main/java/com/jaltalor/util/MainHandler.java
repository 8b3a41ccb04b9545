/*
 * Handler bound to the main looper by default. execute wraps post and postDelayed, and cancel
 * wraps removeCallbacksAndMessages.
 */
package com.jaltalor.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler
 */
public class MainHandler extends Handler {

    public MainHandler() {
        this(Looper.getMainLooper());
    }

    public MainHandler(Looper looper) {
        super(looper);
    }

    public void execute(Runnable task) {
        post(task);
    }

    public void execute(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    /** 取消 token 对应的任务，token 为 null 时取消全部 */
    public void cancel(Object token) {
        removeCallbacksAndMessages(token);
    }
}
