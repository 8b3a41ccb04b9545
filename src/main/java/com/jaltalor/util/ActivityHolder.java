/*
 * Keeps app-wide values in one SharedPreferences file and answers device questions from the
 * Application. Keys get a type prefix, "s." for strings, "i." for ints and "c." for counters, and
 * remove touches only the last two. init must run before anything else, because every other method
 * reads the static app or prefs field.
 */
package com.jaltalor.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;

import java.util.Locale;

/**
 * 应用级存储与设备信息
 * 字符串、数字与计数分开保存，同名的键互不覆盖
 */
public class ActivityHolder {
    private static Application app;
    private static SharedPreferences prefs;

    public static void init(Application application) {
        app = application;
        prefs = application.getSharedPreferences("holder", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key reads as "", never null.
        return prefs.getString("s." + key, "");
    }

    public static void putString(String key, String value) {
        prefs.edit().putString("s." + key, value).apply();
    }

    public static int getInt(String key) {
        return prefs.getInt("i." + key, 0);
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt("i." + key, value).apply();
    }

    /** 删除键下的数字与计数 */
    public static void remove(String key) {
        prefs.edit().remove("i." + key).remove("c." + key).apply();
    }

    /** 计数加一并返回新值 */
    public static int getCount(String key) {
        // Reads, adds one and writes. A new key returns 1. apply updates the in-memory value at
        // once, so back-to-back calls return 2, then 3.
        int count = prefs.getInt("c." + key, 0) + 1;
        prefs.edit().putInt("c." + key, count).apply();
        return count;
    }

    /** JSON 转对象，不是该类的 JSON 时返回 null */
    public static <T> T getObject(String json, Class<T> clazz) {
        try {
            // fastjson throws a RuntimeException on text that is not JSON, and that becomes null
            // here.
            return JSON.parseObject(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return getObject(json, clazz);
    }

    public static void saveConfig(String json, String key) {
        putString(key, json);
    }

    public static String getScreenResolution() {
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        // Width comes first, for example "1080x2340".
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 协议与隐私页地址的后缀：应用包名 */
    public static String getSuffix() {
        return app.getPackageName();
    }
}
