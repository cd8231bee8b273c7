/*
 * One row of a ranking: user identity, level, bean count, current rank, held count and a small
 * icon.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

public class UserRankItemBean extends BaseBean {
    public int    level;        //猴年情怀等级
    public String userId;       //用户id
    public String userName;     //用户姓名
    public int    mbeans;       //M豆数量
    public int    currRank;     //用户猴年当前排行
    public int    holdLegsNum;  //持有猴腿
    public String userIconSmall; //用户头像缩略图
}
