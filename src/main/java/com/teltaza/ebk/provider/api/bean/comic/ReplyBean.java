/*
 * A list of ReplyDetailBean entries with newCount and total counters.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

public class ReplyBean extends BaseListBean<ReplyDetailBean> {

    public int newCount;
    public int total;
}
