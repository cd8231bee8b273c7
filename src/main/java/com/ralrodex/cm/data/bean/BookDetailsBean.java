/*
 * Extends the book item with a price, a limited-free chapter range and time window, a share url,
 * card and subscriber counts, and QQ group data. isLimit combines the range and the window to
 * decide whether a chapter index is free right now.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.book.BookQQBean;
import com.ralrodex.cm.data.info.OfflineBookInfo;

public class BookDetailsBean extends BookItemBean {

    public int price;
    /**
     * 开始限时免费的章节
     */
    public int startChapter;
    /**
     * 结束限时免费的章节
     */
    public int endChapter;
    /**
     * 限时免费开始时间戳
     */
    public int freeStartTime;
    /**
     * 限时免费结束时间戳
     */
    public int freeEndTime;
    public String shareUrl;

    /**
     * 是否显示卡片
     */
    public int mCardCount;

    public int subscribeCount;

    public BookQQBean mBookQQBean;

    public BookDetailsBean() {
    }

    /**
     * Copies only the id, cover, name, author and chapter count from the offline record; every
     * other field keeps its default.
     */
    public BookDetailsBean(OfflineBookInfo offlineBookInfo) {
        this.bookId = offlineBookInfo.bookId;
        this.bookCover = offlineBookInfo.bookCover;
        this.bookName = offlineBookInfo.bookName;
        this.author = offlineBookInfo.author;
        this.chapterCount = offlineBookInfo.chapterCount;
    }

    public boolean isLimit(int index) {
        // Any missing or inconsistent setting makes the chapter non-free. That includes no start
        // chapter, no start time, an end time not after the start, an index below startChapter, or
        // an index past a positive endChapter. An endChapter of 0 or less leaves the range
        // open-ended.
        if (startChapter <= 0
                || freeStartTime <= 0
                || freeEndTime <= freeStartTime ||
                index < startChapter || (endChapter > 0 && index > endChapter)) {
            return false;
        }

        // Compares current epoch seconds against the window, inclusive at both ends. For example,
        // with a window of 1000 to 2000, now=2000 gives true and now=2001 gives false.
        final int now = (int) (System.currentTimeMillis() / 1000);
        return now >= freeStartTime && now <= freeEndTime;
    }


}
