/*
 * Formats a byte count by dividing by 1024 until it drops below 1024 or reaches GB.
 */
package com.teltaza.base.utils;

import java.util.Locale;

/**
 * 文件大小格式化。
 */
public class SizeUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    /** A byte count as "512B", "1.5KB", "23.4MB", "1.2GB". */
    public static String formatSize(long bytes) {
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        // Below 1024 the raw count is printed without decimals, e.g. "512B".
        if (unit == 0) {
            return bytes + UNITS[0];
        }
        return String.format(Locale.US, "%.1f%s", size, UNITS[unit]);
    }
}
