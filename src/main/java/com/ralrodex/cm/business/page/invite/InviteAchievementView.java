/*
 * View contract that receives invite achievement data from InviteAchievementPresenter and
 * InviteAwardPresenter.
 */
package com.ralrodex.cm.business.page.invite;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.InviteAchievementBean;

public interface InviteAchievementView extends PageView {

    void showAchievement(InviteAchievementBean achievement);

}
