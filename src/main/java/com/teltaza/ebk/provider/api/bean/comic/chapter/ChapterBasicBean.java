/*
 * A chapter's id, title, cover, price and order number. The string fields start as empty, not
 * null.
 */
package com.teltaza.ebk.provider.api.bean.comic.chapter;

public class ChapterBasicBean {
    /**
     * 章节ID
     */
    public String chapterId = "";
    /**
     * 章节标题
     */
    public String chapterTitle = "";
    /**
     * 章节封面
     */
    public String chapterCover = "";
    /**
     * 价格
     */
    public int price;
    /**
     * 顺序
     */
    public int seqNum;
}
