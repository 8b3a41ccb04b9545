/*
 * Defines shared string constants, each produced by a StringDecoder.decrypt call when the class is
 * first initialized. Other code reads these fields by name. Because each value comes from a method
 * call rather than a literal, the fields are not compile-time constants. The compiler therefore
 * does not inline them into callers, and every read goes through this class at run time.
 */
package com.adsdk.ad;

import com.StringDecoder;

/**
 * The static initializer runs the decrypt calls in declaration order, and the first access to any
 * one field triggers decoding of all of them.
 */
public class AdKeys {
    /**
     * If StringDecoder.decrypt throws for any field, class initialization fails with
     * ExceptionInInitializerError, and later accesses throw NoClassDefFoundError, so one failing
     * entry makes every key unusable.
     */
    public static final String keyAdConfig = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyChannel = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyInterstitial = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyPackage = StringDecoder.decrypt(new byte[]{}, "");

    /**
     * No initializer refers to another field, so new keys can be added anywhere in this list
     * without changing the values of the others.
     */
    public static final String keyToken = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyUserId = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyDeviceType = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyNative = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyLanguage = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyAdId = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyReward = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyFullScreen = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyBanner = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyScreen = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyModel = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyOsVersion = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyIpAddress = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyLastShow = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keySplash = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyFloatingAd = StringDecoder.decrypt(new byte[]{}, "");

    public static final String keyCountry = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyCarrier = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyNetType = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyResolution = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyDensity = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyRotation = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyManufacturer = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyFloatingIcon = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyFloatingWindow = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyUpdateTime = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyPrivacyAgreed = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyFirstRun = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyLaunchCount = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyUfrom = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyOaidCache = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyGuid = StringDecoder.decrypt(new byte[]{}, "");
    public static final String keyOaid = StringDecoder.decrypt(new byte[]{}, "");
    /**
     * The fields are public and final, so callers can read each decoded value but cannot reassign
     * it.
     */
    public static final String keyAdShown = StringDecoder.decrypt(new byte[]{}, "");

}
