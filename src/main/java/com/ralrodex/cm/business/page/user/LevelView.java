/*
 * Contract for a page that shows one level bean.
 */
package com.ralrodex.cm.business.page.user;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.LevelBean;

public interface LevelView extends PageView {
    void showLevel(LevelBean levelBean);
}
