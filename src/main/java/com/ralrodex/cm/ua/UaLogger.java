package com.ralrodex.cm.ua;

import com.teltaza.base.utils.LogUtils;

/**
 * The log of what woke the app up (push clicks, system broadcasts): each entry goes to the log.
 */
public class UaLogger {

    private static final String TAG = "UaLogger";

    public static void log(String msg) {
        LogUtils.log(TAG, msg);
    }
}
