package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 卡片设置封面实体
 *
 */
public class CardSetCoverBean extends BaseBean {
    /**
     * 带水印二维码地址
     */
    public String qrcodeUrl;
}
