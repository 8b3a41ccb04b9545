/*
 * Shared state and contract for ad formats. Subclasses run their load/show/hide cycle over the
 * protected flags and timestamps declared here and post callbacks through the static uiHandler.
 * Static helpers parse numeric strings, show toasts only when debug logging is on, and decide from
 * launch counts whether an ad is due.
 */
package com.adsdk.ad;

import android.widget.FrameLayout;
import android.widget.Toast;

import com.jaltalor.game.App;
import com.jaltalor.util.Logger;
import com.jaltalor.util.MainHandler;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseAd {
    protected boolean loaded;
    protected boolean shown;
    public String adUnitId;
    public String placeId;
    protected SplashCallback listener;
    protected long expireMillis;

    protected long lastLoadTime;
    protected long lastRequestTime;
    protected long requestIntervalMillis = 10 * 1000;
    protected static Map<String,Long> timestamps = new HashMap<>();

    public float scale;
    /**
     * One handler shared by every ad instance; it must be assigned before any ad posts to it or
     * showToast is called.
     */
    public static MainHandler uiHandler;

    protected FrameLayout container;
    protected String label;

    // 0 idle, 1 loading, 2 loaded, 3 load failed
    protected int loadState = 0;

    /**
     * Returns 0 for text that cannot be parsed. A null argument makes Float.parseFloat throw
     * NullPointerException, which the second catch logs before 0 is returned.
     */
    public float toFloat(String adSite) {
        try {
            return Float.parseFloat(adSite);
        }catch (NumberFormatException e) {

        }catch (Exception e){
            Logger.logException(e);
        }
        return 0;
    }

    abstract public void show(SplashCallback listener);
    abstract protected void load(boolean show, SplashCallback listener);
    abstract public void hide();
    abstract public boolean isShowing();
    abstract public boolean isAvailable();
    abstract public void update();

    public static void showToast(String text){
        if (Logger.debugEnabled) {
            uiHandler.post(() -> {
                makeToast(text);
            });
            Logger.log(text);
        }
    }
    private static void makeToast(String text) {
        Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
    /**
     * With rewards enabled and startCount 3, stepInterval 2 gives true at launches 3, 6, 9.
     * Otherwise any multiple of stepInterval+1 qualifies, again 3, 6, 9 for step 2. A zero
     * stepInterval or launch count makes the product check return false.
     */
    public static boolean shouldShowAd(int totalLaunchCount, int stepInterval, int startCount) {
        if (AdSwitches.isRewardEnabled() && startCount > 0) {
            if (stepInterval*totalLaunchCount>0 && (totalLaunchCount == startCount || (totalLaunchCount > startCount && (totalLaunchCount - startCount) % (stepInterval + 1) == 0))) {
                return true;
            }
            return false;
        }
        return stepInterval*totalLaunchCount>0 && totalLaunchCount % (stepInterval+1) == 0;
    }
}
