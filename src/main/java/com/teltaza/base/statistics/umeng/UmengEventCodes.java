/*
 * Looks up an integer code for the app's current channel id in a static map and returns -1 when
 * the id is empty or has no entry.
 */
package com.teltaza.base.statistics.umeng;

import com.teltaza.base.data.base.CloneableArrayMap;
import com.teltaza.base.tools.AppConfig2;
import com.teltaza.base.utils.StringUtils;

public class UmengEventCodes {

    private static CloneableArrayMap<String, Integer> codeMap = new CloneableArrayMap<>();

    public static int getCode() {
        String channelId = AppConfig2.getInstance().getChannelId();
        // Checking containsKey first keeps get from returning null, which unboxing to int would
        // turn into a NullPointerException.
        if (StringUtils.isEmpty(channelId) || !codeMap.containsKey(channelId)) {
            return -1;
        } else {
            return codeMap.get(channelId);
        }
    }

}
