package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseListBean;

/**
 * 卡片列表
 */
public class CardListBean extends BaseListBean<CardTomeDetailBean> {

}
