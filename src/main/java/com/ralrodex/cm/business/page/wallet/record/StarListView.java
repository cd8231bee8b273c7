/*
 * Callback that receives the merged star balance and change list for display.
 */
package com.ralrodex.cm.business.page.wallet.record;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.MStarListBean;

public interface StarListView extends PageView {
    void showStars(MStarListBean mStarList);
}
