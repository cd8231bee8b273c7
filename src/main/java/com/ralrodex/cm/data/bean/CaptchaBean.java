/*
 * Carries only the expiry length beyond what BaseBean holds.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

public class CaptchaBean extends BaseBean {
    /**
     * 过期时长(s)
     */
    public int expires;
}
