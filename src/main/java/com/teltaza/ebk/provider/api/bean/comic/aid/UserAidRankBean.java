/*
 * One ranking row: the user's info plus the acclaim value and rank.
 */
package com.teltaza.ebk.provider.api.bean.comic.aid;

import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;

public class UserAidRankBean extends UserInfoBean {
    /** 打赏人气值 **/
    public String acclaimVal;
    /** 排名 **/
    public int rank;
}
