/*
 * Gives tests outside com.adsdk.ad the first loader of the interstitial group, reusing the
 * package-private AdManagerTest.groups() reflection helper.
 */
package com.adsdk.ad;

/** The first ad of the group that answers every request (all keys are "" at run time). */
public final class AdManagerTestAccess {
    public static BaseAd firstAd() throws Exception {
        return AdManagerTest.groups().get(AdKeys.keyInterstitial).loaders.get(0);
    }
}
