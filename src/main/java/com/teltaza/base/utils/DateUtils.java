package com.teltaza.base.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.text.SimpleDateFormat;

/**
 * Dates for display: months of bills and birthdays with their star sign.
 */
public class DateUtils {
    /** Star signs by the month a sign starts in, from 水瓶座 (starting 20 January) on. */
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座",
            "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /** The day of each month (January first) on which its star sign starts. */
    private static final int[] CONSTELLATION_START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * The month and day with the star sign, e.g. "5月12日 金牛座".
     */
    public static String formatDate(Calendar calendar) {
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String sign = day < CONSTELLATION_START_DAYS[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month];
        return month + "月" + day + "日 " + sign;
    }

    /**
     * The year and month of a time in seconds given as text, e.g. "2023年5月".
     */
    public static String formatMonth(String seconds) {
        Date date = new Date(Long.parseLong(seconds) * 1000);
        return new SimpleDateFormat("yyyy年M月", Locale.getDefault()).format(date);
    }
}
