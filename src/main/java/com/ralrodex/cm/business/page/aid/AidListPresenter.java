/*
 * Loads one page of a ranking list for a given typeId and type by requesting the top entries and
 * the ranked list side by side and merging them into one AidBean. getPageDataSrc builds both
 * requests, and the base page presenter drives paging through getCursor. onPageDataUpdated hands
 * each merged result to the AidListView that the constructor casts from the page view.
 */
package com.ralrodex.cm.business.page.aid;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.rx.Packing;
import com.teltaza.base.rx.RxUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.aid.AidBean;

import io.reactivex.Single;

public class AidListPresenter extends AbsPagePresenter<AidBean> {
    private final int typeId;
    private final String type;
    private AidListView view;
    /**
     * Sent as the count parameter, so each ranking request asks for 10 entries per cursor step.
     */
    private static final String pageSize = "10";

    public AidListPresenter(PageView pageView, int typeId, String type) {
        super(pageView);
        // The pageView passed in must also implement AidListView, or this cast throws
        // ClassCastException.
        this.view = (AidListView) pageView;
        this.typeId = typeId;
        this.type = type;
    }

    @org.jetbrains.annotations.NotNull
    @Override
    protected Single<? extends AidBean> getPageDataSrc(final boolean useCache, final boolean isNextPage) {
        // A failed top-entries request turns into an empty AidBean, so only a failure of the
        // ranked list can fail the zipped page.
        Single<AidBean> top3 = ApiServices.getAcclaimApi().getTopPos(typeId, type)
                .setForceUpdate(!useCache)
                .build()
                .onErrorReturnItem(new AidBean());
        Single<AidBean> otherList = ApiServices.getAcclaimApi().getRank(typeId, type)
                .addReqParam("cursor", getCursor(isNextPage))
                .addReqParam("count", pageSize)
                .setForceUpdate(!useCache)
                .build();

        return Single.zip(top3, RxUtils.wrapResults(otherList),
                new io.reactivex.functions.BiFunction() {
                    @Override
                    public Object apply(Object o, Object o2) throws Exception {
                        return mergeAid((AidBean) o, (Packing<AidBean>) o2);
                    }

                    // The ranking page takes its total and date from the top entries
                    public AidBean mergeAid(AidBean top3, Packing<AidBean> result) throws Exception{
                        AidBean aidBean = result.getData();
                        // When the wrapped result carries no data, a fresh AidBean still receives
                        // the top entries' total and date.
                        if (aidBean == null) {
                            aidBean = new AidBean();
                        }
                        aidBean.total = top3.total;
                        aidBean.date = top3.date;
                        return aidBean;
                    }
                });
    }

    @Override
    protected void onPageDataUpdated(AidBean aidBean, boolean useCache, boolean isNextPage) {
        view.showAids(aidBean);
    }

    @Override
    public boolean isPageDataEmpty() {
        // Reports the page as non-empty whatever was loaded.
        return false;
    }
}
