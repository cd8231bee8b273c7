package com.ralrodex.cm.ua;

import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.LogUtils;

/**
 * Records what woke the app in the background (a push receiver, an alarm): "source" or
 * "source:action", logged and counted as the statistics event auto_bg_launch.
 */
public class UaLogger {
    private static final String TAG = "UaLogger";

    public static void log(String from) {
        LogUtils.i(TAG, from);
        int colon = from.indexOf(':');
        UmengStatistics.getInstance().auto_bg_launch(colon < 0 ? from : from.substring(0, colon),
                colon < 0 ? "" : from.substring(colon + 1));
    }
}
