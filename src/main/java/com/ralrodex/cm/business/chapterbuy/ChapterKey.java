/*
 * Pairs the book id and chapter id a purchase presenter acts on.
 */
package com.ralrodex.cm.business.chapterbuy;

public class ChapterKey {
    public String bookId;
    public String chapterId;

    public ChapterKey(String bookId, String chapterId) {
        this.bookId = bookId;
        this.chapterId = chapterId;
    }
}
