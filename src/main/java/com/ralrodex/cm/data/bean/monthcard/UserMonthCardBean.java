/*
 * Holds the user's month card status and builds display text from it: dates from endTime and a
 * label from login and card state.
 */
package com.ralrodex.cm.data.bean.monthcard;

import com.ralrodex.cm.data.R;
import com.ralrodex.cm.data.bean.base.BaseBean;
import com.teltaza.base.user.UserManager;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.TimeUtils;

public class UserMonthCardBean extends BaseBean {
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

    public long    endTime;
    public String  id;
    public String  bgImg = "";
    public String  img;
    public boolean awardState;
    public int     state;
    public int     mcoupons;
    public int     mbeans;
    public int     hammers;
    public int     expires;
    public int     awardDays;

    /**
     * Turns endTime into a string, formats it through TimeUtils, fills the finish-date resource,
     * and returns an empty string when that result is empty.
     */
    public String getFinishDate() {
        String msg = ViewUtils.getString(R.string.month_card_finish_date, new Object[]{TimeUtils
                .formatTime("" + endTime)});
        return StringUtils.isEmpty(msg) ? "" : msg;
    }

    /**
     * Same steps as getFinishDate, with the invalid-date resource.
     */
    public String getInvalidDate() {
        String msg = ViewUtils.getString(R.string.month_card_invalid_date, new Object[]{TimeUtils
                .formatTime("" + endTime)});
        return StringUtils.isEmpty(msg) ? "" : msg;
    }

    /**
     * Returns the inverse of awardState: true exactly when awardState is false.
     */
    public boolean hasReceiveAward() {
        return !awardState;
    }

    /**
     * Login is checked first, so a logged-out user gets "未登录" whatever the state; a logged-in user
     * with state 1 or an unknown code keeps "未知".
     */
    public String getStType() {
        String st = "未知";
        if (!UserManager.getInstance().isLogin()) {
            st = "未登录";
        } else if (state == STATE_INVALID_CARD) {
            st = "续充";
        } else if (state == STATE_BUY_CARD) {
            st = "首充";
        }
        return st;
    }

    public boolean hasMonthCard() {
        return state == STATE_RECEIVE_AWARD;
    }

}
