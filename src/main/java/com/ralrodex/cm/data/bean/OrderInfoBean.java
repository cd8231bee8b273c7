package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;
import com.ralrodex.fk3.data.DataMap;

/**
 * ali and amigo are plain strings; wechat, qq and huawei are maps.
 */
public class OrderInfoBean extends BaseBean {
    public String ali;
    public DataMap<String,String> wechat;
    public String amigo;
    public DataMap<String,String> qq;
    public DataMap<String,String> huawei;
}
