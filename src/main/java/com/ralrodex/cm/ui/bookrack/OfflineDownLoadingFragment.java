/*
 * Downloading tab: loads a book's unfinished chapters. When none are left, it posts a ReadEvent so
 * that OfflineChapterActivity switches to the finished tab.
 */
package com.ralrodex.cm.ui.bookrack;

import com.ralrodex.cm.data.db.OfflineUtils;
import com.ralrodex.cm.data.info.OfflineChapterInfo;
import com.ralrodex.cm.event.ReadEvent;
import com.teltaza.base.event.EventBusUtils;

import java.util.List;

/**
 * 下载中
 */

public class OfflineDownLoadingFragment extends AbsOfflineChapterFragment {

    @Override
    protected List<OfflineChapterInfo> loadBooks(String bookId) {
        List<OfflineChapterInfo> list = OfflineUtils.getUnfinishedChapters(bookId);
        // A null list and an empty list both count as finished, and either is still returned
        // unchanged.
        if (list == null || list.size() == 0) {
            //完成切tab
            EventBusUtils.post(new ReadEvent());
        }
        return list;
    }

    @Override
    public String getTitle() {
        return "书架-离线-下载中";
    }

    @Override
    protected boolean isDownloading() {
        return true;
    }

    @Override
    protected int getEmptyState() {
        return 43;
    }
}
