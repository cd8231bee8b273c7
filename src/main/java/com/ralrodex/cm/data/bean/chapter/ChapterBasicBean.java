/*
 * Chapter record whose string fields default to empty strings rather than null.
 */
package com.ralrodex.cm.data.bean.chapter;

/**
 * 章节基本信息
 */

public class ChapterBasicBean {
    public int price;
    public int seqNum;
    public String chapterId = "";
    public String chapterTitle = "";
    public String chapterCover = "";
}
