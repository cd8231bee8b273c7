package com.teltaza.base.utils;

import java.util.Locale;

/**
 * GIF 图片判断。
 */
public class GifUtils {

    /** Whether the url's path (query and fragment aside) ends in ".gif". */
    public static boolean isGifUrl(String url) {
        if (url == null) {
            return false;
        }
        String path = url;
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        end = path.indexOf('#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        return path.toLowerCase(Locale.US).endsWith(".gif");
    }
}
