package com.ralrodex.cm.business.page.reader;

import com.ralrodex.cm.business.chapterbuy.ChapterBuyContract;
import com.ralrodex.cm.business.comment.EditSubmitContact;
import com.ralrodex.cm.business.page.reader.barrage.BarrageView;
import com.ralrodex.cm.data.info.OfflineBookInfo;
import com.teltaza.base.presenter.view.PageView;

import java.util.List;

/**
 * Contract the reader drives: chapter header, progress, online and offline chapter content, list
 * paging state, and the buy, comment-edit and barrage sub-views.
 */
public interface ReadBookView extends PageView {

    void showChapterInfo(int bookOrder, String bookName);

    void setProgress(int progressPercent);

    void showChapterDetail(BookDetailSection bookDetailSection, int idx);

    void showOfflineBook(OfflineBookInfo bookInfo, int idx);

    /**
     * isRefresh tells the view whether to replace its list or append to it.
     */
    void showChapters(List<?> data, BookDetailSection defaultSection, ChapterListListener listener, boolean isRefresh);

    void setRefreshing(boolean isRefresh);

    void setLoadMoreVisible(boolean visible);

    boolean isPageLoading();

    ChapterBuyContract.BuyView getBuyView();

    EditSubmitContact.EditSubmitContactIView getEditSubmitView();

    BarrageView getBarrageView();

    boolean isOfflineMode();

    void refreshView();

    int getCurrentChapterIndex();

    void clearData();

    String getBookId();

    String getBookTitle();
}
