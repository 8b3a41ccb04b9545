package com.adsdk.ad;

import com.StringDecoder;

public class AdKeys {
    public static final String keyAppId = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyChannel = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyVersion = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyPackage = StringDecoder.decrypt(new byte[]{}, "");

    public static final String keyToken = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyUserId = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyDeviceType = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyNetwork = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyLanguage = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyAdId = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyTimestamp = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keySignature = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyRegion = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyScreen = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyModel = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyOsVersion = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyIpAddress = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyLastShow = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyLastClick = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyCacheFlag = StringDecoder.decrypt(new byte[]{}, "");

    public static final String keyCountry = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyCarrier = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyNetType = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyResolution = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyDensity = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyBrand = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyManufacturer = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyRootFlag = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyInstallTime = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyUpdateTime = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyRetryCount = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyFirstRun = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyLaunchCount = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyUfrom = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyOaidCache = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyGuid = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyOaid = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyAdShown = StringDecoder.decrypt(new byte[]{}, "");

}
