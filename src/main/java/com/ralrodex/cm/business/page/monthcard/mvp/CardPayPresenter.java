/*
 * refresh stores the offer list, and buy() only finds ids in that stored list, so a buy before a
 * successful load does nothing. A buy turns the chosen offer into a MonthCardPayItem and hands it
 * to one PayBusiness, made lazily. That PayBusiness turns its success, failure and reset callbacks
 * into CompatPayResults for the page. Subclasses decide how the offers are shown and which buy
 * type is recorded.
 */
package com.ralrodex.cm.business.page.monthcard.mvp;

import com.ralrodex.cm.business.pay.CompatPayResult;
import com.ralrodex.cm.business.pay.PayBusiness;
import com.ralrodex.cm.business.plugin.pay.info.MonthCardPayItem;
import com.ralrodex.cm.business.plugin.pay.info.PayItem;
import com.ralrodex.fk3.mvp.page.BasePresenter;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.MonthCardCfgBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.MonthCardListBean;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads the month card offers and buys one of them through PayBusiness. The page hears of the end
 * of each purchase through onPayResult, with the number buy() gave it.
 */
abstract class CardPayPresenter extends BasePresenter {

    private final CardPayView view;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Replaced by each successful load, even a null or empty one, so an empty load leaves nothing
     * to buy.
     */
    private MonthCardListBean cards;
    private PayBusiness payBusiness;
    /**
     * Counts notifications rather than purchases; it starts at 0, so the first result carries 1.
     */
    private int payCount;

    CardPayPresenter(CardPayView view) {
        this.view = view;
    }

    /**
     * The offers arrived; a list without a card is not passed on.
     */
    protected abstract void onCardsLoaded(MonthCardListBean cards);

    /**
     * The statistics type of the purchase: first ("首充") or renewal ("续充").
     */
    protected abstract String getBuyType();

    @Override
    public void refresh(final boolean isPull) {
        // Called before every request, pulled or not.
        view.cancelVisibilityTask();
        ApiServices.getMonthCardApi().getCards()
                .setForceRefresh(isPull)
                .toSingle()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<MonthCardListBean>(disposables) {
                    @Override
                    public void onLoadSuccess(MonthCardListBean data) {
                        view.hideLoading();
                        view.setHeaderState(PullToRefreshLayout.SUCCEED);
                        cards = data;
                        // Subclasses only ever see at least one card here, which
                        // InvalidCardPresenter relies on when it reads index 0.
                        if (data != null && !CollectionUtils.isEmpty(data.gList())) {
                            onCardsLoaded(data);
                        }
                    }

                    @Override
                    public void onLoadFailed(LoadException e) {
                        view.hideLoading();
                        view.setHeaderState(PullToRefreshLayout.FAIL);
                        // A failed pull only marks the header as FAIL and keeps what is already
                        // shown; the error view is for non-pull loads.
                        if (!isPull) {
                            view.showError();
                        }
                        e.intercept();
                    }
                });
    }

    /**
     * Buys the loaded card of this id; an id not among the loaded offers buys nothing.
     */
    public void buy(String cardId) {
        MonthCardCfgBean card = findCard(cardId);
        if (card == null) {
            return;
        }
        // The offer's string fields are parsed here; for example, price "12.5" and expires "30"
        // become 12.5 and 30.
        MonthCardPayItem item = new MonthCardPayItem(Double.parseDouble(card.price), card.id,
                view.getPageName(), getBuyType(), Integer.parseInt(card.expires));
        item.setSelected(true);
        getPayBusiness().startPay(item);
    }

    private MonthCardCfgBean findCard(String cardId) {
        if (cards == null || cards.gList() == null || cardId == null) {
            return null;
        }
        // Linear scan in list order; when ids repeat, the first match is bought.
        for (MonthCardCfgBean card : cards.gList()) {
            if (cardId.equals(card.id)) {
                return card;
            }
        }
        return null;
    }

    private PayBusiness getPayBusiness() {
        if (payBusiness == null) {
            // Created at the first buy, sharing this presenter's disposables; the view's pay host
            // is taken only then.
            payBusiness = new PayBusiness(disposables, view.createPayHandler()) {
                @Override
                protected void postAwardEvent(PayItem item, int award, int awardType) {
                    // The base behaviour runs first in each override, and only then is the page
                    // notified.
                    super.postAwardEvent(item, award, awardType);
                    notifyPayResult(CompatPayResult.SUCCEED);
                }

                @Override
                protected void onPayFailed() {
                    super.onPayFailed();
                    notifyPayResult(CompatPayResult.FAIL);
                }

                @Override
                protected void resetThrottle() {
                    super.resetThrottle();
                    notifyPayResult(CompatPayResult.USER_CANCEL);
                }
            };
        }
        return payBusiness;
    }

    private void notifyPayResult(String state) {
        CompatPayResult result = new CompatPayResult();
        result.result = state;
        // The pre-increment gives each notification a new number, 1, 2, 3 and so on. Each of the
        // three callbacks takes its own number, so one purchase can produce more than one.
        view.onPayResult(result, ++payCount);
    }

    @Override
    public void destroy() {
        // Null when buy never reached startPay, so there is nothing to stop.
        if (payBusiness != null) {
            payBusiness.stopPay();
        }
        disposables.dispose();
    }
}
