package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 绑定手机号实体
 *
 */
public class BindPhoneBean extends BaseBean{
    /**
     * 筹币余额
     */
    public int mbeans;

    /**
     * mcoupons 余额
     */
    public int mcoupons;
}
