/*
 * Holds the user's month card state, which starts at STATE_BUY_CARD, so an unfilled bean reads as
 * no card.
 */
package com.ralrodex.cm.data.bean.monthcard;

import com.ralrodex.cm.data.bean.base.BaseBean;

/**
 * 用户月卡信息
 */
public class MonthCardStateBean extends BaseBean {
    /**
     * 已有月卡并领取每日奖励
     */
    public static final int STATE_RECEIVE_AWARD = 1;
    /**
     * 已有无效月卡
     */
    public static final int STATE_INVALID_CARD  = 2;
    /**
     * 未购买
     */
    public static final int STATE_BUY_CARD      = 3;

    public int state = STATE_BUY_CARD;

    /**
     * Only STATE_RECEIVE_AWARD counts; an invalid card returns false.
     */
    public boolean hasMonthCard() {
        return state == STATE_RECEIVE_AWARD;
    }
}
