package com.bratavik.ebk.read.dao;

/**
 * A chapter of a novel: as the server's chapter list gives it, and, once loaded, its text.
 */
public class ChapterBean implements IChapter {
    /** 章节序号, 从 1 开始 */
    public int seqNum;
    public String bookId;
    public String chapterTitle;
    /** 价格(M豆) */
    public int price;
    /** 折扣前的价格 */
    public int originalPrice;
    public boolean hasBuy;

    /** 本地有缓存, 即读过的章节; not from the server */
    public transient boolean isRead;
    /** 限免章节, worked out from the book's free window */
    public transient boolean isFreeLimit;
    /** 目录中的当前章节 */
    public transient boolean isSelect;
    /** 章节正文, set once it is loaded */
    public transient String content;
    /** 正文已保存在本地 */
    public transient boolean isCached;

    public String getBookId() {
        return bookId;
    }

    @Override
    public String getTitle() {
        return chapterTitle;
    }

    @Override
    public boolean isSelect() {
        return isSelect;
    }

    @Override
    public boolean isRead() {
        return isRead;
    }

    @Override
    public int getPrice() {
        return price;
    }

    @Override
    public boolean isFreeLimit() {
        return isFreeLimit;
    }

    @Override
    public boolean hasBuy() {
        return hasBuy;
    }
}
