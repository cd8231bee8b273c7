/*
 * Fetches background categories through the scene fusion API, paged by the base class cursor, and
 * passes each result list to a CategoryListView. When the request fails, it substitutes a list
 * holding one placeholder category.
 */
package com.ralrodex.cm.business.page.selfie;

import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.selfie.SceneCategoryBean;
import com.teltaza.ebk.provider.api.bean.comic.selfie.SceneCategoryListBean;

import io.reactivex.Single;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * 分类列表
 */
public class CategoryListPresenter extends AbsPagePresenter<SceneCategoryListBean> {

    private CategoryListView view;

    public CategoryListPresenter(PageView pageView) {
        super(pageView);
        // The cast requires the page view to implement CategoryListView; any other view makes
        // construction throw ClassCastException.
        this.view = (CategoryListView) pageView;
    }

    @NotNull
    @Override
    protected Single<? extends SceneCategoryListBean> getPageDataSrc(boolean forceRefresh, boolean loadMore) {
        // 追加默认分类
        final SceneCategoryListBean defaultCategory = new SceneCategoryListBean();
        ArrayList<SceneCategoryBean> list = new ArrayList<>();
        list.add(new SceneCategoryBean("",""));
        defaultCategory.list = list;
        // Because of onErrorReturnItem, a failed request never reaches the error path: the view
        // receives the one-entry placeholder list instead.
        return ApiServices.getSceneFusionApi()
                .getBgCategory().setForceUpdate(forceRefresh)
                .addReqParam("cursor", getCursor(loadMore)).request().onErrorReturnItem(defaultCategory);
    }

    @Override
    protected void onPageDataUpdated(SceneCategoryListBean data, boolean forceRefresh, boolean loadMore) {
        view.showCategories(data.list);
    }

}
