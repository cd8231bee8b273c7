/*
 * Plain data holder for one card collection's detail, with public fields for display text,
 * progress as count out of total, and ranking figures. It also has a state code that is meant to
 * be compared against the three constants declared below.
 */
package com.teltaza.ebk.provider.api.bean.comic.mcard;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class CollectionDetailBean extends BaseBean {

    public static final int EXCHANGE = 1;  //兑换
    public static final int PROGRESS = 2;  //进行中
    public static final int EXCHANGED = 3;//已兑换

    public String imgUrl;
    public String name;
    public String resume;
    public String award;
    public int finishCount;
    public int count; // 收集进度
    public int total; // 总共进度
    public int visit; // 访问量
    public int rank;  // 排名
    public int day;   // 当前排名天数
    /**
     * Holds one of EXCHANGE, PROGRESS or EXCHANGED, but nothing in this class enforces that range.
     */
    public int state; // 1 可兑换, 2 进行中, 3 已经兑换
    public long endTime;
    public long remainTime; // 剩余时间
}
