package com.teltaza.ebk.provider.api.bean.ad;

import com.teltaza.base.data.bean.ListBean;

/**
 * 一页玩咖推荐应用, 带下一页的游标
 */
public class WanKaAdList extends ListBean<WanKaAdBean> {
}
