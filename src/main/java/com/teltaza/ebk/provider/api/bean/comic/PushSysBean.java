/*
 * A list of PushDetailBean entries with a newCount that defaults to 0.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

public class PushSysBean extends BaseListBean<PushDetailBean> {

    public int newCount = 0;
}
