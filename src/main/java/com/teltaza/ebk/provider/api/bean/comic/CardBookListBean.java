package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

/**
 * 卡片漫画结果实体
 *
 */
public class CardBookListBean extends BaseListBean<CardBookBean> {

}
