/*
 * Page view contract for the MDou page; adds nothing to PageView.
 */
package com.ralrodex.cm.business.page.mdou;

import com.teltaza.base.presenter.view.PageView;

public interface MDouView extends PageView {
}
