/*
 * Result of a sign-in: a card, a success flag and counts; mcoupons starts as "" rather than null.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class SignResultBean extends BaseBean {
    public CardBean card;
    public boolean result;
    public int hammers;
    public int mbeans;
    public String mcoupons = "";
}
