/*
 * Finished tab: loads a book's downloaded chapters, and reloads them each time the tab becomes
 * visible, so chapters that completed while the downloading tab was shown appear here.
 */
package com.ralrodex.cm.ui.bookrack;

import com.ralrodex.cm.data.db.OfflineUtils;
import com.ralrodex.cm.data.info.OfflineChapterInfo;

import java.util.List;

/**
 * 全部下载完成
 */

public class OfflineDownSucceedFragment extends AbsOfflineChapterFragment {

    @Override
    protected List<OfflineChapterInfo> loadBooks(String bookId) {
        return OfflineUtils.getDownloadedChapters(bookId);
    }

    @Override
    protected void onVisibleToUserChanged(boolean isVisibleToUser) {
        super.onVisibleToUserChanged(isVisibleToUser);
        // Only becoming visible triggers a reload; hiding the tab does nothing extra.
        if (isVisibleToUser) {
            //可见时加载数据
            loadData();
        }
    }

    @Override
    public String getTitle() {
        return "书架-离线-已完成";
    }

    @Override
    protected boolean isDownloading() {
        return false;
    }

    @Override
    protected int getEmptyState() {
        return 41;
    }
}
