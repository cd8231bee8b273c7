package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 阿里推送实体
 *
 */
public class AliPushBean extends BaseBean {

    /**
     * 消息类型
     */
    public String type;

}
