/*
 * Fetches the remote ad configuration and reports ad events, both as JSON encrypted with Crypto
 * and posted through OkHttpUtils. initAd makes sure an OAID is stored, loading one from the device
 * when none is, and then requestAdData sends device details to AdConfig's adDataUrl. On a code-200
 * answer it replaces the shared adConfig, persists it and hands its data values to App. adConfig
 * is static state that isAdValid and reportEvent read, so reports go out only after an answer has
 * set valid and a data.c01 of 1. Network answers arrive asynchronously, and nothing here waits for
 * them.
 */
package com.adsdk.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.StringDecoder;
import com.alibaba.fastjson.JSONObject;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.jaltalor.game.App;
import com.jaltalor.util.ActivityHolder;
import com.jaltalor.util.OaidLoader;
import com.jaltalor.util.Crypto;
import com.jaltalor.util.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public class AdTracker {

    /**
     * Starts as a default AdAuthResponse. A 200 answer, or a 300 in debug, replaces it wholesale,
     * and network errors change it in place.
     */
    public static AdAuthResponse adConfig = new AdAuthResponse();

    static void requestAd() {
        requestAdData();
    }

    /**
     * The null check is needed because adConfig is a public field that any code can reassign.
     */
    public static boolean isAdValid() {
        return adConfig != null && adConfig.valid;
    }

    /**
     * With a stored OAID the request goes out at once, on the caller's thread. Without one,
     * OaidLoader is asked first and the request is sent from either callback, so a device with no
     * OAID still gets its config.
     */
    public static void initAd(final Activity activity) {
        String savedOaid = ActivityHolder.getString(AdKeys.keyOaid);
        if (TextUtils.isEmpty(savedOaid)) {
            new OaidLoader().loadOaid(App.getInstance(), new OaidLoader.OaidCallback() {
                @Override
                public void onSuccess(String oaid) {
                    Logger.i(StringDecoder.decrypt(new byte[]{}, "") + oaid);
                    AdSwitches.oaid = oaid;
                    // The store write is what counts, because requestAdData rereads the OAID from
                    // the store and overwrites AdSwitches.oaid.
                    ActivityHolder.putString(AdKeys.keyOaid, oaid);
                    // runOnUiThread moves the request onto the main thread, or runs it at once if
                    // the callback is already there.
                    activity.runOnUiThread(() -> requestAd());
                }

                @Override
                public void onFailure(String error) {
                    Logger.e(StringDecoder.decrypt(new byte[]{}, "") + error);
                    // Nothing is stored on failure, so the request carries the store's empty
                    // default as its OAID, and getDeviceId falls back to the GUID.
                    activity.runOnUiThread(() -> requestAd());
                }
            });
        } else {
            requestAdData();
        }
    }

    /**
     * Collects screen size, language, device id, OAID, SDK level, model and the stored ufrom into
     * one JSON object. Its text is encrypted with Crypto.secretKey, and the Base64 result is
     * posted to adDataUrl.
     */
    private static void requestAdData() {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decrypt(new byte[]{}, ""),
                ActivityHolder.getScreenResolution());
        json.put(StringDecoder.decrypt(new byte[]{}, ""),
                ActivityHolder.getLanguage());
        json.put(StringDecoder.decrypt(new byte[]{}, ""),
                getDeviceId());
        // The stored value always wins here, even over an OAID just placed in AdSwitches.oaid by
        // other code.
        AdSwitches.oaid = ActivityHolder.getString(AdKeys.keyOaid);
        Logger.d(StringDecoder.decrypt(new byte[]{}, "") + AdSwitches.oaid);
        json.put(StringDecoder.decrypt(new byte[]{}, ""), AdSwitches.oaid);
        json.put(StringDecoder.decrypt(new byte[]{}, ""), Build.VERSION.SDK_INT);
        json.put(StringDecoder.decrypt(new byte[]{}, ""), Build.MODEL);
        json.put(StringDecoder.decrypt(new byte[]{}, ""),
                ActivityHolder.getString(AdKeys.keyUfrom));
        Logger.w(StringDecoder.decrypt(new byte[]{}, "") + json.toJSONString());
        try {
            String vKey = Crypto.encrypt(json.toJSONString(), Crypto.secretKey, StringDecoder.decrypt(new byte[]{}, ""));
            OkHttpUtils
                    .postString()
                    .url(AdConfig.inst().adDataUrl)
                    .content(vKey)
                    .mediaType(MediaType.parse(StringDecoder.decrypt(new byte[]{}, "")))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e, int i) {
                            // On a network failure in debug, the app acts as if a 200 had arrived:
                            // valid is true and App gets 100 with 1, while adConfig keeps its old
                            // data. Outside debug, code becomes -1 and the config turns invalid.
                            Logger.w(StringDecoder.decrypt(new byte[]{}, "") + e);
                            if (Logger.debug) {
                                adConfig.code = 200;
                                adConfig.valid = true;
                                App.getInstance().setData(100, 1);
                            } else {
                                adConfig.code = -1;
                                adConfig.valid = false;
                            }
                        }

                        @Override
                        public void onResponse(String s, int i) {
                            try {
                                // The answer is decrypted with the same key and IV as the request,
                                // then parsed into a fresh AdAuthResponse.
                                String info = Crypto.decrypt(s, Crypto.secretKey, StringDecoder.decrypt(new byte[]{}, ""));
                                Logger.i(StringDecoder.decrypt(new byte[]{}, "") + info);
                                AdAuthResponse response = ActivityHolder.fromJson(info, AdAuthResponse.class);
                                // The parsed answer replaces adConfig entirely, so any field the
                                // server leaves out takes AdAuthResponse's initial value and does
                                // not keep the previous one.
                                if (response.code == 200) {
                                    adConfig = response;
                                    adConfig.valid = true;
                                    // The config is persisted under keyAdConfig only when the
                                    // answer carried adData.
                                    if (adConfig.adData != null) {
                                        ActivityHolder.saveConfig(JSONObject.toJSONString(adConfig), AdKeys.keyAdConfig);
                                        Logger.i(StringDecoder.decrypt(new byte[]{}, "") + adConfig.adData);
                                    }
                                    // Only a non-empty ufrom overwrites the stored one. The stored
                                    // value is then sent back in the next config request.
                                    if (!TextUtils.isEmpty(response.ufrom)) {
                                        ActivityHolder.putString(AdKeys.keyUfrom, response.ufrom);
                                    }
                                    // loadAds runs after adConfig is replaced, so it sees the new
                                    // adData.
                                    AdManager.getInstance().loadAds();
                                    // Hands data.c10, c13 and c15 to App under 301, 302 and 303,
                                    // then 100 with 1. For example, c10 of 3 gives setData(301,
                                    // 3).
                                    App.getInstance().setData(301, adConfig.data.c10);
                                    App.getInstance().setData(302, adConfig.data.c13);
                                    App.getInstance().setData(303, adConfig.data.c15);
                                    App.getInstance().setData(100, 1);
                                    // A c20 of 2 sets keyAdShown in the package-named preferences
                                    // file, which is a different file from ActivityHolder's
                                    // "holder".
                                    if (adConfig.data.c20 == 2) {
                                        App.getInstance().getSharedPreferences(App.getInstance().getPackageName(), Context.MODE_PRIVATE)
                                                .edit().putBoolean(AdKeys.keyAdShown, true).apply();
                                    }
                                    // && binds tighter than ||, so sign-in runs when not yet
                                    // logged in and either the config is valid with c20 of 0 or
                                    // the ad-shown flag is false. Because valid was just set, the
                                    // first part reduces to c20 == 0.
                                    if (!App.getInstance().loggedIn && (isAdValid() && adConfig.data.c20 == 0 || !AdSwitches.getAdShownFlag())) {
                                        App.getInstance().loginAccount();
                                    }
                                } else if (response.code == 300) {
                                    // In debug builds a 300 response is treated as a valid configuration
                                    if (Logger.debug) {
                                        // Unlike the 200 branch, this path persists nothing, skips
                                        // loadAds and never signs in.
                                        response.code = 200;
                                        adConfig = response;
                                        adConfig.valid = true;
                                        App.getInstance().setData(100, 1);
                                    } else {
                                        // Outside debug, a 300 only tells App 100 with -1 and
                                        // leaves adConfig as it was.
                                        App.getInstance().setData(100, -1);
                                    }
                                } else {
                                    // Any other code is only logged, and adConfig and App stay
                                    // untouched.
                                    Logger.e(info);
                                }
                            } catch (Exception e) {
                                // Catches failures from decryption, parsing and the branch bodies.
                                // Steps already done before a failure are not undone.
                                Logger.e(e);
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            Logger.e(e);
        }
    }

    /**
     * Same report with an empty extraData.
     */
    public static void reportEvent(String eventType, int slotId) {
        reportEvent(eventType, slotId, "");
    }

    public static void reportEvent(String eventType, int slotId, String extraData) {
        // Two gates must pass before anything is sent: the config must be valid, then data must
        // exist with c01 equal to 1. The server answer therefore switches reports on and off.
        if (!isAdValid()) {
            Logger.v(StringDecoder.decrypt(new byte[]{}, ""));
            return;
        }
        if (adConfig.data == null || adConfig.data.c01 != 1) {
            Logger.v(StringDecoder.decrypt(new byte[]{}, ""));
            return;
        }
        // Carries the event type, slot id, extra data and device details. It is encrypted the same
        // way as the config request and posted to adStateReportUrl.
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decrypt(new byte[]{}, ""), eventType);
        json.put(StringDecoder.decrypt(new byte[]{}, ""), slotId);
        json.put(StringDecoder.decrypt(new byte[]{}, ""), extraData);
        json.put(StringDecoder.decrypt(new byte[]{}, ""), getDeviceId());
        json.put(StringDecoder.decrypt(new byte[]{}, ""), ActivityHolder.getScreenResolution());
        json.put(StringDecoder.decrypt(new byte[]{}, ""), ActivityHolder.getLanguage());
        Logger.d(StringDecoder.decrypt(new byte[]{}, "") + json.toJSONString());
        try {
            String encrypted = Crypto.encrypt(json.toJSONString(), Crypto.secretKey, StringDecoder.decrypt(new byte[]{}, ""));
            OkHttpUtils.postString().url(AdConfig.inst().adStateReportUrl)
                    .content(encrypted).mediaType(MediaType.parse(StringDecoder.decrypt(new byte[]{}, ""))).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e, int i) {
                            // Errors are only logged and there is no retry. A successful answer's
                            // body is ignored.
                            Logger.e(response);
                        }

                        @Override
                        public void onResponse(String s, int i) {

                        }
                    });
        } catch (UnsupportedEncodingException e) {
            Logger.e(e);
        }
    }

    /**
     * These overloads fill any missing parameters with empty strings.
     */
    public static void logEvent(String eventName, int channel) {
        logEvent(eventName, channel, "", "");
    }

    public static void logEvent(String eventName, int channel, String param1) {
        logEvent(eventName, channel, param1, "");
    }

    /**
     * Only writes a debug log line; nothing goes over the network.
     */
    public static void logEvent(String eventName, int channel, String param1, String param2) {
        Logger.d(StringDecoder.decrypt(new byte[]{}, "") + eventName + StringDecoder.decrypt(new byte[]{}, "")
                + channel + StringDecoder.decrypt(new byte[]{}, "") + param1 + StringDecoder.decrypt(new byte[]{}, "") + param2);
    }

    /**
     * Prefers the stored OAID. Otherwise it asks DeviceIdentifier for a GUID on every call and
     * stores nothing here.
     */
    public static String getDeviceId() {
        String savedId = ActivityHolder.getString(AdKeys.keyOaid);
        // Fall back to a generated GUID when no OAID has been stored
        if (TextUtils.isEmpty(savedId)) {
            savedId = DeviceIdentifier.getGUID(App.getInstance());
        }
        return savedId;
    }
}
