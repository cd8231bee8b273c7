/*
 * Summarises invite results and derives totals from the raw counts; getters returning a String
 * format their number with StringUtils.formatNumber.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 消息，记录已拉新，奖励已领取
 */
public class InviteAchievementBean extends BaseBean {
    public static final int TYPE_M_DOU = 1;
    public static final int TYPE_M_COUPON = 2;

    public int level;        //已达到等级
    public int levelAward;   //升级奖励
    public int levelUp;      //于最高等级的好友数量
    public int award;        //已拉新奖励
    public int total;        //已拉新数量
    public int awardToGet;   //待领取奖励
    public int awardType;//奖励类型：1-魔豆，2-优惠券

    /**
     * Sum of invite and level-up awards, e.g. 100 + 50 = 150; getTotalAward returns the same sum
     * formatted.
     */
    public int getTotalGet() {
        return award + levelAward;
    }

    public String getAward() {
        return StringUtils.formatNumber(award);
    }

    public String getLevelAward() {
        return StringUtils.formatNumber(levelAward);
    }

    public String getTotalAward() {
        return StringUtils.formatNumber(award + levelAward);
    }

    /**
     * Friends not yet at the top level: total 10 with levelUp 3 gives 7.
     */
    public int getCommonFriendCount() {
        return total - levelUp;
    }
}
