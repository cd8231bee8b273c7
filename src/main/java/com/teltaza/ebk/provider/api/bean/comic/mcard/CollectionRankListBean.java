/*
 * A BaseListBean of CollectionRankBean rows with one extra finishCount value alongside the list.
 */
package com.teltaza.ebk.provider.api.bean.comic.mcard;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

public class CollectionRankListBean extends BaseListBean<CollectionRankBean>{
    public int finishCount;
}
