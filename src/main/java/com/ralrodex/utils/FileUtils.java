package com.ralrodex.utils;

import com.teltaza.base.utils.HashUtils;

import java.io.File;

/**
 * MD5 digests under the name some callers use; the digest is HashUtils'. encrypt is the MD5 of
 * the text, a one-way token.
 */
public class FileUtils {

    public static String md5(File file) {
        return HashUtils.md5(file);
    }

    public static String encrypt(String text) {
        return HashUtils.md5(text);
    }
}
