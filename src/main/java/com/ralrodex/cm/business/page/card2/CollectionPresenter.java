/*
 * Drives a card-collection page for one collection id. The main load fires three card API requests
 * (detail, rank and card list) and zips them into a map keyed by DETAIL_KEY, RANK_KEY and CARD_KEY
 * for the view's showDetail. Apart from page loads, exchange and share each skip a new request
 * while their stored observer is still active, and both report back on the main thread.
 * loadCardImages fetches every reward card's bitmap on computation threads before telling the view
 * to show the reward cards. Observers are either built with, or added to, the page composite from
 * the base presenter.
 */
package com.ralrodex.cm.business.page.card2;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.presenter.view.PageView;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.rx.RxUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.CardListBean;
import com.teltaza.ebk.provider.api.bean.comic.mcard.CollectionDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.mcard.CollectionRankListBean;
import com.teltaza.ebk.provider.api.bean.comic.mcard.CollectionRewardBean;
import com.teltaza.ebk.provider.api.bean.comic.mcard.CollectionShareBean;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function3;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CollectionPresenter extends AbsPagePresenter<Map<String, Object>> {

    /**
     * Map keys shared with the view, which reads each bean back out of the map passed to
     * showDetail.
     */
    public static final String DETAIL_KEY = "detail";

    public static final String RANK_KEY = "rank";

    public static final String CARD_KEY = "card";

    /**
     * Id sent with the detail, rank, card list and share requests.
     */
    private final String collectionId;

    private CollectionView mView;

    /**
     * Last exchange observer; while it is not disposed, exchange returns early, so a second call
     * cannot start a parallel exchange.
     */
    private LoadSingleObserver<CollectionRewardBean> mExchangeDisposable;

    /**
     * Last share observer, used the same way to keep share from starting while a previous request
     * is active.
     */
    private LoadSingleObserver<CollectionShareBean> mShareDisposable;

    public CollectionPresenter(PageView pageView, String collectionId) {
        super(pageView);
        // The page view must implement CollectionView, or this cast fails at construction.
        mView = (CollectionView) pageView;
        this.collectionId = collectionId;
    }

    @NotNull
    @Override
    protected Single<? extends Map<String, Object>> getPageDataSrc(boolean forceRefresh, boolean loadMore) {
        Single<CollectionDetailBean> detailBeanSrc = ApiServices.getMCardApi().collectingDetail(collectionId)
                .setForceRefresh(forceRefresh)
                .toSingle();
        Single<CollectionRankListBean> rankListBeanSrc = ApiServices.getMCardApi().collectingRank(collectionId)
                .setForceRefresh(forceRefresh)
                .toSingle();
        Single<CardListBean> cardListBeanSrc = ApiServices.getMCardApi().collectingCardList(collectionId)
                .setForceRefresh(forceRefresh)
                .toSingle();
        // Single.zip waits for all three sources; if any request fails, the zipped Single fails
        // and no partial map is emitted.
        return Single.zip(detailBeanSrc, rankListBeanSrc, cardListBeanSrc,
                new Function3<CollectionDetailBean, CollectionRankListBean, CardListBean, Map<String, Object>>() {
                    @Override
                    public Map<String, Object> apply(CollectionDetailBean bean, CollectionRankListBean rankBean, CardListBean cardListBean) throws Exception {
                        Map<String,Object> map = new HashMap<>();
                        map.put(DETAIL_KEY,bean);
                        // Copies finishCount from the detail into the rank bean, so whoever reads
                        // RANK_KEY has it without also reading DETAIL_KEY.
                        rankBean.finishCount = bean.finishCount;
                        map.put(RANK_KEY,rankBean);
                        map.put(CARD_KEY,cardListBean);
                        return map;
                    }
                });
    }

    @Override
    protected void onPageDataUpdated(Map<String, Object> data, boolean forceRefresh, boolean loadMore) {
        mView.showDetail(data);
    }

    /**
     * A new exchange starts only when RxUtils.isDisposedOrNull holds for the previous observer;
     * otherwise the call returns without showing loading. On success the view gets showReward, and
     * hiding the loading state is left to it. On failure onExchangeFailed is called here.
     */
    public void exchange(String exchangeId) {
        if (!RxUtils.isDisposedOrNull(mExchangeDisposable)) {
            return;
        }
        mView.showLoading();
        // observeOn moves the success and failure callbacks to the main thread, where the view
        // methods are called.
        mExchangeDisposable = ApiServices.getMCardApi().collectingExchange(exchangeId)
                .toSingle()
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new LoadSingleObserver<CollectionRewardBean>(getPageComposite()) {
                    @Override
                    public void onLoadSuccess(@io.reactivex.annotations.NonNull CollectionRewardBean bean) {
                        ArrayList<CardDetailBean> cardList = bean.cardList;
                        // 兑换得到的每张卡片数量都记为1
                        if (cardList != null && cardList.size() != 0) {
                            for (CardDetailBean cardDetailBean : cardList) {
                                cardDetailBean.count = 1;
                            }
                        }
                        mView.showReward(bean);
                    }

                    @Override
                    public void onLoadFailed(@io.reactivex.annotations.NonNull LoadException error) {
                        mView.onExchangeFailed();
                        error.intercept();
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void loadCardImages(CollectionRewardBean bean) {
        ArrayList<CardDetailBean> cards = bean.cardList;
        // With no cards there is nothing to fetch, so the view is told at once and no work is
        // scheduled.
        if (cards == null || cards.size() == 0) {
            mView.showRewardCards(bean);
        } else {
            ArrayList<Completable> loadCardImageObservables = new ArrayList<>(cards.size());
            for (final CardDetailBean card : cards) {
                // Each card gets its own Completable on the computation scheduler, so the images
                // load in parallel; loadImageSync blocks that worker thread until the bitmap is
                // ready.
                Completable loadCardImage = Completable.fromAction(new Action() {
                    @Override
                    public void run() throws Exception {
                        ImageLoader instance = ImageLoader.getInstance();
                        Object loadImageSync = instance.loadImageSync(card.getImgUrl());
                        // The bitmap is written onto the card object inside bean, so
                        // showRewardCards receives the images through that same bean.
                        card.bitmap = (Bitmap) loadImageSync;
                    }
                }).subscribeOn(RxSchedulers.computation());
                loadCardImageObservables.add(loadCardImage);
            }

            // merge completes once every image Completable has completed; an error from any one of
            // them ends it early through onError.
            Completable.merge(loadCardImageObservables)
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // The disposable goes into the page composite, so it is tracked along
                            // with the page's other subscriptions.
                            getPageComposite().add(d);
                        }

                        @Override
                        public void onComplete() {
                            mView.showRewardCards(bean);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failure still shows the reward cards, carrying whatever bitmaps were
                            // set before the error.
                            mView.showRewardCards(bean);
                        }
                    });
        }
    }

    @Override
    protected int[] getAttentionLabels() {
        return new int[]{27, 16, 1, 15};
    }

    public void share() {
        // Returns without a request while a previous share observer is still active.
        if (!RxUtils.isDisposedOrNull(mShareDisposable)) {
            return;
        }
        mShareDisposable = ApiServices.getMCardApi().shareCollecting(collectionId)
                .toSingle()
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new LoadSingleObserver<CollectionShareBean>(getPageComposite()) {
                    @Override
                    public void onLoadSuccess(@io.reactivex.annotations.NonNull CollectionShareBean bean) {
                        mView.showShare(bean);
                    }

                    @Override
                    public void onLoadFailed(@io.reactivex.annotations.NonNull LoadException error) {
                        // On failure nothing is shown to the user; the error is only intercepted.
                        error.intercept();
                    }
                });
    }

}
