/*
 * View contract for SceneListPresenter: showScenes receives each page's scenes already tagged with
 * their category.
 */
package com.ralrodex.cm.business.page.selfie;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.selfie.ComicSceneBean;

import java.util.ArrayList;

/**
 * 场景列表
 */
public interface SceneListView extends PageView {

    void showScenes(ArrayList<ComicSceneBean> scenes);

}
