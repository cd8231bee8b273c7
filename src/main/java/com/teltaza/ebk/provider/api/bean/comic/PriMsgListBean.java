/*
 * A list of PriMsgDetailBean entries with a newCount that defaults to 0.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

public class PriMsgListBean extends BaseListBean<PriMsgDetailBean> {
    public int newCount = 0;
}
