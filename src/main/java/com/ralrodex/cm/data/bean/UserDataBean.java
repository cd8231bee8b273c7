/*
 * Holds a user id, token and the two currency balances.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

public class UserDataBean extends BaseBean {
    public String userId;
    public String userToken;
    public int    mbeans;   //M豆
    public int    mcoupons; //M券
}
