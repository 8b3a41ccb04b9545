// Stand-in for the Xiaomi ad SDK (not the real SDK): shared base of the ad loaders.
// Loads asynchronously on the main looper and fails for an empty unit id.
// Public (not package-private) because the loaders live in sub-packages.
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.function.Consumer;

public abstract class MMAdLoader {
    public static final int ERROR_EMPTY_UNIT_ID = -100;

    protected final Context context;
    protected final String unitId;

    protected MMAdLoader(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void onCreate() {
    }

    /** Posts onLoaded on the main looper, or onError with an MMAdError if the unit id is empty. */
    protected void loadAsync(Consumer<MMAdError> onError, Runnable onLoaded) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (unitId == null || unitId.isEmpty()) {
                onError.accept(new MMAdError(ERROR_EMPTY_UNIT_ID, "empty ad unit id"));
            } else {
                onLoaded.run();
            }
        });
    }

    /** The weight the stand-in gives a loaded ad, derived from its unit id. */
    protected String weight() {
        return String.valueOf(Math.abs(unitId.hashCode()) % 100);
    }

    protected static ViewGroup containerOf(MMAdConfig config) {
        return config == null ? null : config.container;
    }
}
