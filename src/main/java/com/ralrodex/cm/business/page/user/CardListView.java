/*
 * Contract for a page that shows a bean of another user's cards.
 */
package com.ralrodex.cm.business.page.user;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.CardListBean;

public interface CardListView extends PageView {
    void showCards(CardListBean list);
}
