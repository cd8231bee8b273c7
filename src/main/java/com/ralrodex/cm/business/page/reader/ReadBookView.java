package com.ralrodex.cm.business.page.reader;

import com.ralrodex.cm.business.chapterbuy.ChapterBuyContract;
import com.ralrodex.cm.business.comment.EditSubmitContact;
import com.ralrodex.cm.business.page.reader.barrage.BarrageView;
import com.ralrodex.cm.data.info.OfflineBookInfo;
import com.teltaza.base.presenter.view.PageView;

import java.util.List;

/**
 * Contract the reader drives: chapter header, online and offline chapter content, list paging
 * state, the subscribe, login and unavailable prompts, and the buy, comment-edit and barrage
 * sub-views.
 */
public interface ReadBookView extends PageView {

    /**
     * Where the reader was opened from, for the reading statistics.
     */
    String getViewName();

    String getBookId();

    void setChapterTitle(int seqNum, String title);

    void setCommentCount(int count);

    /**
     * The loaded chapters; scrollInfo says where the list jumps or scrolls to, and needHBInfo is
     * true when buyInfo is a newly shown chapter.
     */
    void onDataLoaded(List<?> chapterList, BookDetailSection buyInfo, ScrollPosition scrollInfo, boolean needHBInfo);

    /**
     * A chapter that has to be bought first; mode is the presenter's load mode.
     */
    void onSectionLoaded(BookDetailSection buyInfo, int mode);

    void openDownload(OfflineBookInfo bookInfo, int seqNum);

    /**
     * The book is no longer available.
     */
    void initRefreshLayout();

    /**
     * The chapter can only be read after logging in.
     */
    void showLoginDialog();

    void showSubscribeDialog(boolean isBuy);

    boolean isLimited();

    void setLoadingVisible(boolean visible);

    boolean isBarsVisible();

    int getFirstVisiblePosition();

    void refreshList();

    ChapterBuyContract.BuyView createShareHelper();

    EditSubmitContact.EditSubmitContactIView getCommentBar();

    BarrageView createBarrageView();
}
