package com.ralrodex.framework.utils;

import com.teltaza.base.utils.DateUtils;

/**
 * The month of a bill under the name some callers use; see DateUtils.formatMonth.
 */
public class DateFormatter {

    public static String toMonth(String seconds) {
        return DateUtils.formatMonth(seconds);
    }
}
