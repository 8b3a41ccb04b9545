/*
 * encrypt and decrypt both get a fresh Cipher from cipher, so the two sides match only when they
 * use the same key and IV strings. Failures differ: encrypt turns security errors into an
 * IllegalStateException, while decrypt returns null for bad Base64, security errors and encoding
 * errors alike.
 */
package com.jaltalor.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 广告配置协议的加解密：AES/CBC/PKCS5Padding，密钥与向量按 UTF-8 补齐或截取到 16 字节，密文为 Base64
 */
public class Crypto {
    public static String secretKey = "k3Zv4cN4oW9uA5mQ";

    public static String encrypt(String data, String key, String iv) throws UnsupportedEncodingException {
        try {
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes("UTF-8"));
            return Base64.getEncoder().encodeToString(bytes);
        } catch (GeneralSecurityException e) {
            // Wraps security errors unchecked, so callers only have to catch
            // UnsupportedEncodingException.
            throw new IllegalStateException(e);
        }
    }

    /** 解密，密文或密钥不对时返回 null */
    public static String decrypt(String data, String key, String iv) {
        try {
            // A wrong key usually fails the padding check and gives null, but it can pass by
            // chance and return garbage text.
            return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.getDecoder().decode(data)), "UTF-8");
        } catch (GeneralSecurityException | IllegalArgumentException | UnsupportedEncodingException e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key, String iv) throws GeneralSecurityException, UnsupportedEncodingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(block(key), "AES"), new IvParameterSpec(block(iv)));
        return cipher;
    }

    private static byte[] block(String s) throws UnsupportedEncodingException {
        // Pads with zero bytes or cuts to 16. A 5-byte key gets 11 zeros, and a 20-byte key loses
        // its last 4, so two keys that differ only after byte 16 act as the same key.
        return Arrays.copyOf(s.getBytes("UTF-8"), 16);
    }
}
