/*
 * Builds a signed, Base64-encoded parameter string from a bucket, secret id and key, appends it to
 * a caller-supplied StringBuffer and returns a status code. buildSignedParams checks the input,
 * builds the plain text, signs it with HmacSha1Util through signWithHmac, and encodes the
 * signature followed by the plain text.
 */
package com.ralrodex.cm.business.page.selfie.auth;

import java.util.Random;

/**
 * 组装签名的参数
 */
public class SignedUrlBuilder {

    public static int signParams(String bucket, String secretId, String secretKey, long expired, String fileId, StringBuffer url) {
        // Passes the literal shown as the u= value, not the fileId argument, and no reserved
        // value.
        return buildSignedParams(bucket, secretId, secretKey, expired, "USER_ID_PLACEHOLDER", null, url);
    }

    /**
     * 根据相关字段组装成请求参数.
     */
    private static int buildSignedParams(String bucket,
                                        String secretId,
                                        String secretKey,
                                        long expired,
                                        String fileId,
                                        String reserved,
                                        StringBuffer url) {
        // check secret id & secret key
        if (isBlank(secretId) || isBlank(secretKey)) {
            // Status codes: -1 for a blank id or key, -2 for a file id over 64 characters, 0 on
            // success.
            return -1;
        }

        // check file id
        if (!isBlank(fileId)) {
            if (fileId.length() > 64) {
                return -2;
            }
        } else {
            fileId = "";
        }

        long nowTime = System.currentTimeMillis() / 1000;
        // expired is taken as seconds from now; at now=1000 an expired of 3600 gives e=4600.
        expired = nowTime + expired;
        String plainText = "u=" + fileId + "&a=" + bucket
                + "&k=" + secretId
                + "&e=" + expired + "&t=" + nowTime
                + "&r=" + Math.abs(new Random().nextInt());
        byte[] cipher = signWithHmac(plainText, secretKey);
        // An HMAC-SHA1 digest is 20 bytes, so the encoded data is those 20 bytes followed by the
        // plain text.
        byte[] bin = new byte[cipher.length + plainText.getBytes().length];
        System.arraycopy(cipher, 0, bin, 0, cipher.length);
        System.arraycopy(plainText.getBytes(), 0, bin, cipher.length, plainText.getBytes().length);
        String sign = Base64Encoder.encode(bin);
        url.append(sign);
        return 0;
    }

    private static byte[] signWithHmac(String plainText, String secretKey) {
        byte[] ret = null;
        try {
            ret = HmacSha1Util.hmacSha1(plainText, secretKey);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public static boolean isBlank(String s) {
        // A string that is null, empty after trimming, or equal to "null" after trimming counts as
        // blank, so " null " gives true.
        return s == null || s.trim().equals("") || s.trim().equals("null");
    }
}
