/*
 * Carries a single resume string and nothing else.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class CouponResumeBean extends BaseBean {
    public String resume;
}
