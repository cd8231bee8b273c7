package com.teltaza.base.tools;

import com.teltaza.base.utils.SpUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Sets of strings kept in the preferences, each with the time it was last written.
 */
public class SetCache {

    private static final String TIME_SUFFIX = "_time";

    /** A modifiable copy of the stored set; empty when nothing is stored. */
    public static Set<String> getSet(String key) {
        return new HashSet<>(SpUtils.getStringSet(key));
    }

    public static void putSet(String key, Set<String> set, long time) {
        SpUtils.putStringSet(key, set);
        SpUtils.putLong(key + TIME_SUFFIX, time);
    }

}
