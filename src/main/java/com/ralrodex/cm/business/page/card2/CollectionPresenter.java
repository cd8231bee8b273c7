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

import io.reactivex.ai;
import io.reactivex.c.i;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Collection page: detail, rank and card list are loaded together into one map. It also handles
 * exchange, share, and loading images for reward cards.
 */
public class CollectionPresenter extends AbsPagePresenter<Map<String, Object>> {

    /**
     * The view reads the combined map with these keys.
     */
    public static final String DETAIL_KEY = "detail";

    public static final String RANK_KEY = "rank";

    public static final String CARD_KEY = "card";

    private final String collectionId;

    private CollectionView mView;

    private LoadSingleObserver<CollectionRewardBean> mExchangeDisposable;

    private LoadSingleObserver<CollectionShareBean> mShareDisposable;

    public CollectionPresenter(PageView pageView, String collectionId) {
        super(pageView);
        mView = (CollectionView) pageView;
        this.collectionId = collectionId;
    }

    @org.b.a.d
    @Override
    protected ai<? extends Map<String, Object>> getPageDataSrc(boolean forceRefresh, boolean loadMore) {
        ai<CollectionDetailBean> detailBeanSrc = ApiServices.getMCardApi().collectingDetail(collectionId)
                .setForceRefresh(forceRefresh)
                .toSingle();
        ai<CollectionRankListBean> rankListBeanSrc = ApiServices.getMCardApi().collectingRank(collectionId)
                .setForceRefresh(forceRefresh)
                .toSingle();
        ai<CardListBean> cardListBeanSrc = ApiServices.getMCardApi().collectingCardList(collectionId)
                .setForceRefresh(forceRefresh)
                .toSingle();
        // The combined map is built only from all three responses. The rank bean's finishCount is
        // overwritten with the detail bean's value.
        return ai.a(detailBeanSrc, rankListBeanSrc, cardListBeanSrc,
                new i<CollectionDetailBean, CollectionRankListBean, CardListBean, Map<String, Object>>() {
                    @Override
                    public Map<String, Object> a(CollectionDetailBean bean, CollectionRankListBean rankBean, CardListBean cardListBean) throws Exception {
                        Map<String,Object> map = new HashMap<>();
                        map.put(DETAIL_KEY,bean);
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
     * hiding the loading state is left to it. On failure hideLoading is called here.
     */
    public void exchange(String exchangeId) {
        if (!RxUtils.isDisposedOrNull(mExchangeDisposable)) {
            return;
        }
        mView.showLoading();
        mExchangeDisposable = ApiServices.getMCardApi().collectingExchange(exchangeId)
                .toSingle()
                .a(RxSchedulers.mainThread())
                .c(new LoadSingleObserver<CollectionRewardBean>(getPageComposite()) {
                    @Override
                    public void onLoadSuccess(@io.reactivex.annotations.e CollectionRewardBean bean) {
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
                    public void onLoadFailed(@io.reactivex.annotations.e LoadException error) {
                        mView.hideLoading();
                        error.intercept();
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void loadCardImages(CollectionRewardBean bean) {
        ArrayList<CardDetailBean> cards = bean.cardList;
        if (cards == null || cards.size() == 0) {
            mView.showRewardCards(bean);
        } else {
            ArrayList<io.reactivex.a_2> loadCardImageObservables = new ArrayList<>(cards.size());
            for (final CardDetailBean card : cards) {
                io.reactivex.a_2 loadCardImage = io.reactivex.a_2.a(new io.reactivex.c.a_2() {
                    @Override
                    public void run() throws Exception {
                        ImageLoader instance = ImageLoader.getInstance();
                        Object loadImageSync = instance.loadImageSync(card.getImgUrl());
                        card.bitmap = (Bitmap) loadImageSync;
                    }
                }).b(RxSchedulers.computation());
                loadCardImageObservables.add(loadCardImage);
            }

            io.reactivex.a_2.c(loadCardImageObservables)
                    .a(RxSchedulers.mainThread())
                    .a(new io.reactivex.d_2() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.b d) {
                            //ignore
                        }

                        @Override
                        public void onComplete() {
                            mView.showRewardCards(bean);
                        }

                        @Override
                        public void onError(Throwable e) {
                            mView.showRewardCards(bean);
                        }
                    });
        }
    }

    @Override
    protected int[] getAttentionLabels() {
        return new int[]{27, 16, 1, 15};
    }

    /**
     * Same guard as exchange, applied to mShareDisposable.
     */
    public void share() {
        if (!RxUtils.isDisposedOrNull(mShareDisposable)) {
            return;
        }
        mShareDisposable = ApiServices.getMCardApi().shareCollecting(collectionId)
                .toSingle()
                .a(RxSchedulers.mainThread())
                .c(new LoadSingleObserver<CollectionShareBean>(getPageComposite()) {
                    @Override
                    public void onLoadSuccess(@io.reactivex.annotations.e CollectionShareBean bean) {
                        mView.showShare(bean);
                    }

                    @Override
                    public void onLoadFailed(@io.reactivex.annotations.e LoadException error) {
                        error.intercept();
                    }
                });
    }

}
