/*
 * ReceiveDetailBean list plus a newCount field that starts at 0 by Java default.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

public class ReceivePariseBean extends BaseListBean<ReceiveDetailBean> {
    public int newCount;
}
