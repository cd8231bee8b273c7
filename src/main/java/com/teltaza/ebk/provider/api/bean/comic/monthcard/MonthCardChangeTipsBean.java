/*
 * Carries a single content string that defaults to empty rather than null.
 */
package com.teltaza.ebk.provider.api.bean.comic.monthcard;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class MonthCardChangeTipsBean extends BaseBean {
    public String content = "";// content	变更说明
}
