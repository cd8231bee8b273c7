/*
 * A page of CardDetailBean cards with a count, a total and the current time.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

/**
 * 卡片结果实体
 *
 */
public class CardListBean extends BaseListBean<CardDetailBean> {
    public int count;
    public int total; // 卡片总数
    public long currTime; // 当前时间
}
