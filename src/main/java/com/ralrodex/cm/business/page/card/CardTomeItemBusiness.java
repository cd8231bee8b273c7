package com.ralrodex.cm.business.page.card;

import com.teltaza.base.ui.item.old.ItemBusiness;
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;

/**
 * The controller of one card of a card tome, shown by an {@link AbsCardTomeItemView}.
 */
public class CardTomeItemBusiness extends ItemBusiness<CardDetailBean> {

    public CardTomeItemBusiness(AbsCardTomeItemView itemView) {
        super(itemView);
    }
}
