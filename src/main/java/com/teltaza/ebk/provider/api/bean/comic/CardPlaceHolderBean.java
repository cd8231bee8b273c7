package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 占位卡
 *
 */
public class CardPlaceHolderBean extends BaseBean {
}
