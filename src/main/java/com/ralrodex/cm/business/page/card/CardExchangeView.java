/*
 * View side of card exchange: it receives the card list, an exchanged card and the coin-shortage
 * signal from CardExchangeLoader.
 */
package com.ralrodex.cm.business.page.card;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;

import java.util.List;

public interface CardExchangeView extends PageView {
    void showCards(List<CardDetailBean> data);

    void showExchangedCard(CardDetailBean card);

    void showInsufficientCoins();
}
