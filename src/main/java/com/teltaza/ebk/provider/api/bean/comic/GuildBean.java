/*
 * Holds a guide task's state, text and award type; TYPE_M_DOU and TYPE_M_COUPON name awardType's
 * values 1 and 2.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class GuildBean extends BaseBean {
    public static final int TYPE_M_DOU = 1;
    public static final int TYPE_M_COUPON = 2;

    public boolean state;  //当前任务状态，true取消，false开启
    public String resume; //引导文字
    public int awardType; //奖励的类型：奖励类型1-魔豆，2-优惠券
}
