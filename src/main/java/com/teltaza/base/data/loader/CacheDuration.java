/*
 * Named cache durations in seconds, since ONE_SECOND is 1 and ONE_MINUTE is 60. They run from
 * NO_CACHE at zero up to ONE_WEEK, each written as a product of seconds, minutes, hours and days.
 */
package com.teltaza.base.data.loader;

public class CacheDuration {
    public static final int NO_CACHE = 0;
    public static final int ONE_SECOND = 1;
    public static final int ONE_MINUTE = 1 * 60;        // 1分钟
    public static final int TWO_MINUTES = 2 * 60;       // 2分钟
    public static final int FIVE_MINUTES = 5 * 60;      // 5分钟
    public static final int TEN_MINUTES = 10 * 60;      // 10分钟
    public static final int HALF_HOUR = 30 * 60;        // 半个小时
    public static final int ONE_HOUR = 60 * 60;         // 1小时
    public static final int HALF_DAY = 12 * 60 * 60;    // 半天
    public static final int ONE_DAY = 24 * 60 * 60;     // 1天
    /**
     * 3 × 86,400 = 259,200 seconds.
     */
    public static final int THREE_DAYS = 3 * 24 * 60 * 60;
    /**
     * 7 × 86,400 = 604,800 seconds.
     */
    public static final int ONE_WEEK = 7 * 24 * 60 * 60;        // 1周
}
