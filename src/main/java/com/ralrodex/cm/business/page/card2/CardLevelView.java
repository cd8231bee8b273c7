/*
 * View contract through which CardLevelPresenter delivers the per-level card list for display.
 */
package com.ralrodex.cm.business.page.card2;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.mcard.CardLevelBean;

import java.util.ArrayList;

public interface CardLevelView extends PageView {
    void showCardLevels(ArrayList<CardLevelBean> list);
}
