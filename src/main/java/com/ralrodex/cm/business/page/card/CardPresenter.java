/*
 * Binds one CardDetailBean row to its CardViewHolderBase renderer through the ListDataController
 * base, and keeps the holder in a field.
 */
package com.ralrodex.cm.business.page.card;

import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;

public class CardPresenter
        extends ListDataController<CardDetailBean> {

    private final CardViewHolderBase holder;

    public CardPresenter(CardViewHolderBase holder, CardExchangeLoader loader) {
        super(holder);
        this.holder = holder;
    }
}
