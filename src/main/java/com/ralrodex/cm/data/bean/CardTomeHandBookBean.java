package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

/**
 * 手册数据
 */

public class CardTomeHandBookBean extends BaseBean {

    /**
     * 卡册状态
     * 卡片集目录/手册 切换时如果该字段大于本地储存的version 则弹出动画提醒
     */
    public String version;
}
