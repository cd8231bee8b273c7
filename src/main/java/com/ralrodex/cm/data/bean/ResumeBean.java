/*
 * Summary text, a message and a long time, defaulting to empty strings and zero.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

/**
 * <p>
 * describe: 描述文本
 */
public class ResumeBean extends BaseBean {
    public String resume = "";
    public String message = "";
    public long time = 0;
}
