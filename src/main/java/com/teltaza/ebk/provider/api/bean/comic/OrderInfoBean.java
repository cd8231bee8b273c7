/*
 * Order data split by channel: five channel fields hold string-to-string maps, while ali and amigo
 * hold plain strings, so callers must read each channel by its own shape.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.base.data.base.CloneableArrayMap;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 创建漫读币购买订单对应的订单实体类
 */
public class OrderInfoBean extends BaseBean {
    public CloneableArrayMap<String,String> wechat;
    public String ali;
    public String amigo;
    public CloneableArrayMap<String,String> qq;
    public CloneableArrayMap<String,String> huawei;

    public CloneableArrayMap<String,String> huaweiAbroad;
    public CloneableArrayMap<String,String> google;
}
