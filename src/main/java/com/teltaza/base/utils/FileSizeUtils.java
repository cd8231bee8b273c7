package com.teltaza.base.utils;

import java.text.DecimalFormat;

/**
 * File sizes for display.
 */
public class FileSizeUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * bytes in the largest unit that keeps the number at 1 or more, with up to two decimals:
     * 1536 gives "1.5KB", 0 gives "0B".
     */
    public static String format(long bytes) {
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return new DecimalFormat("#.##").format(size) + UNITS[unit];
    }
}
