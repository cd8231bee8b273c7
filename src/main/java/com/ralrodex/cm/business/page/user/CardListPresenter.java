/*
 * Shows the achievement card list for the current read count and starts loading as soon as the
 * page is created. Every load fetches the whole list with caching off, so refresh and load-more
 * fetch the same data. Results are passed through to the shared CardItemsView.
 */
package com.ralrodex.cm.business.page.user;

import com.ralrodex.cm.business.page.card.CardItemsView;
import com.ralrodex.cm.business.page.reader.ReadCardBusiness;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.card.ACardListBean;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;

public class CardListPresenter extends AbsPagePresenter<ACardListBean> {
    private CardItemsView view;

    public CardListPresenter(@NonNull CardItemsView v) {
        super(v);
        view = v;
    }

    @Override
    public void onPageCreated() {
        super.onPageCreated();
        // Starts the first load during page creation.
        loadPageData(false);
    }

    @Override
    @org.jetbrains.annotations.NotNull
    protected Single<? extends ACardListBean> getPageDataSrc(boolean isRefresh, boolean isLoadMore) {
        // The read count is read at each request, so a reload reflects reading done since the last
        // load; no cursor is sent.
        return ApiServices.getAchievementApi()
                .getCardList(ReadCardBusiness.getInstance().getAReadCount())
                .setUseCache(false).toSingle();
    }

    @Override
    protected int[] getAttentionLabels() {
        // Three labels, unlike the single label used by the other presenters here.
        return new int[]{10, 16, 15};
    }

    @Override
    protected void onPageDataUpdated(@NonNull ACardListBean cardListBean, boolean isRefresh, boolean isLoadMore) {
        view.showItems(cardListBean.gList(), isLoadMore);
    }
}
