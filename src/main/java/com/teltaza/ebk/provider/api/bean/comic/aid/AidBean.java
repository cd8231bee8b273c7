/*
 * A paged list of fan-ranking entries, with a date string and the received total.
 */
package com.teltaza.ebk.provider.api.bean.comic.aid;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

/**
 * 粉丝榜
 */
public class AidBean extends BaseListBean<UserAidRankBean> {
    public String date;
    /** 收到的人气值总数 **/
    public String total;
}
