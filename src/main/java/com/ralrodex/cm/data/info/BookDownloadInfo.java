/*
 * Holds one book's download record: book fields copied from a BookItemBean, the last downloaded
 * chapter and its progress, and a selection flag. Equality and getId use bookId alone, and the
 * chapter and progress getters both depend on isDownloading.
 */
package com.ralrodex.cm.data.info;

import com.teltaza.base.data.base.Identifiable;
import com.teltaza.ebk.provider.api.bean.comic.BookItemBean;

public class BookDownloadInfo implements Identifiable {
    public String bookId = "";
    public String bookCover = "";
    public String bookName = "";
    public int chapterCount;
    public int currentChapter;
    public int seqNum;
    public int timestamp;
    public int progress;
    private boolean selected = true;

    public BookDownloadInfo() {
    }

    public BookDownloadInfo(BookItemBean bookItemBean, int lastDownloadedChapterSeqNum, int lastDownloadedChapterProgress) {
        bookId = bookItemBean.bookId;
        bookCover = bookItemBean.bookCover;
        bookName = bookItemBean.bookName;
        chapterCount = bookItemBean.chapterCount;
        currentChapter = lastDownloadedChapterSeqNum;
        // Creation time in whole seconds since the epoch, cast to int.
        timestamp = (int) (System.currentTimeMillis() / 1000);
        progress = lastDownloadedChapterProgress;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BookDownloadInfo) {
            return bookId.equals(((BookDownloadInfo) o).bookId);
        }
        return super.equals(o);
    }

    @Override
    public String getId() {
        return bookId;
    }

    /**
     * Example: with currentChapter 3 of 5 and progress 10001 this gives 4; with progress 10000 or
     * less, or with currentChapter already at 5, it gives 3.
     */
    public int getNextChapter() {
        return isDownloading() ? currentChapter + 1 : currentChapter;
    }

    private boolean isDownloading() {
        return progress > 10000 && currentChapter < chapterCount;
    }

    /**
     * Reports 0 whenever isDownloading holds, otherwise the stored progress.
     */
    public int getDisplayProgress() {
        return isDownloading() ? 0 : progress;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
