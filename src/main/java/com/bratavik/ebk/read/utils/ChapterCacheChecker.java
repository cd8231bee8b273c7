package com.bratavik.ebk.read.utils;

import java.io.File;

/**
 * Tells whether a chapter's text is already kept on the device.
 */
public class ChapterCacheChecker {

    public static boolean isCached(String bookId, String seqNum) {
        File file = ChapterFileCache.getChapterFile(bookId, seqNum);
        return file.isFile() && file.length() > 0;
    }
}
