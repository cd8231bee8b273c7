/*
 * Holds a user's month card status as received fields, plus helpers that map state codes to labels
 * and booleans. getStType and getFinishDate reach app-wide services: the host's login check,
 * string resources and date formatting. They need that environment set up, while the other helpers
 * read only fields.
 */
package com.teltaza.ebk.provider.api.bean.comic.monthcard;

import com.teltaza.base.app.Injector;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.R;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class UserMonthCardBean extends BaseBean {

    public static final int STATE_RECEIVE_AWARD = 1;    //已購買,可領取獎勵
    public static final int STATE_INVALID_CARD = 2;     //已過期
    public static final int STATE_BUY_CARD = 3;         //未達到購卡人水平或未購買

    public String id;
    public String img;
    public String bgImg = "";

    //卡片类型列表接口返回
    public String mType = "";

    public int mbeans;
    public int mcoupons;
    public int hammers;
    public int expires;  //剩余时间,天为单位
    public int state;    //用户卡片状态
    public boolean awardState;
    public int isExperience; //0 不是体验卡, 1 是体验卡
    public int awardDays; //可领续卡券天数

    public long endTime; //卡片截止时间

    //后台传递减价费用
    public PropInfo propInfo;

    /**
     * Returns the inverse of awardState, so a false awardState gives true.
     */
    public boolean isReceiveAward() {
        return !awardState;
    }

    /**
     * Login is checked first, so a logged-out user gets "未登录" whatever the state. Otherwise state
     * 2 gives "续充" and state 3 gives "首充". Anything else, including STATE_RECEIVE_AWARD (1), gives
     * "未知".
     */
    public String getStType() {
        if (!Injector.getHost().isLoggedIn()) {
            return "未登录";
        }
        if (state == STATE_INVALID_CARD) {
            return "续充";
        } if (state == STATE_BUY_CARD) {
            return "首充";
        }
        return "未知";
    }

    /**
     * "月卡到期时间：2019-05-01", the day the card ends.
     */
    public String getFinishDate() {
        // Formats endTime with TimeUtils.formatDate and inserts the result into the
        // month_card_finish_date string resource.
        return ViewUtils.getString(R.string.month_card_finish_date, TimeUtils.formatDate(endTime));
    }

    public boolean hasMonthCard() {
        return state == STATE_RECEIVE_AWARD;
    }

    /**
     * Only isExperience == 1 counts as a trial card; 0 or any other value gives false.
     */
    public boolean IsExperienceCard() {
        return isExperience == 1;
    }
}
