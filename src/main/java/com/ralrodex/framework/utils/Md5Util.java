package com.ralrodex.framework.utils;

import com.teltaza.base.utils.HashUtils;

import java.io.File;

/**
 * MD5 of a file under the name some callers use; the digest is HashUtils'.
 */
public class Md5Util {

    public static String getFileMd5(File file) {
        return HashUtils.md5(file);
    }
}
