package com.ralrodex.cm.business.page.reader;

/**
 * The row that marks the end of a chapter's page.
 */
public class ChapterEndItem {
    public final String chapterId;

    public ChapterEndItem(String chapterId) {
        this.chapterId = chapterId;
    }
}
