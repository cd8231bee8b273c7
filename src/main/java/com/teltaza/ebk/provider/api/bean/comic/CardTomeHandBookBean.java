/*
 * Holds only the version string of the card album catalogue.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 卡册图鉴版本号实体
 *
 */
public class CardTomeHandBookBean extends BaseBean {
    public String version; // 更新时间
}
