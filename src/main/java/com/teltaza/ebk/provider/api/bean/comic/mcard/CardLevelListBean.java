/*
 * A BaseListBean typed to CardLevelBean items, adding no fields or methods of its own.
 */
package com.teltaza.ebk.provider.api.bean.comic.mcard;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

public class CardLevelListBean extends BaseListBean<CardLevelBean> {

}
