/*
 * Sign-in outcome: an optional card, currency amounts and a result flag; mcoupons is a string,
 * unlike mbeans.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

public class SignResultBean extends BaseBean {
    public CardBean card;
    public String mcoupons = "";
    public int hammers;
    public int mbeans;
    public boolean result;
}
