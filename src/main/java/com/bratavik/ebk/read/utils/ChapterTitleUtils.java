package com.bratavik.ebk.read.utils;

import com.teltaza.base.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Texts of the novel reader: chapter titles, paragraphs, the clock.
 */
public class ChapterTitleUtils {
    private static final Pattern NUMBERED = Pattern.compile("^第[0-9零一二三四五六七八九十百千万两]+章");

    /**
     * The title with the chapter's number in front ("第12章 标题"); a title that already starts
     * with its number is kept as it is.
     */
    public static String format(String title, int seqNum) {
        String trimmed = title == null ? "" : title.trim();
        if (NUMBERED.matcher(trimmed).find()) {
            return trimmed;
        }
        String number = "第" + seqNum + "章";
        return StringUtils.isEmpty(trimmed) ? number : number + " " + trimmed;
    }

    /**
     * Half-width spaces made full width, so that a paragraph's indent is as wide as the
     * characters of the text.
     */
    public static String convertText(String text) {
        return text.replace(' ', '\u3000');
    }

    /** The time (ms) in the SimpleDateFormat pattern. */
    public static String formatTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
