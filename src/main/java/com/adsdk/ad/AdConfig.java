/*
 * Loads ad and analytics settings from a JSON asset into one shared AdConfig, built lazily by
 * inst(). The asset is read line by line, joined, and mapped onto the fields by
 * ActivityHolder.fromJson. checkAdData repairs the shared object's ad id lists by reparsing that
 * asset and copying in only the lists that fail validation. The URL getters read the shared
 * instance, so inst() must run before they are called.
 */
package com.adsdk.ad;

import android.content.res.AssetManager;

import com.StringDecoder;
import com.jaltalor.game.App;
import com.jaltalor.util.ActivityHolder;
import com.jaltalor.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AdConfig {

    public String appId;

    public String mediaId;

    public String umengKey;

    public String tdAppId;

    public String adDataUrl;

    public String adActiveUrl;

    public String adStateReportUrl;

    public String adPosReportUrl;

    public String protocolUrl;
    /**
     * Reads protocolUrl from the shared instance, not from this object, then appends a decoded
     * string and the suffix from ActivityHolder.
     */
    public String getProtocolUrl() {
        return inst.protocolUrl +  StringDecoder.decode(new byte[]{}, "") + ActivityHolder.getSuffix();
    }

    public String privacyUrl;
    public String getPrivacyUrl() {
        return inst.privacyUrl + StringDecoder.decode(new byte[]{}, "") + ActivityHolder.getSuffix();
    }

    /**
     * Not initialized here; it is only set by the JSON mapping, and checkAdData dereferences it.
     */
    public AdIdConfig adData;

    /**
     * volatile makes the fully built object visible to other threads once the double-checked lock
     * in inst() publishes it.
     */
    private static volatile AdConfig inst;

    public String adSourceId; //默认广告源标记

    public static AdConfig inst() {
        if (inst == null) {
            synchronized (AdConfig.class) {
                // Second check inside the lock stops two threads that both saw null from parsing
                // the asset twice.
                if (inst == null) {
                    inst = parseDataFromAssets();
                    Logger.info(inst.toString());
                }
            }
        }
        return inst;
    }

	private AdConfig() {}

    private static AdConfig parseDataFromAssets() {
        AssetManager assetManager = App.getInstance().getAssets();
        StringBuilder stringBuilder = new StringBuilder();
        try {
            InputStream inputStream = assetManager.open(StringDecoder.decode(new byte[]{}, ""));
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            // readLine drops line breaks, so the lines are joined into one JSON string.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            reader.close();
            inputStream.close();
        }catch (IOException e) {
            Logger.error(StringDecoder.decode(new byte[]{}, "") + e.getMessage());
            return null;
        }
        return ActivityHolder.fromJson(stringBuilder.toString(), AdConfig.class);
    }

    public AdIdConfig checkAdData() {
        // Repair runs only when the whole set fails check(); each list is then tested alone, so if
        // cpIds fails checkId but hfIds passes, only cpIds is replaced from the fresh asset copy.
        if (!this.adData.check()) {
            //如果存放广告id的对象有问题，重新从本地assets中获取
            AdConfig config = parseDataFromAssets();
            if (!this.adData.checkId(this.adData.cpIds)) {
                this.adData.cpIds = config.adData.cpIds;
            }
            if (!this.adData.checkId(this.adData.hfIds)) {
                this.adData.hfIds = config.adData.hfIds;
            }
            if (!this.adData.checkId(this.adData.jlIds)) {
                this.adData.jlIds = config.adData.jlIds;
            }
            if (!this.adData.checkId(this.adData.kpIds)) {
                this.adData.kpIds = config.adData.kpIds;
            }
            if (!this.adData.checkId(this.adData.qpIds)) {
                this.adData.qpIds = config.adData.qpIds;
            }
            if (!this.adData.checkId(this.adData.xftbIds)) {
                this.adData.xftbIds = config.adData.xftbIds;
            }
            if (!this.adData.checkId(this.adData.ysIds)) {
                this.adData.ysIds = config.adData.ysIds;
            }
            if (!this.adData.checkId(this.adData.ys1Ids)) {
                this.adData.ys1Ids = config.adData.ys1Ids;
            }
        }
        // Returns the same object it just mutated, so the repair is kept on the shared config.
        return this.adData;
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + appId +
                StringDecoder.decode(new byte[]{}, "") + mediaId +
                StringDecoder.decode(new byte[]{}, "") + umengKey +
                StringDecoder.decode(new byte[]{}, "") + tdAppId +
                StringDecoder.decode(new byte[]{}, "") + adDataUrl +
                StringDecoder.decode(new byte[]{}, "") + adActiveUrl
                + StringDecoder.decode(new byte[]{}, "")
                + adStateReportUrl + StringDecoder.decode(new byte[]{}, "") + adPosReportUrl
                + StringDecoder.decode(new byte[]{}, "")
                + adSourceId
                + StringDecoder.decode(new byte[]{}, "") + adData;
    }
}
