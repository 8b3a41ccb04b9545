/*
 * Turns a byte array and key into text, but all three methods ignore both arguments and return the
 * empty string, so every caller receives "" as the result.
 */
package com;

/**
 * Stand-in for the decoder of the code's hidden strings. It decodes nothing: each hidden string is ""
 * at run time (see README, "Hidden strings").
 */
public final class StringDecoder {

    private StringDecoder() {}

    public static String decode(byte[] data, String key) {
        return "";
    }

    public static String decrypt(byte[] data, String key) {
        return "";
    }

    public static String OooOOoo0oo(byte[] data, String key) {
        return "";
    }
}
