/*
 * Holds one e-book's details as the server sends them: all thirteen fields are private and the
 * class offers only getters, so code outside this type can read the values but has no setter to
 * change them.
 */
package com.teltaza.ebk.provider.api.bean.novel;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 电子书详情。freeStartTime 到 freeEndTime（秒）之间，startChapter 到 endChapter 章限免。
 */
public class EBookDetailBean extends BaseBean {
    private String bookId;
    private String bookName;
    private String author;
    private String bookCover;
    private String resume;
    private int chapterCount;
    private int wordCount;
    private boolean isFinish;
    private long updateTime;
    /**
     * These times are in seconds, per the class comment, so a millisecond clock must be divided by
     * 1000 before comparing; for example, 90000 ms is 90 s.
     */
    private long freeStartTime;
    private long freeEndTime;
    /**
     * Unassigned ints stay 0 and unassigned strings stay null, so a book with no free range reads
     * startChapter = endChapter = 0.
     */
    private int startChapter;
    private int endChapter;

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getAuthor() {
        return author;
    }

    public String getBookCover() {
        return bookCover;
    }

    public String getResume() {
        return resume;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public int getWordCount() {
        return wordCount;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getFreeStartTime() {
        return freeStartTime;
    }

    public long getFreeEndTime() {
        return freeEndTime;
    }

    public int getStartChapter() {
        return startChapter;
    }

    public int getEndChapter() {
        return endChapter;
    }
}
