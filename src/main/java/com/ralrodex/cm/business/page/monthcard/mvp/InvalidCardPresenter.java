package com.ralrodex.cm.business.page.monthcard.mvp;

import com.teltaza.ebk.provider.api.bean.comic.monthcard.MonthCardListBean;

/**
 * The card to renew for a user whose card has expired: the first of the offers.
 */
public class InvalidCardPresenter extends CardPayPresenter {

    private final InvalidCardView view;

    public InvalidCardPresenter(InvalidCardView view) {
        super(view);
        this.view = view;
    }

    @Override
    protected void onCardsLoaded(MonthCardListBean cards) {
        view.showCardConfig(cards.gList().get(0));
    }

    @Override
    protected String getBuyType() {
        return "续充";
    }
}
