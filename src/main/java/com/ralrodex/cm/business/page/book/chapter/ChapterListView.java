/*
 * Lists what ChapterListPresenter calls on its page: opening a chapter by sequence number, showing
 * chapters, order and count, the empty state, and the buy view handed to ChapterBuyPresenter.
 */
package com.ralrodex.cm.business.page.book.chapter;

import com.ralrodex.cm.business.chapterbuy.ChapterBuyContract;
import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.BookDetailsBean;
import com.teltaza.ebk.provider.api.bean.comic.ChapterItemBean;

import io.reactivex.annotations.NonNull;

import java.util.List;

public interface ChapterListView extends PageView {
    void openChapter(int seqNum);

    void updateHeader(BookDetailsBean book, int position);

    void showChapters(@NonNull List<ChapterItemBean> chapters, BookDetailsBean book);

    void showReverseOrder(boolean reverse);

    ChapterBuyContract.BuyView getChapterSource();

    void setTotalChapters(int chapterCount);

    boolean isVisibleToUser();

    void showEmpty();
}
