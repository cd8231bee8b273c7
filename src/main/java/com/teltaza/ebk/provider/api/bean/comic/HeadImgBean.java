/*
 * Pairs a recommended avatar image with the signature shown with it.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 推荐-头像
 */
public class HeadImgBean extends BaseBean {
    public String img;// 头像地址
    public String resume;// 头像使用的用户签名
}
