/*
 * Looks up the OAID synchronously through DeviceIdentifier and calls back before loadOaid returns:
 * failure for a null or empty OAID, success otherwise.
 */
package com.jaltalor.util;

import android.content.Context;
import android.text.TextUtils;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;

/**
 * 获取设备 OAID，设备不提供时回调失败
 */
public class OaidLoader {

    public interface OaidCallback {
        void onSuccess(String oaid);

        void onFailure(String error);
    }

    public void loadOaid(Context context, OaidCallback callback) {
        String oaid = DeviceIdentifier.getOAID(context);
        if (TextUtils.isEmpty(oaid)) {
            callback.onFailure("no OAID on this device");
        } else {
            callback.onSuccess(oaid);
        }
    }
}
