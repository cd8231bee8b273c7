package com.ralrodex.cm.business.page.reader;

/**
 * The row that tells how many comments a chapter has; a tap opens them.
 */
public class CommentTotal {
    public final int total;
    public final String chapterId;

    public CommentTotal(int total, String chapterId) {
        this.total = total;
        this.chapterId = chapterId;
    }
}
