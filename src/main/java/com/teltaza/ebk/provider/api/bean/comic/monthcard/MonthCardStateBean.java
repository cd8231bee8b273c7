/*
 * Holds a month card claim state with one check derived from it.
 */
package com.teltaza.ebk.provider.api.bean.comic.monthcard;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 包月卡领取状态
 */
public class MonthCardStateBean extends BaseBean {
    public static final int STATE_RECEIVE_AWARD = 1;    //已購買,可領取獎勵
    public static final int STATE_INVALID_CARD = 2;     //已過期
    public static final int STATE_BUY_CARD = 3;         //未達到購卡人水平或未購買

    /**
     * Defaults to STATE_BUY_CARD (3), so hasMonthCard returns false until a state of 1 is
     * assigned.
     */
    public int state = 3;

    public boolean hasMonthCard() {
        return state == STATE_RECEIVE_AWARD;
    }
}
