package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 宝箱信息对象
 *
 */
public class ActiveBoxBean extends BaseBean {

    /** 图片链接 */
    public String img;

    /** 宝箱描述 */
    public String resume;

    /** 记录宝箱内容是否已变化,如果变化,用户每次打开APP可以提醒点击宝箱 用于提醒采访是否需要打开 */
    public boolean state;
}
