/*
 * Cache lifetimes in seconds for @Cache expire, so each constant is a whole number of seconds,
 * e.g. ONE_HOUR = 60 × 60 = 3600.
 */
package com.ralrodex.cm.data.api.definition;

/**
 * 接口缓存时间
 */
public class ExpTime {
    public static final int ZERO = 0;
    public static final int ONE_SECOND = 1;
    public static final int ONE_MINUTE = 60;
    public static final int TWO_MINUTE = 120;
    public static final int FIVE_MINUTE = 300;
    public static final int TEN_MINUTE = 600;
    public static final int HALF_HOUR = 1800;
    public static final int ONE_HOUR = 3600;
    /**
     * HALF_DAY = 12 × 3600 = 43200, half of ONE_DAY.
     */
    public static final int HALF_DAY = 43200;
    public static final int ONE_DAY = 86400;
}
