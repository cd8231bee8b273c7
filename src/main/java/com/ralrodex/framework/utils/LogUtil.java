package com.ralrodex.framework.utils;

import com.teltaza.base.utils.LogUtils;

/**
 * Debug logging under the name some callers use; the output is LogUtils'.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        LogUtils.d(tag, msg);
    }
}
