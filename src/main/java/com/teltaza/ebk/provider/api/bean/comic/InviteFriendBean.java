/*
 * Describes one invited friend: name, icon, level, award and gap to the next level.
 */
package com.teltaza.ebk.provider.api.bean.comic;

/**
 * 邀请的好友
 */
public class InviteFriendBean {
    public int level; //达到等级
    public int award;//	消息获得的魔豆
    public String userName;
    public int levelGap; //按照拉新的等级，距离下一个等级的差值；若已达到最高等级，该值为0
    public String userIcon;
}
