/*
 * Shows a list of cards supplied from outside and exchanges one card through the card API. The
 * page list is whatever setCards stored last, emitted unchanged by getPageDataSrc;
 * onPageDataUpdated then hands it to the view's showCards. exchangeCard drops taps that come too
 * quickly, calls the exchange API, and reports one of three outcomes: the exchanged card on
 * success, a coin shortage, or a generic failure toast.
 */
package com.ralrodex.cm.business.page.card;

import com.ralrodex.cm.data.R;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class CardExchangeLoader extends AbsPagePresenter<List<CardDetailBean>> {

    private CardExchangeView view;
    private List<CardDetailBean> cards;
    /**
     * One filter shared by every exchangeCard call, so repeated taps inside its window are
     * ignored.
     */
    private ClickFilter clickThrottle = new ClickFilter(1000);

    public CardExchangeLoader(CardExchangeView view) {
        super(view);
        this.view = view;
    }

    public void setCards(List<CardDetailBean> cards) {
        this.cards = cards;
    }

    @NotNull
    @Override
    protected Single<? extends List<CardDetailBean>> getPageDataSrc(boolean forceUpdate, boolean isRefresh) {
        // setCards must run before the page loads, because RxJava 2's Single.just rejects a null
        // value with a NullPointerException.
        return Single.just(cards);
    }

    @Override
    protected void onPageDataUpdated(@NonNull List<CardDetailBean> data, boolean isMax, boolean isForceUpdated) {
        view.showCards(data);
    }

    @Override
    protected void processError(@NonNull LoadException e) {

    }

    public void exchangeCard(final CardDetailBean cardInfo) {
        // A tap that comes too soon after the previous one is dropped before any request is made.
        if (clickThrottle.isFastClick()) {
            return;
        }
        ApiServices.getMCardApi().exchangeCard(cardInfo.id)
                .toSingle()
                .subscribe(new LoadSingleObserver<CardDetailBean>() {
                    @Override
                    public void onLoadSuccess(CardDetailBean data) {
                        view.showExchangedCard(data);
                    }

                    @Override
                    public void onLoadFailed(LoadException e) {
                        // 金币不足
                        if (e.getErrorCode() == 30502) {
                            // Only this error code reaches the view as a coin shortage; every
                            // other failure falls through to the toast.
                            view.showInsufficientCoins();
                            e.intercept();

                        } else {
                            ToastUtils.show(R.string.exchange_card_failed);
                        }
                    }
                });
    }

    @Override
    protected int[] getAttentionLabels() {
        return new int[]{27};
    }
}
