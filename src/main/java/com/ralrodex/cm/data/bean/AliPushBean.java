/*
 * A push payload reduced to its type field. The type is kept as a string, so compare it with "1"
 * or "2", not with ints.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

public class AliPushBean extends BaseBean {
    //消息类型（1:专题消息 2:关注作者)
    public String type;
}
