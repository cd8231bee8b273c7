package com.ralrodex.framework.utils;

import com.teltaza.base.utils.AesUtils;

/**
 * AES decryption under the name some callers use; the cipher is AesUtils'.
 */
public class AesUtil {

    public static byte[] decrypt(String key, String iv, byte[] data) throws Exception {
        return AesUtils.decrypt(key, iv, data);
    }
}
