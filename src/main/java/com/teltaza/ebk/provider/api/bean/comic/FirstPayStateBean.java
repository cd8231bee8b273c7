package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 首充状态: state 1 设备已首充, 2 账号已首充, 其他表示尚未确认
 */
public class FirstPayStateBean extends BaseBean {
    public int state;
}
