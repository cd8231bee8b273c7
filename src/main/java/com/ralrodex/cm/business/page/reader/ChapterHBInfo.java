package com.ralrodex.cm.business.page.reader;

/**
 * The hint row at the head or the foot of the reader's chapters: pull for the previous or next
 * chapter, or there is none. A foot row knows the chapter it follows.
 */
public class ChapterHBInfo {
    public final boolean isHead;
    public final boolean hasMore;
    private BookDetailSection section;

    public ChapterHBInfo(boolean isHead, boolean hasMore) {
        this.isHead = isHead;
        this.hasMore = hasMore;
    }

    public ChapterHBInfo(boolean isHead, boolean hasMore, BookDetailSection section) {
        this(isHead, hasMore);
        this.section = section;
    }

    public BookDetailSection getSection() {
        return section;
    }
}
