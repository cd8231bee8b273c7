/*
 * Holds user id and token strings plus two int balances.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class UserDataBean extends BaseBean {

    public String userId;
    public String userToken;
    public int mbeans;
    public int mcoupons;
}
