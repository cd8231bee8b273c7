/*
 * View contract for InviteFriendListPresenter, which passes each friend-list page together with
 * the config holding the invite code and share URL.
 */
package com.ralrodex.cm.business.page.invite;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.InviteConfigBean;
import com.teltaza.ebk.provider.api.bean.comic.InviteFriendListBean;

public interface InviteFriendListView extends PageView {

    void showFriendList(InviteFriendListBean friendListBean, InviteConfigBean config);

}
