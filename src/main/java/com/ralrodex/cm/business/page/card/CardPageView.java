package com.ralrodex.cm.business.page.card;

import com.ralrodex.fk3.mvp.page.LoadView;
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;

import java.util.List;

/**
 * The page of a card tome's cards (CardTomeDetailActivity), as its CardTomePresenter sees it.
 */
public interface CardPageView extends LoadView {

    /**
     * All the cards loaded so far, the pages after the first appended.
     */
    void showCards(List<CardDetailBean> list);

    /**
     * The tome has no cards.
     */
    void showEmptyView();

    /**
     * The cover was set: the page is done.
     */
    void onClose();
}
