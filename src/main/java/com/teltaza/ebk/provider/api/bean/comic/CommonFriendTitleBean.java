/*
 * Carries one int, award, for the common-friends title.
 */
package com.teltaza.ebk.provider.api.bean.comic;

public class CommonFriendTitleBean {
    /**
     * 共同好友搜集喜魔豆
     */
    public int award;
}
