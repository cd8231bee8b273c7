/*
 * Callback that receives each merged ranking page for display.
 */
package com.ralrodex.cm.business.page.aid;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.aid.AidBean;

public interface AidListView extends PageView {
    void showAids(AidBean aidBean);
}
