/*
 * A captcha result that adds only an expires value to BaseBean.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 验证码对象
 *
 */
public class CaptchaBean extends BaseBean {
    public int expires;
}
