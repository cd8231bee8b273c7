/*
 * A page of MStarBean records plus the mstar total.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

public class MStarListBean extends BaseListBean<MStarBean> {
    public int mstar;//魔星数量
}
