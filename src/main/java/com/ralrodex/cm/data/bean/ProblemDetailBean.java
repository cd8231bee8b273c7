/*
 * One feedback problem type, pairing an id with its display name.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

/**
 * <p>
 * describe: 反馈问题类型
 */
public class ProblemDetailBean extends BaseBean {
    public String typeId;
    public String typeName;
}
