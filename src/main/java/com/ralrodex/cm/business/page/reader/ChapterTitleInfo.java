package com.ralrodex.cm.business.page.reader;

/**
 * The title row above a chapter's comments: "第n章" and the chapter's name.
 */
public class ChapterTitleInfo {
    public final int seqNum;
    public final String name;

    public ChapterTitleInfo(int seqNum, String name) {
        this.seqNum = seqNum;
        this.name = name;
    }
}
