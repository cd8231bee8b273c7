package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

/**
 * 弹幕结果
 *
 */
public class BarrageListBean extends BaseListBean<BarrageItemBean> {
}
