// Stand-in for the Xiaomi ad SDK (not the real SDK): initialisation, reported on the main looper;
// fails for an empty app id, succeeds otherwise.
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public final class MiMoNewSdk {
    public static final int ERROR_EMPTY_APP_ID = -1;

    private MiMoNewSdk() {
    }

    public static void init(Context context, String appId, String version, MIMOAdSdkConfig config,
            IMediationConfigInitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (appId == null || appId.isEmpty()) {
                listener.onFailed(ERROR_EMPTY_APP_ID);
            } else {
                listener.onSuccess();
            }
        });
    }
}
