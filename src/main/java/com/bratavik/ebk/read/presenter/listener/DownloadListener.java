/*
 * Per-chapter success and failure reports carry a running count and a total; a separate call
 * reports a whole book finished.
 */
package com.bratavik.ebk.read.presenter.listener;

import com.bratavik.ebk.read.dao.ChapterBean;

/**
 * 章节下载回调
 */
public interface DownloadListener {

    void onChapterDownloaded(ChapterBean bean, int cur, int total);

    void onAllDownloaded(String bookId);

    void onChapterFailed(ChapterBean bean, int cur, int total);
}
