/*
 * Exposes ad feature switches drawn from two sources: the app's preferences file, named after the
 * package, for the consent and ad-shown flags, and the numeric fields of AdTracker.adConfig.data
 * for per-format toggles. Most toggles first check AdTracker.isAdValid() and treat a nonzero field
 * as enabled, so they return false until a valid config exists. The plain value getters skip that
 * check and need a loaded config. Nested classes group settings for the floating window, native,
 * banner, interstitial, reward and insert formats, and several methods return hard-wired
 * constants.
 */
package com.adsdk.ad;

import android.content.Context;

import com.StringDecoder;
import com.petterp.floatingx.assist.FxGravity;
import com.jaltalor.game.App;
import com.jaltalor.util.ActivityHolder;

/**
 * Constants describing default ad switches and configuration.
 */
public class AdSwitches {
    /**
     * Public mutable identifiers; nothing in this class writes them, so they stay null until some
     * caller assigns them.
     */
    public static String deviceLabel;
    public static String deviceGroup;
    public static String oaid;
    public static String userId;



    /**
     * A missing key yields false, so consent counts as not given until it is stored.
     */
    public static boolean isPrivacyAgreed() {
        return App.getInstance().getSharedPreferences(App.getInstance().getPackageName(), Context.MODE_PRIVATE).getBoolean(AdKeys.keyPrivacyAgreed, false);
    }

    /**
     * Unlike the consent flag, this defaults to true when the key is absent.
     */
    public static boolean getAdShownFlag() {
        return App.getInstance().getSharedPreferences(App.getInstance().getPackageName(), Context.MODE_PRIVATE).getBoolean(AdKeys.keyAdShown, true);
    }

    public static boolean isRewardEnabled() {
        return AdTracker.isAdValid() && AdTracker.adConfig.data.c13 != 0;
    }

    public static boolean isRewardOnExit() {
        return AdTracker.isAdValid() && AdTracker.adConfig.data.c12 != 0;
    }

    /**
     * Inverted sense: the exit ad is enabled when c15 is zero, and any nonzero value turns it off.
     */
    public static boolean isExitAdEnabled() {
        return AdTracker.isAdValid() && AdTracker.adConfig.data.c15 == 0;
    }

    public static boolean isOverrideEnabled() {
        return false;
    }



    public static final class VideoConfig {
        public static boolean isSplashAdEnabled() {
            return AdTracker.isAdValid() && AdTracker.adConfig.data.c11 != 0;
        }

        public static boolean isSplashRetryEnabled() {
            // Retry needs exactly 2, which also makes isSplashAdEnabled true; c11 = 1 gives splash
            // without retry, and c11 = 2 gives both.
            return AdTracker.isAdValid() && AdTracker.adConfig.data.c11 == 2;
        }

        public static boolean isEnabled() {
            return false;
        }
    }

    public static final class FloatingWindowConfig {
        public static boolean isSupported() {
            return true;
        }

        public static boolean isWindowEnabled() {
            return AdTracker.isAdValid() && AdTracker.adConfig.data.c08 != 0;
        }

        public static final FxGravity gravity = FxGravity.LEFT_OR_TOP;
        public static int widthDp = 12;
        public static int heightDp = 2;

        /**
         * Converted on each call using the application context, so the pixel value follows the
         * current display rather than being cached.
         */
        public static int getOffsetX() {
            return ActivityHolder.dpToPx(App.getInstance(), 0.0F);
        }

        public static int getOffsetY() {
            return ActivityHolder.dpToPx(App.getInstance(), 120.0F);
        }

        public static String packageLabel = StringDecoder.decode(new byte[]{}, "");
        public static boolean enabled = false;

    }

    public static final class FloatingPosition {
        public static int getOffsetY() {
            return ActivityHolder.dpToPx(App.getInstance(), 100.0F);
        }

        public static final FxGravity gravity = FxGravity.RIGHT_OR_TOP;

    }

    public static final class NativeConfig {
        public static boolean isEnabled() {
            return AdTracker.isAdValid() && AdTracker.adConfig.data.c04 != 0;
        }

        public static String unitId = StringDecoder.decode(new byte[]{}, "");
        public static int count = 0;
    }

    public static final class BannerConfig {
        /**
         * Reads c02 without the isAdValid guard, so it throws NullPointerException if adConfig or
         * its data is still null.
         */
        public static int getC02Value() {
            return AdTracker.adConfig.data.c02;
        }

        public static boolean isEnabled() {
            return AdTracker.isAdValid() && AdTracker.adConfig.data.c02 != 0;
        }

        public static String unitId = StringDecoder.decode(new byte[]{}, "");
        public static boolean enabled = false;
        public static int refreshSeconds = 12;
        public static int maxRetries = 7;
    }

    public static final class InterstitialConfig {
        public static boolean isEnabled() {
            return AdTracker.isAdValid() && AdTracker.adConfig.data.c03 != 0;
        }

        /**
         * isShowOnStart and isShowOnRestart both read c09, so they always return the same result.
         */
        public static boolean isShowOnStart() {
            return AdTracker.isAdValid() && AdTracker.adConfig.data.c09 != 0;
        }

        public static boolean isShowOnRestart() {
            return AdTracker.isAdValid() && AdTracker.adConfig.data.c09 != 0;
        }

        /**
         * Returns c14 unguarded, so like getC02Value it requires a loaded config.
         */
        public static int getRefreshInterval() {
            return AdTracker.adConfig.data.c14;
        }

        public static String unitId = StringDecoder.decode(new byte[]{}, "");
        public static int maxShows = 2;
    }

    public static final class RewardConfig {
        public static boolean isEnabled() {
            return AdTracker.isAdValid() && AdTracker.adConfig.data.c07 != 0;
        }

        public static String unitId = StringDecoder.decode(new byte[]{}, "");
        public static int maxShows = 2;
    }

    public static final class InsertConfig {
        /**
         * Both getters return raw config values with no validity check, so a config must already
         * be present.
         */
        public static int getShowInterval() {
            return AdTracker.adConfig.data.c06;
        }

        public static int getC17Value() {
            return AdTracker.adConfig.data.c17;
        }

        public static boolean isEnabled() {
            return false;
        }

        public static String unitId = StringDecoder.decode(new byte[]{}, "");
        public static int maxShows = 2;
    }


}
