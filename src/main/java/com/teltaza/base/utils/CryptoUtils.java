package com.teltaza.base.utils;

/**
 * AES decryption of a Base64 secret, under the name some callers use; the cipher is AesUtils'.
 * Note the order: iv first, then key.
 */
public class CryptoUtils {

    public static String decrypt(String iv, String key, String base64) throws Exception {
        return AesUtils.decrypt(key, iv, base64);
    }
}
