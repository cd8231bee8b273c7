package com.teltaza.base.utils;

/**
 * MD5 of a string, under the name some callers use; the digest is HashUtils'.
 */
public class MD5Utils {

    public static String getStringMd5(String text) {
        return HashUtils.md5(text);
    }
}
