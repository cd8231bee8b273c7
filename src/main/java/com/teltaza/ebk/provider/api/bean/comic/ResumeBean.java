/*
 * Result of a resume change: the resume, a message and a time, defaulting to "", "" and 0.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class ResumeBean extends BaseBean {
    public String resume = "";
    // 更改签名的提示消息，成功会提示
    public String message = "";
    // 可以更改签名的时间
    public long time = 0;
}
