package com.bratavik.ebk.read.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * The reading record of a novel: the book as its detail page gave it and where the reader left
 * off (chapter, page, when). Kept on the device by BookRecordDao.
 */
public class BookRecordBean {
    public String bookId;
    public String bookName;
    public String author;
    public String resume;
    public String bookCover;
    public int chapterCount;
    public int wordCount;
    public boolean isFinish;
    public long updateTime;
    public int price;
    /** 限免时间段 (s) 与限免章节范围, endChapter 为 -1 时不限 */
    public long freeStartTime;
    public long freeEndTime;
    public int startChapter;
    public int endChapter;

    /** 读到的章节序号 */
    public int seqNum;
    /** 读到的章节内页码 */
    public int pagePos;
    public String chapterTitle;
    /** 最近阅读时间 (ms) */
    public long lastRead;

    /** 是否已在书架上, not stored */
    public transient boolean mIsInShelf;
    /** 已加载的目录, 每组 50 章; not stored */
    public transient List<List<ChapterBean>> bookChapterList = new ArrayList<>();

    public String getBookId() {
        return bookId;
    }

    public int getSeqNum() {
        return seqNum;
    }

    public void setSeqNum(int seqNum) {
        this.seqNum = seqNum;
    }

    public int getPagePos() {
        return pagePos;
    }

    public void setPagePos(int pagePos) {
        this.pagePos = pagePos;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public void setLastRead(long lastRead) {
        this.lastRead = lastRead;
    }
}
