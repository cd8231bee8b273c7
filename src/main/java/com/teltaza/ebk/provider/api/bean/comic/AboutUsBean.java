package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 关于我们实体
 *
 */
public class AboutUsBean extends BaseBean {

    /**
     * 官方Q群ID
     */
    public String qqId;

    /**
     * 官方Q群号码
     */
    public String qqNum;

    /**
     * 微信号
     */
    public String wechatId;

    /**
     * 微信公众号名称
     */
    public String wechatName;

    /**
     * 微博号
     */
    public String weiboId;

    /**
     * 微博名称
     */
    public String weiboName;

    /**
     * 官方邮箱
     */
    public String email;
}
