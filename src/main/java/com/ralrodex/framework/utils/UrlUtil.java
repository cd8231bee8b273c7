package com.ralrodex.framework.utils;

import com.teltaza.base.utils.UrlUtils;

/**
 * The MD5 an image URL names, under the name some callers use; see UrlUtils.getMd5.
 */
public class UrlUtil {

    public static String parseMd5(String url) {
        return UrlUtils.getMd5(url);
    }
}
