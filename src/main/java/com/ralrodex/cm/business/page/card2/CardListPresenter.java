/*
 * Pages through the cards of one card book, 18 per request, with the cursor from the base
 * presenter. Before each page goes to a CardListView, it stamps the book id onto every card.
 */
package com.ralrodex.cm.business.page.card2;

import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.CardListBean;

import io.reactivex.Single;

import org.jetbrains.annotations.NotNull;

/**
 * 卡片列表
 */
public class CardListPresenter extends AbsPagePresenter<CardListBean> {

    private final static String PAGE_SIZE = "18";

    private CardListView mView;

    private final String bookId;

    public CardListPresenter(PageView pageView, String bookId) {
        super(pageView);
        // Requires the page view to be a CardListView; the cast throws otherwise.
        mView = (CardListView) pageView;
        this.bookId = bookId;
    }

    @NotNull
    @Override
    protected Single<? extends CardListBean> getPageDataSrc(boolean forceRefresh, boolean loadMore) {
        return ApiServices.getMCardApi().bookDetail(bookId)
                .addParam("count", PAGE_SIZE)
                .setForceRefresh(forceRefresh)
                .addParam("cursor", getCursor(loadMore))
                .toSingle();
    }

    @Override
    protected void onPageDataUpdated(CardListBean data, boolean forceRefresh, boolean loadMore) {
        // The response items are tagged with this presenter's bookId, so code that later reads
        // bean.bookId finds the book each card came from.
        for (CardDetailBean bean : data.list) {
            bean.bookId = bookId;
        }
        mView.showCardList(data);
    }

    @Override
    protected int[] getAttentionLabels() {
        return new int[]{27, 16, 1, 15};
    }

}
