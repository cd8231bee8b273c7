/*
 * The phone-binding reward, with bean and coupon counts that are both 0 when absent.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

public class BindPhoneBean extends BaseBean {
    /**
     * 首次绑定手机奖励皓月币数量
     */
    public int mbeans;

    /**
     * 首次绑定手机奖励麻币券数量
     */
    public int mcoupons;

}
