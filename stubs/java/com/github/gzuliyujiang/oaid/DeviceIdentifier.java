package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Android_CN_OAID's DeviceIdentifier. The OAID comes from the phone maker's identifier
 * service, which a device stand-in cannot give: {@link #deviceOaid} is what this device answers (none by
 * default; a test may set it), read at each call. The GUID is made once per install and kept in the app's
 * preferences.
 */
public class DeviceIdentifier {
    public static String deviceOaid;

    /** Start-up registration: the stand-in reads the OAID at each call, so it keeps nothing here. */
    public static void register(Application application) {
    }

    public static String getOAID(Context context) {
        return deviceOaid;
    }

    public static String getGUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("oaid_guid", Context.MODE_PRIVATE);
        String guid = prefs.getString("guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString("guid", guid).apply();
        }
        return guid;
    }
}
