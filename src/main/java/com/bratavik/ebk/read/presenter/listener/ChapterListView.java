/*
 * Callbacks through which a chapter-list loader gets the book id and reports load start and
 * failure, chapter lists with positions, a two-int range and loaded chapter arrays.
 */
package com.bratavik.ebk.read.presenter.listener;

import com.bratavik.ebk.read.dao.ChapterBean;
import com.bratavik.ebk.read.dao.ChapterListBean;

import java.util.List;

public interface ChapterListView {

    String getBookId();

    void onLoadStart();

    void onLoadFailed();

    void onChapterListLoaded(ChapterListBean list, int position);

    void onChapterRangeChanged(int bot, int top);

    void onChaptersLoaded(ChapterBean[] list);

    void onChapterListPageLoaded(ChapterListBean list, int currentPosition, int position);

    void onChapterListsLoaded(List<ChapterListBean> list);
}
