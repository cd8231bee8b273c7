/*
 * View contract for CategoryListPresenter: showCategories receives each loaded list, or a one-item
 * placeholder list after a failed request.
 */
package com.ralrodex.cm.business.page.selfie;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.selfie.SceneCategoryBean;

import java.util.ArrayList;

/**
 * 分类列表
 */
public interface CategoryListView extends PageView {

    void showCategories(ArrayList<SceneCategoryBean> list);

}
