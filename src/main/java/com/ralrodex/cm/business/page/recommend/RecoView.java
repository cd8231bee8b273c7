/*
 * Operations of the recommendation page view; the presenter calls all of them except the top and
 * bottom padding setters.
 */
package com.ralrodex.cm.business.page.recommend;

import com.teltaza.base.presenter.view.PageView;

import java.util.List;

public interface RecoView extends PageView {

    void showData(List<Object> list);

    void showGenderSelect();

    void setGenderView(boolean male);

    void setTopPadding(int height);

    void setBottomPadding(int height);

    void setHeaderHeight(int height);

    void onGenderSwitched(boolean fromMen);

    void showLoading();
}
