/*
 * Splash ad event callbacks, each a no-op by default, so implementers override selectively.
 */
package com.adsdk.ad;

public interface SplashCallback {
    default void onShow() {
    }
    default void onError(int code, String msg) {
    }
    default void onSkip() {
    }
    default void onDismiss() {
    }
    default void onClick() {
    }
}
