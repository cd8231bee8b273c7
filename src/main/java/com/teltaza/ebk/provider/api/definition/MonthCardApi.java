/*
 * Declares month card calls: the user's card, a daily award, activate, an experience card, a
 * background animation, change tips and the list of card plans. myCard is cached five minutes and
 * tagged with the award, recharge, exchange and red-dot labels. getDailyAward caches a minute
 * under RECEIVE_MONTH_CARD_AWARD, and monthCardBg caches 43200 seconds, twelve hours.
 */
package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiCache;
import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.data.base.ParamMap;
import com.teltaza.ebk.provider.api.bean.comic.ResumeBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.ExpMonthCardBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.MonthCardChangeTipsBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.MonthCardListBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.PerDayAwardBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.UserMonthCardBean;

import io.reactivex.Completable;

@ApiPath(path = "/Api/Monthcard/")
public interface MonthCardApi {
    DataSourceBuilder<ResumeBean> resume();

    //用户月卡信息
    @ApiCache(cacheSeconds = 60 * 5, labels = {Label.RECEIVE_MONTH_CARD_AWARD
            , Label.RECHARGE, Label.EXCHANGE_AWARD, Label.MSG_RED_DOT})
    DataSourceBuilder<UserMonthCardBean> myCard();


    @ApiCache(cacheSeconds = 60, label = Label.RECEIVE_MONTH_CARD_AWARD)
    DataSourceBuilder<PerDayAwardBean> getDailyAward();

    /**
     * Returns only a Completable and carries no cache annotation.
     */
    Completable activate();


    //获取体验卡
    DataSourceBuilder<ExpMonthCardBean> experienceCard();

    //页面背景动画
    @ApiCache(cacheSeconds = 43200)
    DataSourceBuilder<ParamMap> monthCardBg();

    DataSourceBuilder<MonthCardChangeTipsBean> awardChangeTips();

    //获取月卡策略列表
    DataSourceBuilder<MonthCardListBean> getCards();

}
