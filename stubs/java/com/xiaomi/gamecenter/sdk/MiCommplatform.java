package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.UUID;

/**
 * Stand-in for the Xiaomi game centre SDK (a sign-in service, not rebuilt). Sign-in answers on the main
 * looper: after the user agreed to the privacy terms, with {@link #loginAnswer} (0, success, by default) and,
 * on success, this device's account; before that, with {@link #NOT_AGREED}. Exit answers {@link #EXIT_CONFIRMED}.
 */
public class MiCommplatform {
    public static final int NOT_AGREED = -18006;
    public static final int EXIT_CONFIRMED = 10001;
    private static final MiCommplatform instance = new MiCommplatform();

    /** The code the next sign-in answers with; a test may set it. */
    public int loginAnswer = 0;
    private boolean agreed;
    private final String uid = UUID.randomUUID().toString();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void onUserAgreed(Activity activity) {
        agreed = true;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        int code = agreed ? loginAnswer : NOT_AGREED;
        main.post(() -> listener.finishLoginProcess(code, code == 0 ? new MiAccountInfo(uid) : null));
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        main.post(() -> listener.onExit(EXIT_CONFIRMED));
    }
}
