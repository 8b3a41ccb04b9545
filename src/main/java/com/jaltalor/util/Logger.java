/*
 * Every output goes through print, which writes to Logcat under one tag and only while enabled is
 * true. The short names and the log-prefixed names are aliases of the five priority methods. The
 * debug and debugEnabled fields are flags read by other code; the method named debug is unrelated
 * to the field.
 */
package com.jaltalor.util;

import android.util.Log;

/**
 * 日志工具，enabled 为 false 时不输出
 */
public class Logger {
    private static final String TAG = "Game";

    public static boolean enabled = true;
    /** 调试模式：配置请求失败或返回 300 时仍视为有效 */
    public static boolean debug = false;
    /** 调试提示（广告 Toast） */
    public static boolean debugEnabled = false;

    private static void print(int priority, Object msg) {
        // String.valueOf lets any object, including null, be logged; null prints as "null".
        if (enabled) Log.println(priority, TAG, String.valueOf(msg));
    }

    public static void verbose(Object msg) { print(Log.VERBOSE, msg); }
    public static void debug(Object msg) { print(Log.DEBUG, msg); }
    public static void info(Object msg) { print(Log.INFO, msg); }
    public static void warn(Object msg) { print(Log.WARN, msg); }
    public static void error(Object msg) { print(Log.ERROR, msg); }

    public static void v(Object msg) { verbose(msg); }
    public static void d(Object msg) { debug(msg); }
    public static void i(Object msg) { info(msg); }
    public static void w(Object msg) { warn(msg); }
    public static void e(Object msg) { error(msg); }

    public static void log(Object msg) { debug(msg); }
    public static void logDebug(Object msg) { debug(msg); }
    public static void logInfo(Object msg) { info(msg); }
    public static void logError(Object msg) { error(msg); }
    public static void logEvent(Object msg) { info(msg); }

    public static void logException(Throwable e) {
        // Unlike print, passes the throwable itself so Logcat adds its stack trace.
        if (enabled) Log.e(TAG, String.valueOf(e), e);
    }
}
