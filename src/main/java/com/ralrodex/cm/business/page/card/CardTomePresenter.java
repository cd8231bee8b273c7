package com.ralrodex.cm.business.page.card;

import com.ralrodex.fk3.mvp.page.BasePresenter;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.CardListBean;
import com.teltaza.ebk.provider.api.bean.comic.CardSetCoverBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The cards of one card tome (series), page by page, and setting one of them as the tome's cover.
 * Given its cards through {@link #setCards(List)} (a book's cards, ShowBookCardsActivity), it shows
 * those and loads nothing.
 */
public class CardTomePresenter extends BasePresenter {

    private final CardPageView view;
    private final String seriesId;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final List<CardDetailBean> cards = new ArrayList<>();
    private List<CardDetailBean> givenCards;
    private String nextCursor = "";
    private boolean loading;

    public CardTomePresenter(CardPageView view, String seriesId) {
        this.view = view;
        this.seriesId = seriesId;
    }

    public void setCards(List<CardDetailBean> list) {
        givenCards = list;
    }

    @Override
    public void refresh(boolean isPull) {
        if (givenCards != null) {
            view.setHeaderState(PullToRefreshLayout.SUCCEED);
            showCards(givenCards);
            return;
        }
        load(isPull, "");
    }

    /**
     * The next page of the tome's cards, when the server said there is one and none is loading.
     */
    @Override
    public void loadMore() {
        if (givenCards != null || loading || StringUtils.isEmpty(nextCursor)) {
            return;
        }
        load(false, nextCursor);
    }

    private void load(final boolean isPull, final String cursor) {
        final boolean isMore = !StringUtils.isEmpty(cursor);
        loading = true;
        if (!isMore && !isPull) {
            view.showLoading();
        }
        ApiServices.getMCardApi().getSeriesDetail(StringUtils.toInt(seriesId))
                .setForceRefresh(isPull)
                .addParam("cursor", cursor)
                .loadOnMainThread()
                .subscribe(new LoadSingleObserver<CardListBean>(disposables) {
                    @Override
                    public void onLoadSuccess(CardListBean data) {
                        loading = false;
                        view.hideLoading();
                        if (isMore) {
                            view.setFooterState(PullToRefreshLayout.SUCCEED);
                        } else {
                            view.setHeaderState(PullToRefreshLayout.SUCCEED);
                            cards.clear();
                        }
                        nextCursor = data.gNextCursor();
                        cards.addAll(data.gList());
                        showCards(cards);
                    }

                    @Override
                    public void onLoadFailed(LoadException e) {
                        loading = false;
                        view.hideLoading();
                        if (isMore) {
                            view.setFooterState(PullToRefreshLayout.FAIL);
                        } else {
                            view.setHeaderState(PullToRefreshLayout.FAIL);
                            if (!isPull) {
                                view.showError();
                            }
                        }
                        e.intercept();
                    }
                });
    }

    private void showCards(List<CardDetailBean> list) {
        if (CollectionUtils.isEmpty(list)) {
            view.showEmptyView();
        } else {
            view.showCards(list);
        }
    }

    /**
     * Sets the card as the cover of its tome; the QR code the server gives with the cover is kept
     * for the tome list, and the page closes.
     */
    public void openCardDetail(String cardId, String seriesId) {
        ApiServices.getMCardApi().setCover(StringUtils.toInt(cardId), StringUtils.toInt(seriesId))
                .loadOnMainThread()
                .subscribe(new LoadSingleObserver<CardSetCoverBean>(disposables) {
                    @Override
                    public void onLoadSuccess(CardSetCoverBean data) {
                        CoverStore.setCoverQrcodeUrl(data.qrcodeUrl);
                        view.onClose();
                    }

                    @Override
                    public void onLoadFailed(LoadException e) {
                        // Not intercepted: the app's error handler tells the user, and the page
                        // stays open.
                    }
                });
    }

    @Override
    public void destroy() {
        disposables.dispose();
    }
}
