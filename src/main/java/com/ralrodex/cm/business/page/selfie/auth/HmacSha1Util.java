/*
 * Computes a raw HMAC-SHA1 digest of a text, using the key string's bytes as the secret; both
 * strings are turned into bytes with the platform default charset.
 */
package com.ralrodex.cm.business.page.selfie.auth;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1算法的util类
 */
public class HmacSha1Util {

    private static final String algorithm = "HmacSHA1";

    /**
     * HMacSHA1加密.
     */
    public static byte[] hmacSha1(String encryptText, String encryptKey) throws Exception {
        Mac mac = Mac.getInstance(algorithm);
        SecretKeySpec secret = new SecretKeySpec(encryptKey.getBytes(), mac.getAlgorithm());
        mac.init(secret);
        return mac.doFinal(encryptText.getBytes());
    }

}
