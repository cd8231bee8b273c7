/*
 * View contract for SelfieScenePresenter: it shows categories with frames, toggles loading around
 * a face merge, and then shows either the merged image string or an error code of 0, 1 or 2 with a
 * message.
 */
package com.ralrodex.cm.business.page.selfie;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.selfie.ComicFrameBean;
import com.teltaza.ebk.provider.api.bean.comic.selfie.SceneCategoryBean;

import java.util.ArrayList;

/**
 * 分类列表And场景区
 */
public interface SceneMergeView extends PageView {

    void showCategoriesAndFrames(ArrayList<SceneCategoryBean> list, ArrayList<ComicFrameBean> frames);

    void showLoading();

    void hideLoading();

    void showMergeResult(String imgPath);

    void showError(int code, String message);
}
