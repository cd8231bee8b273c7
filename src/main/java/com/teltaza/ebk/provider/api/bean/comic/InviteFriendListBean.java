/*
 * An invited-friends page that also carries the invite config, achievement summary and friend
 * total.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

/**
 * 邀请的好友列表和拉新相关数据
 */
public class InviteFriendListBean extends BaseListBean<InviteFriendBean> {

    public InviteConfigBean mConfigBean;
    public InviteAchievementBean mInviteAchievementBean;

    public int total; //好友总数
}
