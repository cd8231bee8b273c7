/*
 * View contract for the collection page: CollectionPresenter calls it with the zipped detail map,
 * the exchange reward or its failure, the reward cards once their images are fetched, and the
 * share data.
 */
package com.ralrodex.cm.business.page.card2;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.mcard.CollectionRewardBean;
import com.teltaza.ebk.provider.api.bean.comic.mcard.CollectionShareBean;

import java.util.Map;

public interface CollectionView extends PageView {

    void showReward(CollectionRewardBean exchangeBean);

    void showShare(CollectionShareBean shareBean);

    void showDetail(Map<String, Object> map);

    void onExchangeFailed();

    void showRewardCards(CollectionRewardBean exchangeBean);

    void showLoading();

    void showEmpty();
}
