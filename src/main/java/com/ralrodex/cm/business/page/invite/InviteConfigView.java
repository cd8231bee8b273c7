/*
 * View contract that receives the merged invite config, code and achievement totals from
 * InviteConfigPresenter.
 */
package com.ralrodex.cm.business.page.invite;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.InviteConfigBean;

public interface InviteConfigView extends PageView {

    void showConfig(InviteConfigBean configBean);

}
