package com.teltaza.ebk.provider.api.bean.comic.aid;

import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;

/**
 * 用户本人
 */
public class UserSelfAidBean extends UserInfoBean{
    /** 我的人气值 **/
    public String currAcclaimValue;
    /** 当前排名 **/
    public int currRank;
    /** 人气值 **/
    public String acclaimVal;
    /** 排名 **/
    public int rank;
}
