/*
 * Callback for a page that shows an MDouBean balance.
 */
package com.ralrodex.cm.business.page.wallet;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.MDouBean;

public interface MDouView extends PageView {
    void showMDou(MDouBean mDou);
}
