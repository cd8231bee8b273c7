package com.teltaza.base.utils;

import android.net.Uri;

/**
 * Reads parts of image URLs.
 */
public class UrlUtils {

    /**
     * The MD5 an image URL names: its file name without the extension, as in
     * ".../3f2a...9c.jpg?x=1". Null when the URL has no path.
     */
    public static String getMd5(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null) {
            return null;
        }
        int dot = name.indexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }
}
