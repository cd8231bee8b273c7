/*
 * View contract for InviteAwardPresenter: it receives the friend list with its merged config after
 * each page load, and the achievement alone after an award is claimed.
 */
package com.ralrodex.cm.business.page.invite;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.InviteAchievementBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteConfigBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteFriendListBean;

public interface InviteAwardView extends PageView {

    void showAchievement(InviteAchievementBean achievementBean);

    void showFriendList(InviteFriendListBean friendListBean, InviteConfigBean config);

    void showLoading();

    void hideLoading();
}
