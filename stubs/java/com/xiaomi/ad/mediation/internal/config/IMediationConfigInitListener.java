// Stand-in for the Xiaomi ad SDK (not the real SDK): told whether SDK initialisation succeeded.
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();
        void onFailed(int errorCode);
}
