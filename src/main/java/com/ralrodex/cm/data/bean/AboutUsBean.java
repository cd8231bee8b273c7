/*
 * Holds customer-service contact details as plain strings: social account names, WeChat, QQ and
 * Weibo ids, an email address and a QQ group.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

public class AboutUsBean extends BaseBean {
    //微信名称
    public String wechatName;
    //微博名称
    public String weiboName;
    //客服微信号
    public String wechatId;
    //客服qq号
    public String qqId;
    //客服微博号
    public String weiboId;
    //客服邮箱
    public String email;
    //客服QQ群
    public String qqNum;

}
