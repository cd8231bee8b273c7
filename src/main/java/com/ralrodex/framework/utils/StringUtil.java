package com.ralrodex.framework.utils;

import com.teltaza.base.utils.StringUtils;

/**
 * String checks under the name some callers use (see StringUtils), and the text of a shared
 * chapter.
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence str) {
        return StringUtils.isEmpty(str);
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return StringUtils.equals(a, b);
    }

    /**
     * "第N话 " followed by the chapter's summary, e.g. "第3话 重逢".
     */
    public static String formatChapterText(int seqNum, String resume) {
        return "第" + seqNum + "话 " + StringUtils.nullToEmpty(resume);
    }
}
