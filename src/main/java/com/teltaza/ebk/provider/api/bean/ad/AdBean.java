package com.teltaza.ebk.provider.api.bean.ad;

/**
 * 广告列表的一项: 广告 id, 显示位置 pos, 每日次数上限 limit (0 为不限)
 */
public class AdBean {
    public String id;
    public int pos;
    public int limit;
}
