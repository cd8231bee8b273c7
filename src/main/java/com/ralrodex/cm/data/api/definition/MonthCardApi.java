/*
 * Declares month card reads. getDailyAward is cached one minute and also invalidates
 * RECEIVE_MONTH_CARD_AWARD, which myCard carries together with RECHARGE under a one-hour lifetime,
 * so each daily award fetch is paired with the cached card.
 */
package com.ralrodex.cm.data.api.definition;

import com.ralrodex.cm.data.bean.ResumeBean;
import com.ralrodex.cm.data.bean.base.BaseListBean;
import com.ralrodex.cm.data.bean.monthcard.MonthCardCfgBean;
import com.ralrodex.cm.data.bean.monthcard.PerDayAwardBean;
import com.ralrodex.cm.data.bean.monthcard.UserMonthCardBean;
import com.ralrodex.fk3.data.api.ApiCall;
import com.ralrodex.fk3.data.api.ApiModule;
import com.ralrodex.fk3.data.api.Cache;

@ApiModule(path = "/Api/Monthcard/")
public interface MonthCardApi {
    /**
     * 获取月卡（年卡）信息
     */
    public ApiCall<BaseListBean<MonthCardCfgBean>> getCards();

    public ApiCall<ResumeBean> resume();

    /**
     * 获取当日奖励在架书信息
     */
    @Cache(expire = ExpTime.ONE_MINUTE, invalidate = Label.RECEIVE_MONTH_CARD_AWARD)
    public ApiCall<PerDayAwardBean> getDailyAward();

    /**
     * 我的月卡
     */
    @Cache(expire = ExpTime.ONE_HOUR, labels = {Label.RECEIVE_MONTH_CARD_AWARD, Label.RECHARGE})
    public ApiCall<UserMonthCardBean> myCard();

}
