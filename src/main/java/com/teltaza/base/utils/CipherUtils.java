package com.teltaza.base.utils;

/**
 * AES encryption of a sign, under the name some callers use; the cipher is AesUtils'.
 */
public class CipherUtils {

    public static String encrypt(String key, String iv, String text) throws Exception {
        return AesUtils.encrypt(key, iv, text);
    }
}
