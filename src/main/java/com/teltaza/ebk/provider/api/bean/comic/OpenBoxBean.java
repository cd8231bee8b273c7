/*
 * Serializable data bean with a name, two int amounts (mcoupons, mbeans) and a nested CardBean.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.io.Serializable;

public class OpenBoxBean extends BaseBean implements Serializable {
    public String name;
    public int mcoupons;
    public int mbeans;
    public CardBean card;
}
