/*
 * View contract that receives a page of cards from CardListPresenter and MyCardListPresenter.
 */
package com.ralrodex.cm.business.page.card2;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.CardListBean;

public interface CardListView extends PageView {
    void showCardList(CardListBean cardListBean);
}
