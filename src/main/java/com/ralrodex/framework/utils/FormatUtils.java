package com.ralrodex.framework.utils;

import com.teltaza.base.utils.StringUtils;

/**
 * Counts shortened to 万 and 亿, under the name some callers use; see StringUtils.formatCount.
 */
public class FormatUtils {

    public static String formatCount(long count) {
        return StringUtils.formatCount(count);
    }
}
