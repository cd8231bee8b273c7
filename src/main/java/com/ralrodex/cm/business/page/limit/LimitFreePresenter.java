/*
 * Builds the limited-free page: books from getLimitFree, requested with count FREE_COUNT, followed
 * when available by a single NextLimitBean entry for the next batch. Both requests run in
 * parallel. The combiner sets each book's subscription flag and stores the end time and the
 * next-batch bean in fields, and onPageDataUpdated reads those fields afterwards. When the page
 * becomes visible again and the loaded data is still valid, subscription flags are recomputed and
 * the list is redrawn.
 */
package com.ralrodex.cm.business.page.limit;

import com.ralrodex.cm.data.AppStateManager;
import com.ralrodex.cm.data.subscribe.SubscribeManager;
import com.teltaza.base.data.cache.CacheManager;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;
import com.teltaza.ebk.provider.api.bean.comic.free.FreeLimitListBean;
import com.teltaza.ebk.provider.api.bean.comic.free.NextLimitBean;

import io.reactivex.Single;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class LimitFreePresenter extends AbsPagePresenter<ArrayList<Object>> {
    /**
     * Both constants are sent as the count query parameter, one on each request.
     */
    private static final String      FREE_COUNT = "20";
    private static final String      NEXT_COUNT = "3";
    private              long        endTime;
    private              NextLimitBean nextLimit;
    private LimitFreeView view;

    public LimitFreePresenter(LimitFreeView view) {
        super(view);
        this.view = view;
    }

    @Override
    @NotNull
    protected Single<? extends ArrayList<Object>> getPageDataSrc(boolean force, boolean dataFromPage) {
        // A failed free-list request fails the whole zip; a failed next-batch request yields an
        // empty NextLimitBean, so the page still loads.
        return Single.zip(ApiServices.getRecommendApi().getLimitFree()
                        .setForceRefresh(force)
                        .addParam("count", FREE_COUNT)
                        .loadOnBackground(),
                ApiServices.getRecommendApi().nextLimit(2, (AppStateManager.isMaleRecommend() ? 2 : 1))
                        .setForceRefresh(force)
                        .addParam("count", NEXT_COUNT).loadOnBackground().onErrorReturnItem(new NextLimitBean()),
                new BiFunction<FreeLimitListBean, NextLimitBean, ArrayList<Object>>() {
                    @Override
                    public ArrayList<Object> apply(FreeLimitListBean freeLimitListBean, NextLimitBean nextLimitBean) throws Exception {
                        ArrayList<Object> list = new ArrayList<>();
                        for(BookBean item : freeLimitListBean.gList()) {
                            // Subscription state is looked up through SubscribeManager for each
                            // book before the list is shown.
                            item.isSubscribed = SubscribeManager.isSubscribed(item.bookId);
                        }
                        list.addAll(freeLimitListBean.gList());
                        endTime = freeLimitListBean.endTime;
                        nextLimit = nextLimitBean;
                        return list;
                    }
                });
    }

    @Override
    protected void onPageDataUpdated(ArrayList<Object> list, boolean force, boolean dataFromPage) {
        view.showEndTime(endTime);
        // The next-batch entry is appended as the last item only when its list is non-empty, which
        // excludes the empty fallback bean.
        if(CollectionUtils.isEmpty(nextLimit.gList())) {
            view.showList(list);
            return;
        }

        list.add(nextLimit);
        view.showList(list);
    }

    @Override
    public void onPageVisibleToUser() {
        super.onPageVisibleToUser();
        // When isCacheValid reports the loaded data as no longer valid, nothing is refreshed here.
        if(!CacheManager.getInstance().isCacheValid(3, getDataLoadedTimestamp())) {
            return;
        }
        ArrayList<Object> beans = getPageData();
        if(beans == null || beans.isEmpty()) {
            return;
        }
        // 处理书架状态
        for(Object item : beans) {
            if(item instanceof BookBean) {
                BookBean bookBean = (BookBean) item;
                bookBean.isSubscribed = SubscribeManager.isSubscribed(bookBean.bookId);

            }
        }
        view.showList(beans);
    }
}
