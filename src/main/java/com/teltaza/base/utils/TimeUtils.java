package com.teltaza.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times. The server sends times in seconds since the epoch and the device clock gives
 * milliseconds; the methods taking a "time" accept both, reading any value below 10^11 (a date in
 * 1973 as milliseconds, in the year 5138 as seconds) as seconds.
 */
public class TimeUtils {
    private static final long SECONDS_LIMIT = 100000000000L;
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
    private static final String[] WEEKDAY_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /** The year alone, to tell whether two times fall in one year. SimpleDateFormat is not thread-safe. */
    public static final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
    /** Year and month, e.g. "2023年5月". */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月", Locale.getDefault());
    public static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy年M月", Locale.getDefault());

    private static long toMillis(long time) {
        return time < SECONDS_LIMIT ? time * 1000 : time;
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(toMillis(time)));
    }

    private static Calendar calendarOf(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(toMillis(time));
        return calendar;
    }

    /** Midnight at the start of the day that holds time, in milliseconds. */
    private static long startOfDay(long time) {
        Calendar calendar = calendarOf(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Whole calendar days from the day of time to today; negative for a later day. */
    private static int daysBetween(long time, long now) {
        return (int) Math.round((startOfDay(now) - startOfDay(time)) / (double) DAY_MILLIS);
    }

    /** "yyyy-MM-dd". */
    public static String formatDate(long time) {
        return format(time, "yyyy-MM-dd");
    }

    /** "yyyy-MM-dd HH:mm". */
    public static String formatTime(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /** "yyyyMMdd", a key that changes once a day. */
    public static String formatDay(long time) {
        return format(time, "yyyyMMdd");
    }

    public static String format(long time) {
        return formatDate(time);
    }

    public static String getTodayString() {
        return formatDay(System.currentTimeMillis());
    }

    /** Today's date as a version number, e.g. "20230512": it changes once a day. */
    public static String getDateVersion() {
        return getTodayString();
    }

    /** Today as a number, e.g. 20230512. */
    public static int today() {
        return getDayKey(0);
    }

    /** The day of time as a number, e.g. 20230512. */
    public static int toDayKey(long time) {
        return Integer.parseInt(formatDay(time));
    }

    /** The day daysAgo days before today as a number, e.g. 20230511 for 1. */
    public static int getDayKey(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -daysAgo);
        return toDayKey(calendar.getTimeInMillis());
    }

    public static boolean isNotToday(long time) {
        return daysBetween(time, System.currentTimeMillis()) != 0;
    }

    /** Calendar days from the day of time to today: 0 today, 1 yesterday. */
    public static int getDayPassed(long time) {
        return daysBetween(time, System.currentTimeMillis());
    }

    public static int daysBeforeNow(long time) {
        return getDayPassed(time);
    }

    /** Calendar days from the day of start to the day of end, both given as text. */
    public static int getDayGap(String start, String end) {
        return daysBetween(Long.parseLong(start), Long.parseLong(end));
    }

    /** True once more than duration milliseconds have passed since time. */
    public static boolean isExpired(long time, long duration) {
        return System.currentTimeMillis() - toMillis(time) > duration;
    }

    /** True while less than duration milliseconds have passed since time. */
    public static boolean isWithin(long time, long duration) {
        return !isExpired(time, duration);
    }

    /** True when now lies between start and end (seconds, as text). */
    public static boolean isUnderway(String start, String end) {
        long now = System.currentTimeMillis();
        return toMillis(Long.parseLong(start)) <= now && now <= toMillis(Long.parseLong(end));
    }

    /** The month of the year, 1 to 12, of a time in seconds given as text. */
    public static int getMonth(String time) {
        return calendarOf(Long.parseLong(time)).get(Calendar.MONTH) + 1;
    }

    public static int parseMonth(String time) {
        return getMonth(time);
    }

    /** The current month of the year, 1 to 12. */
    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int currentMonth() {
        return getCurrentMonth();
    }

    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /** The hour, minute and second of the day of time. */
    public static long[] getHourMinuteSecond(long time) {
        Calendar calendar = calendarOf(time);
        return new long[]{calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND)};
    }

    /** "周日" to "周六" for Calendar.SUNDAY (1) to Calendar.SATURDAY (7). */
    public static String getWeekdayName(int dayOfWeek) {
        return WEEKDAY_NAMES[dayOfWeek - 1];
    }

    /**
     * Days, hours, minutes and seconds of a remaining time in milliseconds, or null when none is
     * left.
     */
    public static int[] splitRemain(long remainMillis) {
        if (remainMillis <= 0) {
            return null;
        }
        long seconds = remainMillis / 1000;
        return new int[]{(int) (seconds / 86400), (int) (seconds % 86400 / 3600),
                (int) (seconds % 3600 / 60), (int) (seconds % 60)};
    }

    /** A time in seconds given as text, 0 when it is empty or not a number. */
    public static long parseTime(String time) {
        if (StringUtils.isEmpty(time)) {
            return 0;
        }
        try {
            return Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long toSeconds(String time) {
        return parseTime(time);
    }

    /** A count given as text, 0 when it is empty or not a number. */
    public static int parseNumber(String text) {
        return StringUtils.parseInt(text);
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long getNowMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrTime() {
        return System.currentTimeMillis();
    }

    /** Whole seconds since start, a time from now(). */
    public static long elapsedSince(long start) {
        return (System.currentTimeMillis() - start) / 1000;
    }
}
