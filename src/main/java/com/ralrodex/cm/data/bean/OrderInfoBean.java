/*
 * Carries per-channel payment data for one order: two channels as single strings and three as
 * CloneableArrayMap string pairs.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;
import com.teltaza.base.data.base.CloneableArrayMap;

public class OrderInfoBean extends BaseBean {
    public String ali;
    public CloneableArrayMap<String,String> wechat;
    public String amigo;
    public CloneableArrayMap<String,String> qq;
    public CloneableArrayMap<String,String> huawei;
}
