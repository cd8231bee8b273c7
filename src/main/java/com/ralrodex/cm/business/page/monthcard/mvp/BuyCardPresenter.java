package com.ralrodex.cm.business.page.monthcard.mvp;

import com.teltaza.ebk.provider.api.bean.comic.monthcard.MonthCardListBean;

/**
 * Month card offers for a user who never held a card; buying is a first purchase.
 */
public class BuyCardPresenter extends CardPayPresenter {

    private final BuyCardView view;

    public BuyCardPresenter(BuyCardView view) {
        super(view);
        this.view = view;
    }

    @Override
    protected void onCardsLoaded(MonthCardListBean cards) {
        view.showCardConfig(cards);
    }

    @Override
    protected String getBuyType() {
        return "首充";
    }
}
