// Stand-in for the Xiaomi ad SDK (not the real SDK): SDK-wide settings passed to MiMoNewSdk.init. The
// stand-in has no debug mode, so the setting changes nothing.
package com.xiaomi.ad.mediation.mimonew;

public class MIMOAdSdkConfig {

    public static class Builder {
        public Builder setDebug(boolean debug) {
            return this;
        }

        public MIMOAdSdkConfig build() {
            return new MIMOAdSdkConfig();
        }
    }
}
