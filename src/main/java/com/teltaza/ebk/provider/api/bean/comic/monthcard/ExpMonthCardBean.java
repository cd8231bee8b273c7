/*
 * Trial card response that holds a state code, a message string and the card's MonthCardInfo.
 */
package com.teltaza.ebk.provider.api.bean.comic.monthcard;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 体验卡
 */

public class ExpMonthCardBean extends BaseBean {
    public static final int STATE_GET_NEW_CARD = 0;   //获取新体验卡
    public static final int STATE_DEVICE_FINISH = 1;  //同一设备是否领过体验卡
    public static final int STATE_ACCOUNT_FINISH = 2; //同一账号是否领取过体验卡

    /**
     * -1 matches none of the STATE_ constants, so it marks a state that was never set.
     */
    public int state = -1;
    public String resume = "";  //提示语
    public MonthCardListBean.MonthCardInfo monthCard;
}
