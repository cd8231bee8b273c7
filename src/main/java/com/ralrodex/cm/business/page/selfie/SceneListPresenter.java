/*
 * Loads the scenes of one background category, 40 per page, through the scene fusion API. Each
 * returned scene is tagged with that category's id and name before the list is handed to a
 * SceneListView.
 */
package com.ralrodex.cm.business.page.selfie;

import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.selfie.ComicSceneBean;
import com.teltaza.ebk.provider.api.bean.comic.selfie.ComicSceneListBean;
import com.teltaza.ebk.provider.api.bean.comic.selfie.SceneCategoryBean;

import io.reactivex.Single;

import org.jetbrains.annotations.NotNull;

/**
 * 获取场景特效列表
 */
public class SceneListPresenter extends AbsPagePresenter<ComicSceneListBean> {

    /**
     * Sent as the count request parameter on every page request.
     */
    private static final String PAGE_SIZE = "40";

    private SceneCategoryBean category;
    private SceneListView view;

    public SceneListPresenter(PageView pageView, SceneCategoryBean category) {
        super(pageView);
        this.view = (SceneListView) pageView;
        // The category must be non-null, because its id is read on every request.
        this.category = category;
    }

    @Override
    @NotNull
    protected Single<? extends ComicSceneListBean> getPageDataSrc(boolean forceRefresh, boolean loadMore) {
        return ApiServices.getSceneFusionApi()
                .backgroundList(category.id).setForceUpdate(forceRefresh)
                .addReqParam("cursor", getCursor(loadMore))
                .addReqParam("count", PAGE_SIZE).request();
    }

    @Override
    protected void onPageDataUpdated(ComicSceneListBean data, boolean forceRefresh, boolean loadMore) {
        // Stamping the category id and name onto each scene lets later steps know which category a
        // scene came from without keeping the category object.
        for (ComicSceneBean scene:data.list) {
            scene.categoryId = category.id;
            scene.categoryName = category.name;
        }
        view.showScenes(data.list);
    }

}
