package com.teltaza.base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS5 padding. Key and iv are text of 16 characters (AES-128).
 */
public class AesUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    public static byte[] decrypt(String key, String iv, byte[] data) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data);
    }

    /**
     * Encrypts the UTF-8 bytes of text; the result is Base64 without line breaks.
     */
    public static String encrypt(String key, String iv, String text) throws Exception {
        byte[] data = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Decrypts Base64 text made by encrypt back to the text.
     */
    public static String decrypt(String key, String iv, String base64) throws Exception {
        byte[] data = decrypt(key, iv, Base64.decode(base64, Base64.NO_WRAP));
        return new String(data, StandardCharsets.UTF_8);
    }
}
