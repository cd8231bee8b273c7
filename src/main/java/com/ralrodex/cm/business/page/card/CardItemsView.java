/*
 * View contract that renders a list of card items, together with a flag saying whether loading
 * them succeeded.
 */
package com.ralrodex.cm.business.page.card;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.card.ACardItemBean;

import java.util.ArrayList;

public interface CardItemsView extends PageView {
    void showItems(ArrayList<ACardItemBean> items, boolean success);
}
