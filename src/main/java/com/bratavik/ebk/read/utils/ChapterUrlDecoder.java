package com.bratavik.ebk.read.utils;

import com.teltaza.base.utils.CryptoUtils;
import com.teltaza.base.utils.HashUtils;
import com.teltaza.base.utils.StringUtils;

/**
 * Works out the address of a chapter's text from the chapter detail the server gives: content is
 * the address, AES encrypted (Base64) under a key made from the chapter's secret (md5 of the
 * secret: key its first 16 characters, iv the last 16). Without a secret, content is the address
 * itself.
 */
public class ChapterUrlDecoder {

    public static String decode(String secret, String content) throws Exception {
        if (StringUtils.isEmpty(secret)) {
            return content;
        }
        String md5 = HashUtils.md5(secret);
        return CryptoUtils.decrypt(md5.substring(16), md5.substring(0, 16), content);
    }
}
