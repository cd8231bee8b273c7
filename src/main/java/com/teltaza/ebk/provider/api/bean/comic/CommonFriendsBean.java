/*
 * Wraps a friends list of InviteFriendBean, initialised empty rather than null.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import java.util.ArrayList;
import java.util.List;

public class CommonFriendsBean {
    /**
     * 姓名 最高等级 魔豆
     */
    public List<InviteFriendBean> friends = new ArrayList<>();
}
